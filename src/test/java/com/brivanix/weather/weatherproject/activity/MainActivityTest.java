package com.brivanix.weather.weatherproject.activity;

import static com.brivanix.weather.weatherproject.RunSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivanix.weather.weatherproject.RunSupport;
import com.brivanix.weather.weatherproject5.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.weather.util.SettingsPrefs;
import weatherservice.WeatherService;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private WeatherService service;

    @Before
    public void setUp() throws Exception {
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
        RunSupport.runLocationUpdateService();
        final TextView city = main.findViewById(R.id.tv_city);
        idleUntil(() -> city.getText().length() > 0);

        assertEquals("London", city.getText().toString());
        assertEquals("GB", ((TextView) main.findViewById(R.id.tv_country)).getText().toString());
        assertEquals("broken clouds", ((TextView) main.findViewById(R.id.tv_descript)).getText().toString());
        assertEquals(2643743, SettingsPrefs.getNeedShowCity(main));
    }

    @Test
    public void cityPickedInSearchBecomesShownCity() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_search).performClick();
        Intent searchIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        SearchCityActivity search = Robolectric.buildActivity(SearchCityActivity.class, searchIntent).setup().get();
        final ListView list = search.findViewById(R.id.lv_city);
        ((SearchView) search.findViewById(R.id.search_view)).setQuery("Paris", true);
        idleUntil(() -> list.getCount() > 0);
        list.performItemClick(null, 0, 0);
        shadowOf(main).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());

        assertEquals("Paris", ((TextView) main.findViewById(R.id.tv_city)).getText().toString());
        assertEquals(2988507, SettingsPrefs.getNeedShowCity(main));
        assertFalse(SettingsPrefs.isAutoLocationEnabled(main));
    }
}
