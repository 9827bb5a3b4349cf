/*
 * Drives SearchCityActivity against a local WeatherService restarted around each test. It covers a
 * search and pick that stores the city and returns it, the hint shown for empty, refused,
 * unmatched and offline searches, and the locate-me flow that geocodes the device and searches its
 * city. Searches finish off the main thread, so each check idles the main looper until the list or
 * hint appears. The progress dialog is checked as shown before the reply and hidden after it.
 */
package com.brivanix.weather.weatherproject.activity;

import static com.brivanix.weather.weatherproject.RunSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.brivanix.weather.weatherproject.RunSupport;
import com.brivanix.weather.weatherproject.bean.WeatherCurrentBean;
import com.brivanix.weather.weatherproject5.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.weather.util.WeatherDatabase;
import weatherservice.WeatherService;

@RunWith(RobolectricTestRunner.class)
public class SearchCityActivityTest {
    /**
     * The city id the service gives for Paris.
     */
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
    public void searchAndPickStoresCityAndReturnsIt() throws Exception {
        // The fromMain extra decides what picking a row does: with it the screen returns the city,
        // without it the screen just closes.
        Intent fromMain = new Intent(context, SearchCityActivity.class).putExtra("fromMain", true);
        SearchCityActivity search = Robolectric.buildActivity(SearchCityActivity.class, fromMain).setup().get();
        ListView list = submit(search, "paris");
        // The progress dialog is up right after the query is sent, before any reply.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idleUntil(() -> list.getVisibility() == View.VISIBLE);

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, list.getCount());
        // Renders row 0 through the adapter to read its city and country texts.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Paris", ((TextView) row.findViewById(R.id.tv_city)).getText().toString());
        assertEquals("FR", ((TextView) row.findViewById(R.id.tv_country)).getText().toString());
        list.performItemClick(null, 0, 0);

        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        // The result carries the picked city's id under city_id.
        assertEquals(PARIS, shadowOf(search).getResultIntent().getIntExtra("city_id", 0));
        assertTrue(search.isFinishing());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The pick also sends a refresh, which must be the latest broadcast.
        assertEquals("weather_refresh_action", sent.get(sent.size() - 1).getAction());
        assertEquals("Paris", WeatherDatabase.findSearchCity(context, PARIS).getName());
        // The pick saves the search city and the current weather fetched for it, which the service
        // reports as 8.
        assertEquals(8, WeatherDatabase.findCurrentWeather(context, PARIS).getTemp());

        // Without fromMain the screen just closes, and a stored current row is kept as it is.
        WeatherCurrentBean stored = WeatherDatabase.findCurrentWeather(context, PARIS);
        stored.setTemp(30);
        // Overwrites the stored temperature with 30, so any refetch over it would show as 8.
        WeatherDatabase.saveCurrentWeather(context, stored);
        // Built with no intent, so fromMain is absent.
        SearchCityActivity again = Robolectric.buildActivity(SearchCityActivity.class).setup().get();
        ListView list2 = submit(again, "paris");
        idleUntil(() -> list2.getVisibility() == View.VISIBLE);
        list2.performItemClick(null, 0, 0);

        assertTrue(again.isFinishing());
        // No result was set, so the code stays RESULT_CANCELED and no intent comes back.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
        assertNull(shadowOf(again).getResultIntent());
        assertEquals(30, WeatherDatabase.findCurrentWeather(context, PARIS).getTemp());
    }

    @Test
    public void emptyFailedAndUnmatchedSearchesShowTheHint() throws Exception {
        SearchCityActivity search = Robolectric.buildActivity(SearchCityActivity.class).setup().get();
        // An empty query opens no progress dialog.
        submit(search, "");
        // Robolectric resets its dialog record between tests, so null means no dialog has been
        // shown in this test.
        assertNull(ShadowDialog.getLatestDialog());

        // Refused by the service (no name), matching no city, and sent with no network; each after
        // a match is listed.
        for (String query : new String[] {",", "atlantis", "paris"}) {
            // A good search first makes the list visible, so each failure below is seen hiding it
            // again.
            ListView list = submit(search, "london");
            idleUntil(() -> list.getVisibility() == View.VISIBLE);
            if (query.equals("paris")) {
                // For the last query only, no active network is reported, so that failure comes
                // from being offline rather than from a reply.
                shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                        .setActiveNetworkInfo(null);
            }
            TextView hint = search.findViewById(R.id.tv_hint);
            // Cleared so the wait below sees only text set by this failure.
            hint.setText("");
            submit(search, query);
            idleUntil(() -> hint.getText().length() > 0);

            // The query serves as the assertion message, naming which case failed.
            assertEquals(query, search.getString(R.string.weather_set_city_search_fail_text), hint.getText().toString());
            assertEquals(View.VISIBLE, hint.getVisibility());
            assertEquals(View.GONE, list.getVisibility());
            // The progress dialog must be closed on failure too.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void locateMeOffersTheLocatedPlaceAndSearchesItsCity() throws Exception {
        RunSupport.setLocation(48.86, 2.34, "Paris", "France");
        SearchCityActivity search = Robolectric.buildActivity(SearchCityActivity.class).setup().get();
        ListView list = search.findViewById(R.id.lv_city);
        AlertDialog result = locate(search);
        // The dialog's message joins place and country with a comma.
        assertEquals(search.getString(R.string.location_result_dialog_message, "Paris,France"), message(result));
        // Declining closes the dialog without searching.
        result.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        // A district is shown in place of the city, but the city is what is searched.
        Address address = new Address(Locale.FRANCE);
        address.setLocality("Paris");
        address.setSubLocality("Louvre");
        address.setCountryName("France");
        // Replaces the Geocoder's answer with an address that also has a district.
        shadowOf(LocationClient.getGeocoder(context)).setFromLocation(Collections.singletonList(address));
        result = locate(search);
        // The district is shown in place of the city.
        assertEquals(search.getString(R.string.location_result_dialog_message, "Louvre,France"), message(result));
        // Accepting searches the locality, not the district shown.
        result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> list.getVisibility() == View.VISIBLE);

        assertEquals("Paris", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.tv_city)).getText().toString());
    }

    /** Taps the location button and returns the result dialog shown once the fix has come. */
    private static AlertDialog locate(SearchCityActivity search) throws InterruptedException {
        // The location button is a menu item, so it is clicked through the activity shadow.
        shadowOf(search).clickMenuItem(R.id.location_btn);
        Dialog locating = ShadowDialog.getLatestDialog();
        assertTrue(locating.isShowing());
        // The locating dialog is not an AlertDialog, so the latest dialog becoming one marks the
        // result's arrival.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertFalse(locating.isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static ListView submit(SearchCityActivity search, String query) {
        ((SearchView) search.findViewById(R.id.search_view)).setQuery(query, true);
        // Returned whether or not results have arrived; callers wait on its visibility.
        return search.findViewById(R.id.lv_city);
    }
}
