/*
 * Drives SettingActivity under Robolectric and checks that each setting is written to
 * SettingsPrefs, shown in its row, read back when the screen is opened again, and passed to the
 * caller in the result intent. Rows are clicked through the pick, text and clickToolbarArrow
 * helpers. The effects are then followed into BackService, the notification manager and
 * CityListActivity. Every test opens fresh activities with open(), and setUp resets
 * settingsChanged and the singletons so no test sees another's state.
 */
package com.brivanix.weather.weatherproject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.brivanix.weather.weatherproject.RunSupport;
import com.brivanix.weather.weatherproject.bean.WeatherCurrentBean;
import com.brivanix.weather.weatherproject.service.BackService;
import com.brivanix.weather.weatherproject.service.LocationUpdateService;
import com.brivanix.weather.weatherproject5.R;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.weather.util.SettingsPrefs;
import app.weather.util.WeatherDatabase;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** settingsChanged is static and outlives a test, as the database does. */
    @Before
    public void setUp() throws Exception {
        // Reset so the RESULT_CANCELED expected after units-only changes does not depend on an
        // earlier test having left the flag true.
        SettingActivity.settingsChanged = false;
        // Drops the singletons, so the cities and weather this test stores are the only ones
        // found.
        RunSupport.dropSingletons();
    }

    /**
     * One long pass through the screen: units chosen and returned on back, temperature switched,
     * auto-refresh rescheduling BackService, reminder time set through the time picker, then a
     * final reopen showing everything kept.
     */
    @Test
    public void unitsRefreshAndReminderAreStoredShownAndReturned() {
        SettingActivity screen = open();
        // Wind entry 2, pressure entry 1 and distance entry 1 read as mph, mm and Km once the
        // screen is reopened.
        pick(screen, R.id.rl_unit_wind, 2);
        pick(screen, R.id.rl_unit_pressure, 1);
        pick(screen, R.id.rl_unit_distance, 1);
        // Back is pressed before any change other than units, so only the unit extras tell the
        // caller what changed.
        screen.onBackPressed();
        // Units alone do not set settingsChanged: the caller is told of them, but cancelled.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("wind_units", false));

        // A new instance, so the rows must be filled from SettingsPrefs rather than kept from the
        // first screen.
        screen = open();
        assertEquals("mph", text(screen, R.id.tv_unit_content_wind));
        assertEquals("mm", text(screen, R.id.tv_unit_content_pressure));
        assertEquals("Km", text(screen, R.id.tv_unit_content_distance));
        // Fahrenheit is still the default because the temperature row has not been picked yet.
        assertEquals("Fahrenheit", text(screen, R.id.tv_unit_content));
        // Entry 1 of the temperature dialog turns isTemMode off; the row then shows the short
        // symbol, while a reopened screen shows the full name Celsius.
        pick(screen, R.id.rl_unit, 1);
        assertFalse(SettingsPrefs.isTemMode(context));
        assertEquals("°C", text(screen, R.id.tv_unit_content));

        // Created before the refresh pick so a live service exists to take the start command the
        // pick sends; that intent is handed to it by hand below.
        BackService service = Robolectric.buildService(BackService.class).create().get();
        pick(screen, R.id.rl_auto_refresh, 2);
        // Entry 2 stores 3 × 3600 × 1000 = 10800000 ms, matching the row text.
        assertEquals(10800000L, SettingsPrefs.getAutoRefreshTime(context));
        assertEquals("Every 3 hours", text(screen, R.id.tv_auto_refresh_content));
        // Robolectric only records service starts, so the start intent is taken from the queue and
        // delivered to the created service.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BackService.class.getName(), start.getComponent().getClassName());
        service.onStartCommand(start, 0, 1);
        // The rescheduled refresh comes one interval later; with no city it asks for the location.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10800000L - 1000));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(LocationUpdateService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        // Clicking the box turns the reminder off, while the row still shows the default 06:00.
        screen.findViewById(R.id.cb_remind).performClick();
        assertFalse(SettingsPrefs.isRemindCheckbox(context));
        assertEquals("06:00", text(screen, R.id.tv_weather_remind_content));
        // The row shows the library's TimePickerDialog as a fragment tagged "dialog";
        // executePendingTransactions runs the pending show so the fragment can be found.
        screen.findViewById(R.id.rl_remind).performClick();
        screen.getFragmentManager().executePendingTransactions();
        TimePickerDialog picker = (TimePickerDialog) screen.getFragmentManager().findFragmentByTag("dialog");
        // The picker opens at the stored hour, 6.
        assertEquals(6, picker.getSelectedTime().getHour());
        ((RadialPickerLayout) picker.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_time_picker))
                .setTime(new Timepoint(9, 5));
        // Setting 9:05 on the radial layout and pressing OK calls the activity's time-set
        // callback, which stores 9 and 5 and shows them zero-padded as 09:05.
        picker.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        assertEquals(9, SettingsPrefs.getRemindHour(context));
        assertEquals(5, SettingsPrefs.getRemindMinute(context));
        assertEquals("09:05", text(screen, R.id.tv_weather_remind_content));

        // Unlike the first back press, this exit follows the temperature, refresh and reminder
        // changes and returns RESULT_OK with temUnitsChange set.
        clickToolbarArrow(screen);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("temUnitsChange", false));
        assertTrue(screen.isFinishing());

        // Third instance: the temperature now shows its full name, and the refresh interval and
        // reminder time are read back.
        screen = open();
        assertEquals("Celsius", text(screen, R.id.tv_unit_content));
        assertEquals("Every 3 hours", text(screen, R.id.tv_auto_refresh_content));
        assertEquals("09:05", text(screen, R.id.tv_weather_remind_content));
    }

    @Test
    public void notificationSwitchMakesBackServiceShowAndCancelTheNotification() {
        // Paris is stored with a description and icon and made the shown city, so the notification
        // has a full bean to render.
        WeatherCurrentBean paris = city(2988507, "Paris", "FR");
        paris.setDescription("clear sky");
        paris.setIcon("01d");
        WeatherDatabase.saveCurrentWeather(context, paris);
        SettingsPrefs.setNeedShowCity(context, 2988507);
        // Starting from off makes the first click turn the notification on.
        SettingsPrefs.setNotificationSwitch(context, false);
        // Only created, never started, so the notification appearing after the checkbox click
        // comes from the switch alone.
        Robolectric.buildService(BackService.class).create();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        SettingActivity screen = open();

        screen.findViewById(R.id.cb_notification).performClick();
        // Idling lets the switch change reach BackService before the notification manager is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SettingsPrefs.isNotificationSwitch(context));
        Notification shown = shadowOf(manager).getNotification(1123);
        assertNotNull(shown);
        // The notification's RemoteViews are inflated against the application to read the city
        // view.
        TextView shownCity = shown.contentView.apply(context, null).findViewById(R.id.notification_city);
        assertEquals("Paris", shownCity.getText().toString());

        // Clicking the row rather than the box also toggles the switch, here back off, which
        // cancels the notification.
        screen.findViewById(R.id.rl_notification).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SettingsPrefs.isNotificationSwitch(context));
        assertNull(shadowOf(manager).getNotification(1123));
    }

    @Test
    public void locationRowReturnsTheCityPickedInTheCityList() {
        // Saved in this order so Paris is the item at position 0 clicked below.
        WeatherDatabase.saveCurrentWeather(context, city(2950159, "Berlin", "DE"));
        WeatherDatabase.saveCurrentWeather(context, city(2988507, "Paris", "FR"));
        SettingActivity screen = open();

        // The location row starts CityListActivity for a result; its intent is used to build a
        // real CityListActivity here.
        screen.findViewById(R.id.rl_local).performClick();
        Intent listIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        CityListActivity cityList = Robolectric.buildActivity(CityListActivity.class, listIntent).setup().get();
        // The newest stored city comes first.
        ((ListView) cityList.findViewById(R.id.lv_city)).performItemClick(null, 0, 0);
        // receiveResult matches the started intent and passes the list's result code and intent to
        // the screen's onActivityResult.
        shadowOf(screen).receiveResult(listIntent, shadowOf(cityList).getResultCode(), shadowOf(cityList).getResultIntent());

        // The row shows name and country joined by a comma, and the screen's own result is set at
        // once with the chosen city id.
        assertEquals("Paris,FR", text(screen, R.id.tv_use_current_local_content));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(2988507, shadowOf(screen).getResultIntent().getIntExtra("city_id", -1));
    }

    /**
     * Always a new activity, taken through create, start and resume with an explicit intent.
     */
    private SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class, new Intent(context, SettingActivity.class)).setup().get();
    }

    /** Clicks a row and picks an entry of the single-choice dialog it opens. */
    private static void pick(SettingActivity screen, int row, int which) {
        // Assumes the click shows an AlertDialog at once, so the latest dialog is the one this row
        // opened.
        screen.findViewById(row).performClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // A null view still makes the list call the dialog's click listener for the given
        // position.
        items.performItemClick(null, which, which);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Clicks every ImageButton child of the toolbar; the navigation arrow is such a child, so this
     * taps it.
     */
    private static void clickToolbarArrow(SettingActivity screen) {
        ViewGroup toolbar = (Toolbar) screen.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    /**
     * Only id, name and country are set; every other field keeps the bean's default.
     */
    private static WeatherCurrentBean city(int id, String name, String country) {
        WeatherCurrentBean bean = new WeatherCurrentBean();
        bean.setCityId(id);
        bean.setName(name);
        bean.setCountry(country);
        return bean;
    }
}
