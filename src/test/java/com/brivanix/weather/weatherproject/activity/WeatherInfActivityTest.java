/*
 * Opens WeatherInfActivity with a WeatherCurrentBean in its intent and checks what the screen
 * shows and which lists it fetches and stores. A WeatherService started by RunSupport answers the
 * activity's fetches. Tests wait with idleUntil until the chart pages fill, reading them through
 * column. A stored city gets its missing lists fetched and saved, while an unstored city is only
 * displayed. A pull-to-refresh saves everything, broadcasts the refresh and survives the
 * fragment's view being rebuilt.
 */
package com.brivanix.weather.weatherproject.activity;

import static com.brivanix.weather.weatherproject.RunSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivanix.weather.weatherproject.RunSupport;
import com.brivanix.weather.weatherproject.bean.WeatherCurrentBean;
import com.brivanix.weather.weatherproject.bean.WeatherDayBean;
import com.brivanix.weather.weatherproject.bean.WeatherHourBean;
import com.brivanix.weather.weatherproject5.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;

import app.weather.util.SettingsPrefs;
import app.weather.util.TimeFormat;
import app.weather.util.WeatherDatabase;
import weatherservice.WeatherService;

@RunWith(RobolectricTestRunner.class)
public class WeatherInfActivityTest {
    /**
     * City ids used both in the beans and as the keys the database is searched by.
     */
    private static final int BERLIN = 2950159, MOSCOW = 524901, PARIS = 2988507;
    private final Context context = RuntimeEnvironment.getApplication();
    private WeatherService service;

    @Before
    public void setUp() throws Exception {
        // A fresh service per test, stopped in tearDown, so the activity's fetches always get
        // answers.
        service = RunSupport.startWeatherService();
    }

    @After
    public void tearDown() {
        service.stop();
    }

    @Test
    public void storedCityShowsItsWeatherAndFetchesOnlyTheMissingList() throws Exception {
        // Pressure and distance unit 1 make those rows read mm and Km.
        SettingsPrefs.setPressureUnits(context, 1);
        SettingsPrefs.setDistanceUnits(context, 1);
        WeatherCurrentBean berlin = city(BERLIN, "Berlin", "52.52", "13.41");
        WeatherDatabase.saveCurrentWeather(context, berlin);
        // Hours are stored but no days, so only the daily list is missing.
        storeHours(BERLIN);

        WeatherInfActivity activity = open(berlin);
        // The fetch is asynchronous, so the test waits until the daily list is both stored and
        // shown.
        idleUntil(() -> !WeatherDatabase.findDayWeather(context, BERLIN).isEmpty()
                && !column(activity, R.id.extendedChartView).isEmpty());

        assertEquals("Berlin", text(activity, R.id.city_name));
        // 3 °C in the default Fahrenheit unit: 3 × 9/5 + 32 = 37.4, shown as 37.
        assertEquals("37°F", text(activity, R.id.today_weather_temp));
        assertEquals("mist", text(activity, R.id.today_weather_states));
        assertEquals("Updated " + TimeFormat.formatDateTime(berlin.getRefreshtime()), text(activity, R.id.refresh_time));
        assertEquals("90%", text(activity, R.id.humidity_text));
        // 1015 is shown in mm: 1015 × 0.75 is about 761.
        assertEquals("761 mm", text(activity, R.id.pressure_text));
        // 6000 is shown in kilometres with one decimal, 6.0 Km.
        assertEquals("6.0 Km", text(activity, R.id.visibility_text));
        // Sunrise and sunset are stored in seconds, so they are multiplied by 1000 before
        // formatting; refresh time is already in milliseconds.
        assertEquals(TimeFormat.formatHourMinute(berlin.getSunrise() * 1000L), text(activity, R.id.tv_sunrise_content));
        assertEquals(TimeFormat.formatHourMinute(berlin.getSunset() * 1000L), text(activity, R.id.tv_sunset_content));
        // The first hour column shows the first stored hour, so the stored list was used rather
        // than a fetched one.
        assertEquals(TimeFormat.formatHourMinute(1700000000000L), column(activity, R.id.hourChartView));
        // The missing daily list was fetched and stored; the stored hours were not replaced.
        WeatherDayBean firstDay = WeatherDatabase.findDayWeather(context, BERLIN).get(0);
        assertEquals(TimeFormat.formatWeekday(firstDay.getDt() * 1000L), column(activity, R.id.extendedChartView));
        // Still the four hours from storeHours.
        assertEquals(4, WeatherDatabase.findHourWeather(context, BERLIN).size());

        ViewPager pager = activity.findViewById(R.id.viewpager);
        // The day button turns the pager to page 1 and the hour button back to page 0; the more
        // button finishes the activity.
        activity.findViewById(R.id.bt_navi_day).performClick();
        assertEquals(1, pager.getCurrentItem());
        activity.findViewById(R.id.bt_navi_hour).performClick();
        assertEquals(0, pager.getCurrentItem());
        activity.findViewById(R.id.weather_more_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unstoredCityShowsTheBeanAndFetchesListsWithoutStoringThem() throws Exception {
        // Moscow is never saved, so the activity has only the bean from the intent.
        WeatherInfActivity activity = open(city(MOSCOW, "Moscow", "55.75", "37.62"));
        // Both pages must fill, which shows that both lists were fetched.
        idleUntil(() -> !column(activity, R.id.extendedChartView).isEmpty()
                && !column(activity, R.id.hourChartView).isEmpty());

        assertEquals("Moscow", text(activity, R.id.city_name));
        // Nothing for Moscow is written: neither the lists nor the current bean.
        assertTrue(WeatherDatabase.findDayWeather(context, MOSCOW).isEmpty());
        assertTrue(WeatherDatabase.findHourWeather(context, MOSCOW).isEmpty());
        assertFalse(WeatherDatabase.hasCurrentWeather(context, MOSCOW));
    }

    @Test
    public void pullToRefreshStoresTheShownCityAndTellsTheMainScreen() throws Exception {
        // Paris is stored as the shown city with a temperature of -20, one day and four hours, so
        // every value that changes after the pull comes from the refresh.
        SettingsPrefs.setNeedShowCity(context, PARIS);
        SettingsPrefs.setAutoLocationEnabled(context, false);
        WeatherCurrentBean paris = city(PARIS, "Paris", "48.85", "2.35");
        paris.setTemp(-20);
        WeatherDatabase.saveCurrentWeather(context, paris);
        storeHours(PARIS);
        ArrayList<WeatherDayBean> days = new ArrayList<>();
        days.add(new WeatherDayBean());
        days.get(0).setCity_id(PARIS);
        WeatherDatabase.saveDayWeather(context, days);
        WeatherInfActivity activity = open(paris);
        final SwipeRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);

        pull(refresh);
        // The refresh is done once the stored temperature has left -20 and both lists have been
        // replaced by six entries each.
        idleUntil(() -> WeatherDatabase.findCurrentWeather(context, PARIS).getTemp() != -20
                && WeatherDatabase.findDayWeather(context, PARIS).size() == 6
                && WeatherDatabase.findHourWeather(context, PARIS).size() == 6);

        assertEquals(8, WeatherDatabase.findCurrentWeather(context, PARIS).getTemp());
        assertEquals("light rain", text(activity, R.id.today_weather_states));
        // A toast reports the update and the spinner has stopped.
        assertEquals("Weather updated", ShadowToast.getTextOfLatestToast());
        assertFalse(refresh.isRefreshing());
        // All broadcasts are scanned, since others may come first; a match needs both the action
        // and Paris's id.
        boolean told = false;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            told |= "weather_refresh_action".equals(intent.getAction()) && intent.getIntExtra("city_id", 0) == PARIS;
        }
        assertTrue(told);

        // The fragment's view made anew, as when it leaves the screen and comes back: two pages
        // again, showing the refreshed lists.
        activity.getSupportFragmentManager().beginTransaction().detach(activity.weatherFragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(activity.weatherFragment).commitNow();
        idleUntil(() -> !column(activity, R.id.hourChartView).isEmpty());
        // After detach and attach, the pager again has two pages, and the first columns match the
        // first stored hour and day.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter().getCount());
        long firstHour = WeatherDatabase.findHourWeather(context, PARIS).get(0).getDt();
        assertEquals(TimeFormat.formatHourMinute(firstHour * 1000L), column(activity, R.id.hourChartView));
        long firstDay = WeatherDatabase.findDayWeather(context, PARIS).get(0).getDt();
        assertEquals(TimeFormat.formatWeekday(firstDay * 1000L), column(activity, R.id.extendedChartView));
    }

    /**
     * Fields the info screen shows; sunrise and sunset are in seconds, refresh time in
     * milliseconds.
     */
    private static WeatherCurrentBean city(int id, String name, String lat, String lon) {
        WeatherCurrentBean bean = new WeatherCurrentBean();
        bean.setCityId(id);
        bean.setName(name);
        bean.setLat(lat);
        bean.setLon(lon);
        bean.setTemp(3);
        bean.setDescription("mist");
        bean.setWeather_id(701);
        bean.setHumidity("90");
        bean.setPressure(1015);
        bean.setVisibility(6000);
        bean.setSunrise(1700030000L);
        bean.setSunset(1700060000L);
        bean.setRefreshtime(1700040000000L);
        return bean;
    }

    /** Four stored hours, three hours apart from a fixed time. */
    private void storeHours(int cityId) {
        ArrayList<WeatherHourBean> hours = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            hours.add(new WeatherHourBean());
            hours.get(i).setCity_id(cityId);
            // i × 10800 s gives offsets of 0, 3, 6 and 9 hours; the first is what the hour chart's
            // first column shows.
            hours.get(i).setDt(1700000000L + i * 10800);
        }
        WeatherDatabase.saveHourWeather(context, hours);
    }

    private static WeatherInfActivity open(WeatherCurrentBean bean) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeatherInfActivity.class);
        // The bean goes in as the extra named bean, which the activity reads.
        intent.putExtra("bean", bean);
        return Robolectric.buildActivity(WeatherInfActivity.class, intent).setup().get();
    }

    private static String text(WeatherInfActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** First column's time on the pager page that shows the given chart, or "" while none does. */
    private static String column(WeatherInfActivity activity, int chartId) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // The null check lets idleUntil poll before the layout exists; a page whose first time is
        // still empty is skipped, so "" means not yet filled.
        for (int i = 0; pager != null && i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            String time = ((TextView) page.findViewById(R.id.time_1)).getText().toString();
            // Each page holds both charts with one visible, so visibility tells the hour page from
            // the day page.
            if (page.findViewById(chartId).getVisibility() == View.VISIBLE && !time.isEmpty()) {
                return time;
            }
        }
        return "";
    }

    /**
     * A finger dragged down the screen and lifted. The layout calls its refresh listener when the
     * spinner's move-in animation ends on a drawn frame; Robolectric draws none, so that end is
     * signalled here.
     */
    private static void pull(ViewGroup layout) throws Exception {
        // All events share one time; the down at y 20 and 20 moves of 60 px end 1180 px lower
        // before the finger lifts.
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 60; y <= 1200; y += 60) {
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 1200, 0));
        // onAnimationEnd is not public on View, so reflection is needed; it is called on every
        // child that has an animation, ending the spinner's move-in.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i).getAnimation() != null) {
                animationEnd.invoke(layout.getChildAt(i));
            }
        }
    }
}
