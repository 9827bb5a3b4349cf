/*
 * Runs BackService under Robolectric against a WeatherService started by RunSupport and checks its
 * outputs. These are the ongoing notification, the home-screen widget and its refresh tap, the
 * periodic refresh, the daily reminder and the daily alarm. setUp stores London as the shown city,
 * and start() keeps the ServiceController so tearDown can destroy the service before the weather
 * service stops. Timed behaviour is checked by idling the main looper for virtual time, and the
 * widget and reminder tests also let real time pass.
 */
package com.brivanix.weather.weatherproject.service;

import static com.brivanix.weather.weatherproject.RunSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.brivanix.weather.weatherproject.RunSupport;
import com.brivanix.weather.weatherproject.activity.RemindActivity;
import com.brivanix.weather.weatherproject.appwidgets.WeatherNormalWidget;
import com.brivanix.weather.weatherproject.bean.WeatherCurrentBean;
import com.brivanix.weather.weatherproject.bean.WeatherDayBean;
import com.brivanix.weather.weatherproject5.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.function.Supplier;

import app.weather.util.SettingsPrefs;
import app.weather.util.TimeFormat;
import app.weather.util.WeatherDatabase;
import weatherservice.WeatherService;

@RunWith(RobolectricTestRunner.class)
public class BackServiceTest {
    private static final int LONDON = 2643743;
    private final Application app = RuntimeEnvironment.getApplication();
    private WeatherService weatherService;
    /**
     * Kept by start() so later commands reach the same service and tearDown can destroy it.
     */
    private ServiceController<BackService> controller;

    /**
     * London stored as the shown city, as a search leaves it, in this test's own database; the
     * reminder, on by default, is off unless a test turns it on.
     */
    @Before
    public void setUp() throws Exception {
        weatherService = RunSupport.startWeatherService();
        WeatherCurrentBean london = new WeatherCurrentBean();
        london.setCityId(LONDON);
        london.setName("London");
        london.setDescription("stored");
        london.setLat("51.51");
        london.setLon("-0.13");
        WeatherDatabase.saveCurrentWeather(app, london);
        SettingsPrefs.setNeedShowCity(app, LONDON);
        // Off, so a refresh does not start LocationUpdateService; the periodic test turns it on to
        // count those starts.
        SettingsPrefs.setAutoLocationEnabled(app, false);
        SettingsPrefs.setRemindCheckbox(app, false);
    }

    @After
    public void tearDown() {
        if (controller != null) controller.destroy();
        weatherService.stop();
    }

    private void start(Intent intent) {
        // Create, then one start command with start id 1, then idle so the work posted during
        // onStartCommand runs before any assertion.
        controller = Robolectric.buildService(BackService.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification notification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1123);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void notificationShowsCityWithFiveDaysAndFollowsTheSwitch() {
        // Five days one day (86400 s) apart with day temperatures from 10 to 14 °C.
        ArrayList<WeatherDayBean> days = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            WeatherDayBean day = new WeatherDayBean();
            day.setCity_id(LONDON);
            day.setDt(1_800_000_000L + i * 86400L);
            day.setDay(10 + i);
            days.add(day);
        }
        WeatherDatabase.saveDayWeather(app, days);
        // Refresh time set to now so the update field shows today's month and day.
        SettingsPrefs.setRefreshTime(app, System.currentTimeMillis());
        start(new Intent(app, BackService.class));

        Notification notification = notification();
        // The ongoing flag keeps the notification from being swiped away.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        View content = notification.contentView.apply(app, null);
        assertEquals("London", text(content, R.id.notification_city));
        // 32°F is 0 °C; the stored London bean's temperature was never set.
        assertEquals("32°F", text(content, R.id.notification_temp));
        assertEquals("stored", text(content, R.id.notification_desc));
        assertEquals(TimeFormat.formatMonthDay(System.currentTimeMillis()), text(content, R.id.notification_update));
        View big = notification.bigContentView.apply(app, null);
        // The fifth day holds 14 °C: 14 × 9/5 + 32 = 57.2, shown as 57°F in the expanded view.
        assertEquals("57°F", text(big, R.id.day_5_temp));
        assertEquals(TimeFormat.formatWeekday(days.get(4).getDt() * 1000L), text(big, R.id.day_5_time));

        // The pref is changed first, then the broadcast makes the service read it and cancel the
        // notification.
        SettingsPrefs.setNotificationSwitch(app, false);
        app.sendBroadcast(new Intent("notification_switch"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(notification());
    }

    /**
     * Robolectric drops updates sent by provider and partial ones; the system hands them to each
     * placed widget, a partial update applied onto its views.
     */
    @Implements(AppWidgetManager.class)
    public static class ShadowWidgetHost extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Sends the provider-wide update on to every widget id of that provider through the
            // id-based update.
            updateAppWidget(getAppWidgetIds(provider), views);
        }

        @Implementation
        protected void partiallyUpdateAppWidget(int[] ids, RemoteViews views) {
            // reapply keeps each widget's view tree and applies only the actions in views, as a
            // partial update does.
            for (int id : ids) views.reapply(RuntimeEnvironment.getApplication(), getViewFor(id));
        }
    }

    @Test
    @Config(shadows = ShadowWidgetHost.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // turned frames take their real size
    public void widgetShowsDateAndWeatherAndItsRefreshTapSpinsAtLeastThreeSeconds() throws Exception {
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        // Placing the widget makes its provider start BackService; that start intent is taken from
        // the queue and used by start().
        int widgetId = shadowOf(widgets).createWidget(WeatherNormalWidget.class, R.layout.weather_normal_widget);
        shadowOf(widgets).setAlwaysRecreateViewsDuringUpdate(true); // as on a phone, a full update replaces the views
        start(shadowOf(app).getNextStartedService());
        final Supplier<View> widget = () -> shadowOf(widgets).getViewFor(widgetId);
        // Today in the widget's dotted date format.
        final String today = TimeFormat.formatDotDate(System.currentTimeMillis());
        // The clock's ticks keep the weather that the service put on the widget.
        idleUntil(() -> text(widget.get(), R.id.tv_date).equals(today) && text(widget.get(), R.id.tv_city).equals("London")
                && widget.get().findViewById(R.id.iv_refresh).hasOnClickListeners());
        assertEquals(today, text(widget.get(), R.id.tv_date));
        assertEquals("London", text(widget.get(), R.id.tv_city));

        // Width of the refresh icon's bitmap at rest, compared later with a turned frame.
        final int still = frame(widget.get()).getWidth();
        widget.get().findViewById(R.id.iv_refresh).performClick();
        // Runs main-looper tasks one at a time, at most 20, stopping once the tap has stamped the
        // refresh time, so the spinner's frames are not all run.
        for (int i = 0; i < 20 && SettingsPrefs.getRefreshTime(app) == 0; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        long tapped = System.currentTimeMillis();
        assertNotEquals(0, SettingsPrefs.getRefreshTime(app));
        SettingsPrefs.setRefreshTime(app, 0); // a tap that is not ignored stamps the time again
        // Robolectric's SystemClock.sleep does not wait, so the spinner floods the main looper with
        // frames; within its 3 s the next taps and the outcome go straight to the service's receiver.
        BroadcastReceiver receiver = shadowOf(app).getRegisteredReceivers().stream()
                .filter(w -> w.getIntentFilter().hasAction("click_refresh_10")).findFirst().get().getBroadcastReceiver();
        // A second tap during the spin, the success signal and a third tap: none of them stamps
        // the time, as the 0 checked below shows.
        receiver.onReceive(app, new Intent("click_refresh_10"));
        receiver.onReceive(app, new Intent("weather_success_action"));
        receiver.onReceive(app, new Intent("click_refresh_10"));
        // Confirms the taps fell inside the 3 s window, so their being ignored is the rule under
        // test.
        assertTrue(System.currentTimeMillis() - tapped < 3000);
        assertEquals(0, SettingsPrefs.getRefreshTime(app));

        // A turned frame, wider than the icon, changes the icon alone.
        idleUntil(() -> frame(widget.get()).getWidth() > still);
        assertTrue(frame(widget.get()).getWidth() > still);
        assertEquals("London", text(widget.get(), R.id.tv_city));
        // The fetched weather then replaces the stored description; the city stays London, and
        // country and temperature come from the fetch.
        idleUntil(() -> text(widget.get(), R.id.tv_descript).equals("broken clouds"));
        assertEquals("London", text(widget.get(), R.id.tv_city));
        assertEquals("GB", text(widget.get(), R.id.tv_country));
        assertEquals("48°F", text(widget.get(), R.id.tv_temp));

        // After 3.5 s of real time the spin is over, so a new tap is taken and stamps the time
        // again.
        idleUntil(() -> System.currentTimeMillis() - tapped > 3500);
        receiver.onReceive(app, new Intent("click_refresh_10"));
        assertNotEquals(0, SettingsPrefs.getRefreshTime(app));
        // Success ends this second refresh.
        receiver.onReceive(app, new Intent("weather_success_action"));
        Thread.sleep(3500); // this spinner ends before the service is destroyed
    }

    /**
     * The bitmap currently on the refresh icon; its width grows when the frame is turned.
     */
    private static Bitmap frame(View widget) {
        return ((BitmapDrawable) ((ImageView) widget.findViewById(R.id.iv_refresh)).getDrawable()).getBitmap();
    }

    @Test
    public void periodicRefreshRunsOncePerIntervalUntilSetToZero() {
        // Auto location on, so each refresh appears as a LocationUpdateService start that can be
        // counted.
        SettingsPrefs.setAutoLocationEnabled(app, true);
        SettingsPrefs.setAutoRefreshTime(app, 60_000);
        start(new Intent(app, BackService.class));
        // Each count drains the queue: none at start, then one new start after each further 60 s
        // means exactly one refresh per interval.
        assertEquals(0, locationRefreshes());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(1, locationRefreshes());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(1, locationRefreshes());

        // Interval 0 is stored, then a start carrying auto_refresh_time makes the service read it
        // again; five minutes then pass with no refresh.
        SettingsPrefs.setAutoRefreshTime(app, 0);
        controller.withIntent(new Intent(app, BackService.class).putExtra("auto_refresh_time", true)).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals(0, locationRefreshes());
    }

    /** Takes and counts the LocationUpdateService starts: refreshCity in auto-location mode. */
    private int locationRefreshes() {
        int count = 0;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(LocationUpdateService.class.getName())) count++;
        }
        return count;
    }

    @Test
    public void reminderShowsTheDailyForecastOnceADayAndNotWhenOff() throws Exception {
        // The reminder is due only within its set hour: a start in an hour's last minute waits
        // for the next hour, so the hour (and the day) can't change while the test runs.
        Calendar now = Calendar.getInstance();
        // (60 − seconds) × 1000 ms reaches the top of the next hour; at :59:40 it sleeps 20 s.
        if (now.get(Calendar.MINUTE) == 59) Thread.sleep((60 - now.get(Calendar.SECOND)) * 1000L);
        // Reminder set to the current hour at minute 0, so it is due now.
        SettingsPrefs.setRemindHour(app, Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        SettingsPrefs.setRemindMinute(app, 0);
        start(new Intent(app, BackService.class));
        // With the checkbox off from setUp, 1.5 s of real ticks must start no activity.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        // Once on, a tick fetches the forecast, stores six days for London, records today as the
        // show date and starts RemindActivity.
        SettingsPrefs.setRemindCheckbox(app, true);
        Thread.sleep(2500); // the fetch's answer waits for the busy main thread while the ticks go on
        // The array lets the lambda keep the intent it took from the queue.
        final Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(RemindActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(6, WeatherDatabase.findDayWeather(app, LONDON).size());
        assertEquals(TimeFormat.formatDotDate(System.currentTimeMillis()), SettingsPrefs.getRemindShowTime(app));
        RemindActivity remind = Robolectric.buildActivity(RemindActivity.class, started[0]).setup().get();
        assertEquals("broken clouds", text(remind.getWindow().getDecorView(), R.id.tv_descript));

        // Further ticks in the same hour start nothing more, so the reminder shows once a day.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void alarmIsSetForNextSevenOClockDailyAndItsStartOnlyRefreshesTheNotification() {
        // A start with show_notification posts the notification and sets no alarm.
        start(new Intent(app, BackService.class).putExtra("show_notification", true));
        assertNotNull(notification());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // A plain start on the same service schedules the daily alarm.
        controller.withIntent(new Intent(app, BackService.class)).startCommand(0, 2);
        Calendar seven = Calendar.getInstance();
        // Today at 07:00:00.000 local time, moved to tomorrow if already past; at 08:15 it becomes
        // tomorrow's 07:00.
        seven.set(seven.get(Calendar.YEAR), seven.get(Calendar.MONTH), seven.get(Calendar.DATE), 7, 0, 0);
        seven.set(Calendar.MILLISECOND, 0);
        if (seven.getTimeInMillis() < System.currentTimeMillis()) seven.add(Calendar.DATE, 1);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(seven.getTimeInMillis(), alarm.triggerAtTime);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        // The alarm's PendingIntent carries show_notification, so its daily start only refreshes
        // the notification, as the first start did.
        assertTrue(shadowOf(alarm.operation).getSavedIntent().getBooleanExtra("show_notification", false));
    }
}
