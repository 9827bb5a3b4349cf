/*
 * Gathers the steps the Robolectric tests and StartApp share to run the app end to end. They reset
 * the static singletons, start a local WeatherService and point the app at it through a system
 * property, and set the device's GPS fix and geocoded address. They also run the started location
 * service by hand and pump the main looper while background requests finish. startWeatherService
 * belongs first in a test, since it drops the singletons that later steps and the app fill.
 */
package com.brivanix.weather.weatherproject;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.baidu.location.LocationClient;
import com.brivanix.weather.weatherproject.service.LocationUpdateService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import app.weather.util.BaiduLocationManager;
import app.weather.util.WeatherDatabase;
import weatherservice.WeatherService;

/**
 * Shared by StartApp and the tests: the weather-service stand-in, the device's location fix, the
 * location service the app starts (Robolectric runs no started service by itself) and idling the
 * main looper while the app's background requests post back to it.
 */
public final class RunSupport {

    /**
     * WeatherDatabase and BaiduLocationManager keep the first caller's context in static fields,
     * across Robolectric's fresh app per test: dropping them makes each test open its own.
     */
    public static void dropSingletons() throws ReflectiveOperationException {
        // Both fields are looked up by name, so renaming either makes this throw
        // NoSuchFieldException.
        for (Field field : new Field[] {WeatherDatabase.class.getDeclaredField("dbUtils"),
                BaiduLocationManager.class.getDeclaredField("instance")}) {
            field.setAccessible(true);
            // The receiver is null because both fields are static.
            field.set(null, null);
        }
    }

    /**
     * Starts the stand-in on a free loopback port and points the app at it, after dropping the
     * singletons an earlier test left.
     */
    public static WeatherService startWeatherService() throws IOException, ReflectiveOperationException {
        dropSingletons();
        // Port 0 lets the system pick a free port, which getPort then reports.
        WeatherService service = WeatherService.start(0);
        // Set only after start returns, so the URL holds the port actually bound.
        System.setProperty("weather.api", "http://127.0.0.1:" + service.getPort());
        return service;
    }

    /** Gives the device a last-known GPS fix and the Geocoder's address for it. */
    public static void setLocation(double lat, double lon, String city, String country) {
        Context context = RuntimeEnvironment.getApplication();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        // Stored as the GPS provider's last known location, which LocationManager hands back
        // without any live update.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        Address address = new Address(Locale.getDefault());
        address.setLocality(city);
        address.setCountryName(country);
        // The Geocoder shadow then answers every lookup with this one address, whatever the
        // coordinates.
        shadowOf(LocationClient.getGeocoder(context)).setFromLocation(Collections.singletonList(address));
    }

    /**
     * Runs each start of LocationUpdateService the app has made, as the system would. BackService,
     * also started, is left out: its timers would outlive the run.
     */
    public static void runLocationUpdateService() {
        Intent intent;
        // Each call removes the intent it returns, so the loop ends once every start has been
        // taken, including the ones it skips.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(LocationUpdateService.class.getName())) {
                // Builds, creates and starts the service with flags 0 and start id 1, as a single
                // delivery of the intent.
                Robolectric.buildService(LocationUpdateService.class, intent).create().startCommand(0, 1);
            }
        }
    }

    /** Idles the main looper, its clock moving with it, until done holds or 20 s have passed. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 400 rounds of 50 ms, that is 20 s; the condition is checked before each round,
        // so one that already holds costs nothing.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            // Moves the main looper's clock 50 ms ahead and runs whatever became due, including
            // results posted by background threads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The real sleep gives those background threads wall time to finish their network and
            // database work.
            Thread.sleep(50);
        }
    }
}
