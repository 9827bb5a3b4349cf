/*
 * Checks that LocationUpdateService, started with a true "request" extra while a location fix is
 * set, saves the fix's coordinates in SettingsPrefs, stores the nearest city's current, hourly and
 * daily weather in WeatherDatabase, and broadcasts success for that city. Each test runs with the
 * WeatherService from RunSupport, started in setUp and stopped in tearDown. The start helper
 * delivers the intent through Robolectric and then waits about a second. Results that take longer
 * are awaited with idleUntil on the database.
 */
package com.brivanix.weather.weatherproject.service;

import static com.brivanix.weather.weatherproject.RunSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.brivanix.weather.weatherproject.RunSupport;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import app.weather.util.SettingsPrefs;
import app.weather.util.WeatherDatabase;
import weatherservice.WeatherService;

@RunWith(RobolectricTestRunner.class)
public class LocationUpdateServiceTest {
    /**
     * City ids the test reads back from WeatherDatabase and expects in each broadcast's city_id
     * extra.
     */
    private static final int LONDON = 2643743;
    private static final int PARIS = 2988507;
    private final Context context = RuntimeEnvironment.getApplication();
    private WeatherService service;

    @Before
    public void setUp() throws Exception {
        service = RunSupport.startWeatherService();
    }

    @After
    public void tearDown() throws Exception {
        service.stop();
    }

    @Test
    public void requestWithAFixStoresAndBroadcastsTheNearestCitysWeather() throws Exception {
        RunSupport.setLocation(51.52, -0.11, "London", "United Kingdom");
        start(new Intent());
        // A start without the "request" extra must broadcast nothing, even after the second that
        // start waits.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());

        start(new Intent().putExtra("request", true));
        // The test waits only for the daily rows; the current and hourly reads below rely on them
        // having arrived by then.
        idleUntil(() -> !WeatherDatabase.findDayWeather(context, LONDON).isEmpty());

        LatLng coords = SettingsPrefs.getAutoLocationCoords(context);
        assertEquals(51.52, coords.latitude, 1e-4);
        assertEquals(-0.11, coords.longitude, 1e-4);
        assertEquals("London", WeatherDatabase.findCurrentWeather(context, LONDON).getName());
        assertFalse(WeatherDatabase.findHourWeather(context, LONDON).isEmpty());
        for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            assertEquals("weather_success_action", broadcast.getAction());
            assertEquals(LONDON, broadcast.getIntExtra("city_id", 0));
        }
        // The loop above also passes on an empty list, so this count is what proves that
        // broadcasts were sent.
        assertEquals(3, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());

        // Each later request takes a new fix.
        RunSupport.setLocation(48.86, 2.34, "Paris", "France");
        start(new Intent().putExtra("request", true));
        idleUntil(() -> !WeatherDatabase.findDayWeather(context, PARIS).isEmpty());

        assertEquals(48.86, SettingsPrefs.getAutoLocationCoords(context).latitude, 1e-4);
        assertEquals("Paris", WeatherDatabase.findCurrentWeather(context, PARIS).getName());
    }

    @Test
    public void noFixOrAutoLocationOffAsksNothing() throws Exception {
        start(new Intent().putExtra("request", true));
        RunSupport.setLocation(51.52, -0.11, "London", "United Kingdom");
        SettingsPrefs.setAutoLocationEnabled(context, false);
        start(new Intent().putExtra("request", true));

        // The first start ran before any fix was set, and the second had a fix but auto location
        // off; neither may store coordinates, so latitude stays 0.
        assertEquals(0, SettingsPrefs.getAutoLocationCoords(context).latitude, 0);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
    }

    /** Starts the service as the system would, then gives a fix and its requests a second to come back. */
    private static void start(Intent intent) throws InterruptedException {
        intent.setClass(RuntimeEnvironment.getApplication(), LocationUpdateService.class);
        // Each call builds a new service instance, creates it and passes the intent to
        // onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(LocationUpdateService.class, intent).create().startCommand(0, 1);
        long end = System.currentTimeMillis() + 1000;
        idleUntil(() -> System.currentTimeMillis() > end);
    }
}
