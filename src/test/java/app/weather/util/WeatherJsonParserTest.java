/*
 * Runs WeatherJsonParser on hand-written JSON strings to pin down how it treats absent keys, a
 * list element that is not an object, and a missing list. It needs no Android context, so it runs
 * as a plain JUnit test.
 */
package app.weather.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brivanix.weather.weatherproject.bean.WeatherCurrentBean;
import com.brivanix.weather.weatherproject.bean.WeatherDayBean;
import com.brivanix.weather.weatherproject.bean.WeatherHourBean;

import org.junit.Test;

import java.util.ArrayList;

public class WeatherJsonParserTest {

	@Test
	public void missingKeysLeaveTheirDefaults() {
		WeatherCurrentBean current = WeatherJsonParser.parseCurrentWeather(
				"{\"name\":\"Oslo\",\"main\":{\"temp\":-3.7},\"weather\":[]}");
		assertEquals("Oslo", current.getName());
		// -3.7 becomes -3, not -4: the fraction is dropped toward zero rather than rounded.
		assertEquals(-3, current.getTemp());
		assertNull(current.getDescription());
		assertNull(current.getLat());
		assertEquals(0, current.getCityId());
		// The refresh time is set during parsing even though the JSON carries none.
		assertTrue(current.getRefreshtime() > 0);

		ArrayList<WeatherHourBean> hours = WeatherJsonParser.parseHourlyWeather("{\"list\":[{\"dt\":7}]}");
		assertEquals(1, hours.size());
		assertEquals(7, hours.get(0).getDt());
		assertEquals(0, hours.get(0).getCity_id());
		assertNull(hours.get(0).getIcon());
	}

	@Test
	public void aBadListEntryEndsTheList() {
		// The second list element is the number 3. Parsing stops there, so the third element is
		// never reached and only one entry results.
		String json = "{\"city\":{\"id\":5},\"list\":[{\"dt\":1,\"main\":{\"temp\":2},\"temp\":{\"max\":9}},3,{\"dt\":2}]}";
		ArrayList<WeatherHourBean> hours = WeatherJsonParser.parseHourlyWeather(json);
		assertEquals(1, hours.size());
		// The top-level city id 5 is copied into the hour entry.
		assertEquals(5, hours.get(0).getCity_id());
		assertEquals(2, hours.get(0).getTemp());
		// The same string read as daily data takes the day's max from the entry's temp object.
		ArrayList<WeatherDayBean> days = WeatherJsonParser.parseDailyWeather(json);
		assertEquals(1, days.size());
		assertEquals(9, days.get(0).getMax());
	}

	@Test
	public void aMissingListGivesNoEntries() {
		// A missing list yields an empty list, not null.
		assertTrue(WeatherJsonParser.parseHourlyWeather("{\"city\":{\"id\":5}}").isEmpty());
		assertTrue(WeatherJsonParser.parseDailyWeather("{\"city\":{\"id\":5}}").isEmpty());
		assertTrue(WeatherJsonParser.parseSearchCities("{\"count\":0}").isEmpty());
	}
}
