/*
 * Checks WeatherDatabase's save, count, find and delete calls on a Robolectric app context, using
 * two city ids as keys. Current weather and search cities keep one row per city, so a second save
 * for the same id replaces the first. Day and hour forecasts are saved as whole lists per city,
 * and a new list or a delete touches only that city's rows. Small builders set just the fields
 * each test reads back.
 */
package app.weather.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brivanix.weather.weatherproject.RunSupport;
import com.brivanix.weather.weatherproject.bean.SearchCityBean;
import com.brivanix.weather.weatherproject.bean.WeatherCurrentBean;
import com.brivanix.weather.weatherproject.bean.WeatherDayBean;
import com.brivanix.weather.weatherproject.bean.WeatherHourBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeatherDatabaseTest {
	private static final int BERLIN = 2950159;
	private static final int LONDON = 2643743;
	/**
	 * Robolectric gives each test a fresh application, which is why the database handle must be
	 * dropped before each one.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/** Each test opens its own database (see RunSupport.dropSingletons). */
	@Before
	public void openThisTestsDatabase() throws Exception {
		// Clears the static database handle so it is reopened on this test's context rather than
		// an earlier test's.
		RunSupport.dropSingletons();
	}

	@Test
	public void currentWeatherIsKeptOncePerCityAndFoundByItsStringComparedQuery() {
		assertTrue(WeatherDatabase.saveCurrentWeather(context, current(BERLIN, "Berlin", 10)));
		assertTrue(WeatherDatabase.saveCurrentWeather(context, current(LONDON, "London", 12)));
		// The second Berlin save replaces the first, changing temp from 10 to 14 while keeping one
		// Berlin row.
		assertTrue(WeatherDatabase.saveCurrentWeather(context, current(BERLIN, "Berlin", 14)));

		// Two rows, not three, because Berlin's id was saved twice.
		assertEquals(2, WeatherDatabase.countCurrentWeather(context));
		assertTrue(WeatherDatabase.hasCurrentWeather(context, BERLIN));
		// Id 1 was never saved, so the lookup misses.
		assertFalse(WeatherDatabase.hasCurrentWeather(context, 1));
		WeatherCurrentBean berlin = WeatherDatabase.findCurrentWeather(context, BERLIN);
		assertEquals(14, berlin.getTemp());
		// Latitude is stored and returned as a String, unchanged.
		assertEquals("52.52", berlin.getLat());
		List<WeatherCurrentBean> all = WeatherDatabase.findAllCurrentWeather(context);
		// Berlin is listed first even though its row was saved again after London's.
		assertEquals("Berlin", all.get(0).getName());
		assertEquals("London", all.get(1).getName());

		WeatherDatabase.deleteCurrentWeather(context, LONDON);
		assertNull(WeatherDatabase.findCurrentWeather(context, LONDON));
		assertEquals(1, WeatherDatabase.countCurrentWeather(context));
	}

	@Test
	public void forecastListsReplaceOnlyTheirOwnCitysRows() throws Exception {
		WeatherDatabase.saveDayWeather(context, days(BERLIN, 2));
		WeatherDatabase.saveDayWeather(context, days(LONDON, 1));
		// Saving three Berlin days replaces the two saved before; London's single day is
		// untouched.
		WeatherDatabase.saveDayWeather(context, days(BERLIN, 3));
		List<WeatherDayBean> berlinDays = WeatherDatabase.findDayWeather(context, BERLIN);
		assertEquals(3, berlinDays.size());
		assertEquals(1, WeatherDatabase.findDayWeather(context, LONDON).size());
		WeatherDayBean day = berlinDays.get(2);
		// Index 2 was built with i = 2: max 20 + 2 = 22, rain 0.5 + 2 × 0.5 = 1.5.
		assertEquals(22, day.getMax());
		assertEquals(1.5, day.getRain(), 0);
		assertEquals("10d", day.getIcon());

		WeatherDatabase.saveHourWeather(context, hours(BERLIN, 4));
		WeatherDatabase.saveHourWeather(context, hours(LONDON, 2));
		List<WeatherHourBean> berlinHours = WeatherDatabase.findHourWeather(context, BERLIN);
		assertEquals(4, berlinHours.size());
		// Every hour shares one condition id; each still is a row of its own.
		assertEquals(500, berlinHours.get(3).getId());
		// Index 3 was built with hour 3 × 3 = 9.
		assertEquals("2026-12-16 09:00:00", berlinHours.get(3).getDt_txt());

		WeatherDatabase.deleteHourWeather(context, BERLIN);
		// Deleting Berlin's hours empties only Berlin's list, as the London check below confirms.
		assertTrue(WeatherDatabase.findHourWeather(context, BERLIN).isEmpty());
		assertEquals(2, WeatherDatabase.findHourWeather(context, LONDON).size());
	}

	@Test
	public void searchCityIsKeptOncePerCity() {
		SearchCityBean city = new SearchCityBean();
		city.setCityId(BERLIN);
		city.setName("Berlin");
		city.setAll(75);
		WeatherDatabase.saveSearchCity(context, city);
		// Saving the same city twice must still leave one row that find returns.
		WeatherDatabase.saveSearchCity(context, city);

		SearchCityBean found = WeatherDatabase.findSearchCity(context, BERLIN);
		assertEquals("Berlin", found.getName());
		assertEquals(75, found.getAll());
		WeatherDatabase.deleteSearchCity(context, BERLIN);
		assertNull(WeatherDatabase.findSearchCity(context, BERLIN));
	}

	private static WeatherCurrentBean current(int cityId, String name, int temp) {
		WeatherCurrentBean bean = new WeatherCurrentBean();
		bean.setCityId(cityId);
		bean.setName(name);
		bean.setTemp(temp);
		bean.setLat("52.52");
		return bean;
	}

	private static ArrayList<WeatherDayBean> days(int cityId, int count) {
		ArrayList<WeatherDayBean> days = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			WeatherDayBean day = new WeatherDayBean();
			day.setCity_id(cityId);
			day.setMax(20 + i);
			day.setRain(0.5 + i * 0.5);
			day.setIcon("10d");
			days.add(day);
		}
		return days;
	}

	private static ArrayList<WeatherHourBean> hours(int cityId, int count) {
		ArrayList<WeatherHourBean> hours = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			WeatherHourBean hour = new WeatherHourBean();
			hour.setCity_id(cityId);
			hour.setId(500);
			// The "0" prefix gives two-digit hours only while 3 × i stays below 10, that is for
			// counts up to 4; the tests ask for at most 4.
			hour.setDt_txt("2026-12-16 0" + (3 * i) + ":00:00");
			hours.add(hour);
		}
		return hours;
	}
}
