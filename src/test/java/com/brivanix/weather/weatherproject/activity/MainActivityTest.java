/*
 * Exercises MainActivity against a local WeatherService started fresh before each test and stopped
 * after. It covers the first run locating the device and showing its city, a city picked in
 * SearchCityActivity becoming the shown one, the 12-hour clock at noon, and PillarView redrawing
 * at a new size. Activities are driven by hand. The main looper is idled until the awaited text
 * shows, since replies arrive from background threads.
 */
package com.brivanix.weather.weatherproject.activity;

import static com.brivanix.weather.weatherproject.RunSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.provider.Settings;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brivanix.weather.weatherproject.RunSupport;
import com.brivanix.weather.weatherproject.view.PillarView;
import com.brivanix.weather.weatherproject5.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;
import java.util.TimeZone;

import app.weather.util.SettingsPrefs;
import weatherservice.WeatherService;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private WeatherService service;

    @Before
    public void setUp() throws Exception {
        // This also drops the static singletons, so each test opens its own database.
        service = RunSupport.startWeatherService();
    }

    @After
    public void tearDown() {
        service.stop();
    }

    @Test
    public void firstRunShowsLocatedCity() throws Exception {
        RunSupport.setLocation(51.51, -0.13, "London", "United Kingdom");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The activity only starts the location service; it runs here, or nothing would locate the
        // device.
        RunSupport.runLocationUpdateService();
        final TextView city = main.findViewById(R.id.tv_city);
        idleUntil(() -> city.getText().length() > 0);

        assertEquals("London", city.getText().toString());
        // The country shown is the service's code, not the Geocoder's country name.
        assertEquals("GB", ((TextView) main.findViewById(R.id.tv_country)).getText().toString());
        assertEquals("broken clouds", ((TextView) main.findViewById(R.id.tv_descript)).getText().toString());
        // The located city's id is stored as the one to show.
        assertEquals(2643743, SettingsPrefs.getNeedShowCity(main));
    }

    @Test
    public void cityPickedInSearchBecomesShownCity() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_search).performClick();
        // The search button starts SearchCityActivity for a result; its intent is reused to build
        // that activity and to route the result back.
        Intent searchIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        SearchCityActivity search = Robolectric.buildActivity(SearchCityActivity.class, searchIntent).setup().get();
        final ListView list = search.findViewById(R.id.lv_city);
        ((SearchView) search.findViewById(R.id.search_view)).setQuery("Paris", true);
        // setQuery with submit true runs the search; the list fills once the reply is posted to
        // the main looper.
        idleUntil(() -> list.getCount() > 0);
        list.performItemClick(null, 0, 0);
        // Hands the search screen's result code and intent back to MainActivity as the system
        // would deliver them.
        shadowOf(main).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());

        assertEquals("Paris", ((TextView) main.findViewById(R.id.tv_city)).getText().toString());
        assertEquals(2988507, SettingsPrefs.getNeedShowCity(main));
        // Picking a city by hand turns automatic location off.
        assertFalse(SettingsPrefs.isAutoLocationEnabled(main));
    }

    @Test
    public void clockShowsTwelveAtNoonWithPmInItsColour() throws Exception {
        // Forces 12-hour display, so noon shows 12 with PM.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.TIME_12_24, "12");
        // At minute 59 and s seconds it sleeps 61 − s seconds, landing one second into the next
        // hour, so the hour cannot roll over between choosing the zone and drawing the clock.
        if (Calendar.getInstance().get(Calendar.MINUTE) == 59) Thread.sleep(61_000 - Calendar.getInstance().get(Calendar.SECOND) * 1000);
        // A zone where it is now noon.
        int offset = (36 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)) % 24;
        TimeZone saved = TimeZone.getDefault();
        // (36 − utcHour) % 24 lies in 0..23, and values above 12 are moved down by 24 to stay
        // valid offsets; at 15 UTC, 21 becomes −3, formatted as GMT-03:00, where it is 12.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset > 12 ? offset - 24 : offset)));
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The clock is the first child of the city label's parent; its children 0 and 1 hold
            // the hour digits and child 5 holds the AM/PM mark.
            ViewGroup clock = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tv_city).getParent()).getChildAt(0);
            assertEquals("12", text(clock, 0) + text(clock, 1));
            // The first hour digit must be drawn white.
            assertEquals(Color.WHITE, ((TextView) clock.getChildAt(0)).getCurrentTextColor());
            assertEquals(View.VISIBLE, clock.getChildAt(5).getVisibility());
            assertEquals("PM", text(clock, 5));
        } finally {
            // The default zone is JVM-wide, so it is restored even when an assertion fails.
            TimeZone.setDefault(saved);
        }
    }

    private static String text(ViewGroup group, int child) {
        return ((TextView) group.getChildAt(child)).getText().toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pillarRedrawnAtANewSizeShowsOnlyThatSize() {
        PillarView pillar = new PillarView(RuntimeEnvironment.getApplication());
        // Draws first at 80 × 120 and then again at 160 × 240 on the same view.
        draw(pillar, 80, 120);
        Bitmap big = draw(pillar, 160, 240);
        // (80, 200) lies outside the first size, so only the second drawing can have painted it.
        assertNotEquals(0, Color.alpha(big.getPixel(80, 200)));
        // Transparency here shows that the second drawing laid out its pillar for 160 × 240 alone,
        // with no trace of the earlier size.
        assertEquals(0, Color.alpha(big.getPixel(40, 100))); // inside the 80 x 120 pillar only
    }

    private static Bitmap draw(View view, int width, int height) {
        // EXACTLY specs force the size, as no parent layout is present.
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        // A new bitmap per draw, so any painted pixel comes from this draw alone.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
