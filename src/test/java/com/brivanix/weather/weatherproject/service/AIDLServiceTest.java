/*
 * Binds AIDLService and calls it through the AIDL interface as a client would. It checks that the
 * service returns the shown city's current, daily and hourly beans, converted to the chosen
 * temperature unit. When the shown city has no stored weather, it checks for empty beans instead.
 * Rows are saved first and prefs are changed between calls on the same interface, so each call
 * reads the prefs and database afresh.
 */
package com.brivanix.weather.weatherproject.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.brivanix.weather.weatherproject.RunSupport;
import com.brivanix.weather.weatherproject.bean.AIDLWeatherManager;
import com.brivanix.weather.weatherproject.bean.WeatherCurrentBean;
import com.brivanix.weather.weatherproject.bean.WeatherDayBean;
import com.brivanix.weather.weatherproject.bean.WeatherHourBean;
import com.brivanix.weather.weatherproject.bean.WidgetDayBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import app.weather.util.SettingsPrefs;
import app.weather.util.WeatherDatabase;

@RunWith(RobolectricTestRunner.class)
public class AIDLServiceTest {
    private static final int PARIS = 2988507;
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void boundClientGetsShownCitysBeansInChosenUnitOrEmptyOnes() throws Exception {
        // Clears the singletons so only the Paris rows saved here are found.
        RunSupport.dropSingletons();
        WeatherCurrentBean current = new WeatherCurrentBean();
        current.setCityId(PARIS);
        current.setName("Paris");
        current.setTemp(10);
        WeatherDatabase.saveCurrentWeather(app, current);
        WeatherDayBean day = new WeatherDayBean();
        day.setCity_id(PARIS);
        day.setDay(20);
        day.setMin(10);
        day.setMax(30);
        WeatherDatabase.saveDayWeather(app, new ArrayList<>(Collections.singletonList(day)));
        WeatherHourBean hour = new WeatherHourBean();
        hour.setCity_id(PARIS);
        hour.setTemp(-10);
        WeatherDatabase.saveHourWeather(app, new ArrayList<>(Collections.singletonList(hour)));
        SettingsPrefs.setNeedShowCity(app, PARIS);

        // asInterface on the binder from onBind; in one process it returns the service's own stub,
        // so the calls run directly.
        AIDLWeatherManager manager = AIDLWeatherManager.Stub.asInterface(
                Robolectric.buildService(AIDLService.class).create().get().onBind(new Intent(app, AIDLService.class)));

        // Fahrenheit is the default unit.
        assertEquals("Paris", manager.getWeatherCurrentBean().getName());
        // 10 °C becomes 10 × 9/5 + 32 = 50 °F; likewise 20 → 68, 10 → 50, 30 → 86 and −10 → 14
        // below.
        assertEquals(50, manager.getWeatherCurrentBean().getTemp());
        WidgetDayBean widgetDay = manager.getWeatherDayBean().get(0);
        // The day values are compared with a delta of 0, as floating-point values.
        assertEquals(68, widgetDay.getDay(), 0);
        assertEquals(50, widgetDay.getMin(), 0);
        assertEquals(86, widgetDay.getMax(), 0);
        assertEquals(14, manager.getWeatherHourBean().get(0).getTemp());
        assertEquals("°F", manager.getTempIcon());

        // With Celsius chosen, the same calls return the stored values unchanged.
        SettingsPrefs.setTemMode(app, false);
        assertEquals(10, manager.getWeatherCurrentBean().getTemp());
        assertEquals(30, manager.getWeatherDayBean().get(0).getMax(), 0);
        assertEquals(-10, manager.getWeatherHourBean().get(0).getTemp());
        assertEquals("°C", manager.getTempIcon());

        // City 1 has nothing stored: the current bean comes back with a null name and the lists
        // come back empty, not null.
        SettingsPrefs.setNeedShowCity(app, 1);
        assertNull(manager.getWeatherCurrentBean().getName());
        assertTrue(manager.getWeatherDayBean().isEmpty());
        assertTrue(manager.getWeatherHourBean().isEmpty());
    }
}
