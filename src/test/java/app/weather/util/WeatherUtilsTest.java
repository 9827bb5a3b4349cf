/*
 * Pins WeatherUtils' mapping from weather condition codes to icon views, and its formatting of
 * temperature, pressure and distance in each unit stored through SettingsPrefs. Codes whose art
 * differs at night are checked under two default time zones, chosen so the local hour is first
 * noon and then midnight. The default zone is restored after every test because the whole JVM
 * shares it.
 */
package app.weather.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.brivanix.weather.weatherproject5.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class WeatherUtilsTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Captured when the test instance is created, before any test changes the default.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void weatherIconFollowsTheCodeGroupAndTheHour() {
		// Pairs of condition code and expected icon id that must hold at any hour; 100 falls
		// outside every listed group and still gets the clear icon.
		int[][] anyHour = {{200, R.id.wi_storm}, {310, R.id.wi_mildrain}, {312, R.id.wi_scatteredshowers},
				{502, R.id.wi_heavy_rain}, {511, R.id.wi_freezing_rain}, {601, R.id.wi_snow_moderate},
				{621, R.id.wi_mixedicerain}, {711, R.id.wi_smoke}, {751, R.id.wi_sandstorm},
				{802, R.id.wi_decreasing_cloud}, {906, R.id.wi_hail}, {100, R.id.wi_clear}};
		for (int[] code : anyHour) {
			assertEquals("code " + code[0], code[1], WeatherUtils.getWeatherIcon(context, code[0]).getId());
		}
		// code, art by day, art by night
		int[][] dayNight = {{800, R.id.wi_clear, R.id.wi_clear_night}, {801, R.id.wi_cloudy, R.id.wi_cloudy_night},
				{804, R.id.wi_heavy_cloudy, R.id.wi_heavy_cloudy_night}, {901, R.id.wi_cloudy, R.id.wi_cloudy_night}};
		// Noon must give the day art and midnight the night art for each code in the table.
		for (int hour : new int[] {12, 0}) {
			atLocalHour(hour);
			for (int[] code : dayNight) {
				assertEquals("code " + code[0] + " at " + hour, hour == 12 ? code[1] : code[2],
						WeatherUtils.getWeatherIcon(context, code[0]).getId());
			}
		}
	}

	@Test
	public void readingsAreFormattedInEachUnitOffered() {
		SettingsPrefs.setTemMode(context, true);
		// 21 °C is 69.8 °F, shown as 69, so the fraction is dropped.
		assertEquals("69°F", WeatherUtils.formatTemperature(21, context, 60, 30).toString());
		SettingsPrefs.setTemMode(context, false);
		assertEquals("21°C", WeatherUtils.formatTemperature(21, context, 60, 30).toString());

		String[] pressures = {"1013 hPa", "760 mm", "1 atm", "101 kPa"};
		for (int unit = 0; unit < pressures.length; unit++) {
			SettingsPrefs.setPressureUnits(context, unit);
			// The loop index is the stored pressure unit: 0 hPa, 1 mm, 2 atm, 3 kPa.
			assertEquals(pressures[unit], WeatherUtils.formatPressure(context, 1013f, 12, 11).toString());
		}
		String[] distances = {"8500 m", "8.5 Km"};
		for (int unit = 0; unit < distances.length; unit++) {
			SettingsPrefs.setDistanceUnits(context, unit);
			// Unit 0 shows metres; unit 1 shows kilometres with one decimal.
			assertEquals(distances[unit], WeatherUtils.formatDistance(context, 8500, 12, 11).toString());
		}
	}

	/** Makes the default zone one where the local hour is now the given one. */
	private static void atLocalHour(int hour) {
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// Java's % can return a negative value, so 35 (24 + 11) is added before the second % 24,
		// giving an offset in −11..+12. For example, at 15 UTC, hour 0 gives (−15 + 35) % 24 − 11
		// = 9, and 15 + 9 = 24, which is midnight.
		int offset = ((hour - utcHour) % 24 + 35) % 24 - 11;
		// Formats as GMT+9 or GMT-3, a fixed-offset zone with no daylight saving.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset)));
	}
}
