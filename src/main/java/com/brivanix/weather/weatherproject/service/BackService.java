/*
 * Keeps the normal home-screen widget, the weather notification and a daily reminder up to date in
 * the background. onCreate decodes the icon bitmaps and registers a receiver for four broadcast
 * actions. onStartCommand then starts a one-second timer that sets the date, click intents and
 * reminder check, an hourly timer that redraws the weather, and a daily repeating alarm. A widget
 * tap starts a fetch and a thread that spins the refresh icon until a success or fail broadcast
 * arrives. refreshRequested, refreshing, iconRotation, refreshIcon and currentWeather are shared
 * between the main thread, the timer threads and the spin thread.
 */
package com.brivanix.weather.weatherproject.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.brivanix.weather.weatherproject.activity.MainActivity;
import com.brivanix.weather.weatherproject.activity.RemindActivity;
import com.brivanix.weather.weatherproject.appwidgets.WeatherBigWidget;
import com.brivanix.weather.weatherproject.appwidgets.WeatherNormalWidget;
import com.brivanix.weather.weatherproject.appwidgets.WeatherSmallWidget;
import com.brivanix.weather.weatherproject.bean.WeatherCurrentBean;
import com.brivanix.weather.weatherproject.bean.WeatherDayBean;
import com.brivanix.weather.weatherproject5.R;
import com.google.android.gms.maps.model.LatLng;

import app.weather.util.AnalyticsTracker;
import app.weather.util.SettingsPrefs;
import app.weather.util.TimeFormat;
import app.weather.util.WeatherDatabase;
import app.weather.util.WeatherFetcher;
import app.weather.util.WeatherNotification;
import app.weather.util.WeatherUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BackService extends Service {

    /**
     * Holds the last non-null current weather, written by message 1 and by updateWidgetWeather.
     * The widget temperature therefore falls back to it when a later read returns null.
     */
    private WeatherCurrentBean currentWeather = null;
    /**
     * alarmManager and alarmIntent are set by scheduleDailyAlarm and nulled together by
     * cancelAlarm, so a null alarmIntent means the next schedule builds a new PendingIntent.
     */
    private AlarmManager alarmManager;
    private PendingIntent alarmIntent;

    private AppWidgetManager appWidgetManager;
    private WeatherNotification notificationHelper;
    /**
     * Each start method cancels its old timer before creating a new one, so at most one of each
     * runs.
     */
    private Timer refreshTimer;
    private Timer hourTimer;
    /**
     * True only while the spin thread runs; the receiver reads it on the main thread to reject
     * taps.
     */
    private boolean refreshing;
    /** True while the reminder's daily fetch is in flight, so later ticks start no other. */
    private volatile boolean remindFetching;

    /**
     * Eighteen bitmaps, decoded once in loadIcons and handed out by getIconBitmap instead of
     * decoding on every update.
     */
    private Bitmap icon01d;
    private Bitmap icon01n;
    private Bitmap icon02d;
    private Bitmap icon02n;
    private Bitmap icon03d;
    private Bitmap icon03n;
    private Bitmap icon04d;
    private Bitmap icon04n;
    private Bitmap icon09d;
    private Bitmap icon09n;
    private Bitmap icon10d;
    private Bitmap icon10n;
    private Bitmap icon11d;
    private Bitmap icon11n;
    private Bitmap icon13d;
    private Bitmap icon13n;
    private Bitmap icon50d;
    private Bitmap icon50n;


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationHelper = new WeatherNotification(this);
        // The icons must be decoded before any notification or widget update, because
        // getIconBitmap returns these fields as they are.
        loadIcons();
        IntentFilter filter = new IntentFilter();
        filter.addAction("weather_success_action");
        filter.addAction("click_refresh_10");
        filter.addAction("notification_switch");
        filter.addAction("weather_fail_action");
        // The receiver is unregistered in onDestroy. Its actions are plain strings, so it hears
        // both the widget's refresh click and the fetch result broadcasts.
        registerReceiver(actionReceiver, filter);

        // A nonzero interval starts the periodic refresh chain at creation, without waiting for a
        // start intent with the auto_refresh_time extra.
        if (SettingsPrefs.getAutoRefreshTime(this) != 0) schedulePeriodicRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("BackService.onDestroy");
        // Every repeating source is stopped and the receiver removed before the restart below, so
        // the old instance leaves no callbacks behind.
        refreshHandler.removeCallbacks(periodicRefresh);
        stopWidgetTimer();
        stopHourlyTimer();
        cancelAlarm();
        unregisterReceiver(actionReceiver);
        Intent restartIntent = new Intent(this, BackService.class);
        // Starts the service again after teardown; the new instance runs onCreate, which registers
        // the receiver and schedules refresh again.
        startService(restartIntent);
    }

    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 refreshes the notification. It runs on the main looper, so posts from the
            // receiver and from onStartCommand are handled one at a time.
            if (msg.what == 1) {
                if (SettingsPrefs.isNotificationSwitch(BackService.this)) {
                    currentWeather = WeatherFetcher.getInstance().getCurrentWeather(BackService.this, SettingsPrefs.getNeedShowCity(BackService.this));
                    if (currentWeather != null) {
                        notificationHelper.showNotification(BackService.this, currentWeather.getName(),
                                WeatherUtils.formatTemperature(currentWeather.getTemp(), BackService.this, 18, 16),
                                currentWeather.getDescription(),
                                TimeFormat.formatMonthDay(SettingsPrefs.getRefreshTime(BackService.this)),
                                getIconBitmap(currentWeather.getIcon()),currentWeather.getIcon());
                    }
                } else {
                    notificationHelper.cancelNotification(BackService.this);
                }
            } else if (msg.what == 2) {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(BackService.this);
                // Each frame turns the icon 5 degrees counterclockwise: 0, -5, -10 … -355, then
                // -360 % 360 gives -0 and the cycle repeats.
                iconRotation = (iconRotation - 5) % 360;
                RemoteViews views = new RemoteViews(getPackageName(), R.layout.weather_normal_widget);
                views.setImageViewBitmap(R.id.iv_refresh, refreshIcon);
                ComponentName resolvedComponentName = new ComponentName(BackService.this, WeatherNormalWidget.class);
                // A partial update turns only the icon, so the widget keeps its weather and taps.
                appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(resolvedComponentName), views);
            }

        }
    };

    private Bitmap refreshIcon;
    /**
     * Set on a tap and cleared by the success or fail broadcast; while true it keeps the spin loop
     * going.
     */
    private Boolean refreshRequested = false;
    /**
     * Degrees, changed only by message 2 on the main thread and read by the spin thread for the
     * next frame.
     */
    private float iconRotation = 0;

    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("weather_success_action")) {
                updateWidgetWeather();
                // The widget is redrawn and the notification update queued before the flag is
                // cleared, which lets the spin loop end.
                messageHandler.sendEmptyMessageDelayed(1, 0);
                refreshRequested = false;
            }else if(intent.getAction().equals("notification_switch")){
                messageHandler.sendEmptyMessageDelayed(1, 0);
            }else if(intent.getAction().equals("weather_fail_action")){
                refreshRequested = false;
            } else if (intent.getAction().equals("click_refresh_10")) {
                AnalyticsTracker.getInstance(context).trackEvent("小部件", "点击", "刷新");
                // A second tap is ignored while a fetch is pending or the icon is still spinning.
                // For example, a tap 2 s after a fast fetch finished is dropped until the 3-second
                // spin ends.
                if (!refreshRequested && !refreshing) {
                    refreshRequested = true;
                    // The fetch is requested first; its outcome comes back only as a
                    // weather_success_action or weather_fail_action broadcast.
                    WeatherFetcher.refreshCity(BackService.this, SettingsPrefs.getNeedShowCity(BackService.this));
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            refreshing = true;
                            // Each frame rotates this original, never the previous frame, so
                            // repeated rotations do not add up blur.
                            Bitmap refreshIconOriginal = BitmapFactory.decodeResource(getResources(), R.drawable.widget_refresh);
                            long t1 = System.currentTimeMillis();
                            // Spin the refresh icon for at least 3 seconds and until the refresh finishes
                            while (System.currentTimeMillis() - t1 <= 3000 || refreshRequested) {
                                // Frames are posted about every 10 ms. If the result arrives after
                                // 1 s, spinning lasts until 3 s; if it arrives after 5 s, spinning
                                // stops once the flag clears at 5 s.
                                refreshIcon = rotateBitmap(refreshIconOriginal, iconRotation);
                                messageHandler.sendEmptyMessage(2);
                                SystemClock.sleep(10);
                            }
                            refreshing = false;
                        }
                    }).start();

                }
            }

        }
    };

    private Handler refreshHandler = new Handler();
    private Runnable periodicRefresh = new Runnable() {
        @Override
        public void run() {
            // The interval is read again after each refresh, so a changed setting takes effect on
            // the next post, and 0 ends the chain after this run.
            WeatherFetcher.refreshCity(BackService.this, SettingsPrefs.getNeedShowCity(BackService.this));
            long interval = SettingsPrefs.getAutoRefreshTime(BackService.this);
            if (interval > 0) {
                refreshHandler.postDelayed(this, interval);
            }
        }
    };

    private void schedulePeriodicRefresh() {
        long interval = SettingsPrefs.getAutoRefreshTime(this);
        refreshHandler.removeCallbacks(periodicRefresh); // avoid duplicate timers
        if (interval > 0) {
            refreshHandler.postDelayed(periodicRefresh, interval);
        }
    }

    /**
     * Returns a new bitmap whose size follows the rotated bounds, so at angles that are not
     * multiples of 90 it is larger than the source; the filter flag smooths the edges.
     */
    private Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.reset();
        matrix.setRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    private Bitmap getIconBitmap(String icon) {
        // Null, empty and unrecognized codes all fall back to icon01d. For example, "02n" gives
        // icon02n and "xyz" gives icon01d.
        Bitmap iconBitmap = icon01d;
        if (icon == null || icon.length() == 0) {
            iconBitmap = icon01d;
        } else {
            if (icon.equals("01d")) {
                iconBitmap = icon01d;
            } else if (icon.equals("01n")) {
                iconBitmap = icon01n;
            } else if (icon.equals("02d")) {
                iconBitmap = icon02d;
            } else if (icon.equals("02n")) {
                iconBitmap = icon02n;
            } else if (icon.equals("03d")) {
                iconBitmap = icon03d;
            } else if (icon.equals("03n")) {
                iconBitmap = icon03n;
            } else if (icon.equals("04d")) {
                iconBitmap = icon04d;
            } else if (icon.equals("04n")) {
                iconBitmap = icon04n;
            } else if (icon.equals("09d")) {
                iconBitmap = icon09d;
            } else if (icon.equals("09n")) {
                iconBitmap = icon09n;
            } else if (icon.equals("10d")) {
                iconBitmap = icon10d;
            } else if (icon.equals("10n")) {
                iconBitmap = icon10n;
            } else if (icon.equals("11d")) {
                iconBitmap = icon11d;
            } else if (icon.equals("11n")) {
                iconBitmap = icon11n;
            } else if (icon.equals("13d")) {
                iconBitmap = icon13d;
            } else if (icon.equals("13n")) {
                iconBitmap = icon13n;
            } else if (icon.equals("50d")) {
                iconBitmap = icon50d;
            } else if (icon.equals("50n")) {
                iconBitmap = icon50n;
            }
        }
        return iconBitmap;
    }

    /**
     * Called once from onCreate; the decoded bitmaps stay in memory for the life of the service.
     */
    private void loadIcons() {
        icon01d = BitmapFactory.decodeResource(getResources(), R.drawable.weather_icon_01d);
        icon01n = BitmapFactory.decodeResource(getResources(), R.drawable.weather_icon_01n);
        icon02d = BitmapFactory.decodeResource(getResources(), R.drawable.weather_icon_02d);
        icon02n = BitmapFactory.decodeResource(getResources(), R.drawable.weather_icon_02n);
        icon03d = BitmapFactory.decodeResource(getResources(), R.drawable.weather_icon_03d);
        icon03n = BitmapFactory.decodeResource(getResources(), R.drawable.weather_icon_03n);
        icon04d = BitmapFactory.decodeResource(getResources(), R.drawable.weather_icon_04d);
        icon04n = BitmapFactory.decodeResource(getResources(), R.drawable.weather_icon_04n);
        icon09d = BitmapFactory.decodeResource(getResources(), R.drawable.weather_icon_09d);
        icon09n = BitmapFactory.decodeResource(getResources(), R.drawable.weather_icon_09n);
        icon10d = BitmapFactory.decodeResource(getResources(), R.drawable.weather_icon_10d);
        icon10n = BitmapFactory.decodeResource(getResources(), R.drawable.weather_icon_10n);
        icon11d = BitmapFactory.decodeResource(getResources(), R.drawable.weather_icon_11d);
        icon11n = BitmapFactory.decodeResource(getResources(), R.drawable.weather_icon_11n);
        icon13d = BitmapFactory.decodeResource(getResources(), R.drawable.weather_icon_13d);
        icon13n = BitmapFactory.decodeResource(getResources(), R.drawable.weather_icon_13n);
        icon50d = BitmapFactory.decodeResource(getResources(), R.drawable.weather_icon_50d);
        icon50n = BitmapFactory.decodeResource(getResources(), R.drawable.weather_icon_50n);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start, whatever its extras, first queues a notification update.
        messageHandler.sendEmptyMessageDelayed(1, 0);

        // An intent carrying auto_refresh_time only reschedules the refresh chain when the extra
        // is true; it leaves the timers and alarm untouched.
        if (intent != null && intent.getExtras() != null && intent.hasExtra("auto_refresh_time")) {
            if (intent.getBooleanExtra("auto_refresh_time", false)) {
                schedulePeriodicRefresh();
            }

        } else {
            // A null intent from a sticky restart or a plain start resets both timers and the
            // alarm. The alarm's own intent carries show_notification, so its daily firing only
            // refreshes the notification.
            if (intent == null || intent.getExtras() == null || !intent.hasExtra("show_notification")) {
                startWidgetTimer();
                startHourlyTimer();
                cancelAlarm();
                // cancelAlarm nulls both alarm fields first, so scheduleDailyAlarm builds a fresh
                // PendingIntent.
                scheduleDailyAlarm();

            }
        }
        return START_STICKY;
    }

    /**
     * Redraws the weather on the Timer's background thread, not on the main thread.
     */
    private void startHourlyTimer() {
        System.out.println("BackService.startWidgetTimerHour");
        stopHourlyTimer();
        hourTimer =new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                updateWidgetWeather();
            }
        };
        // First run after 1 s, then every hour.
        hourTimer.schedule(task, 1000, AlarmManager.INTERVAL_HOUR);
    }

    /**
     * Runs on the Timer's own thread every second, starting immediately.
     */
    private void startWidgetTimer() {
        stopWidgetTimer();
        refreshTimer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                long now = System.currentTimeMillis();
                // Called on every tick; its early returns make most ticks cheap.
                showReminderIfDue();
                TimeFormat.formatTime(BackService.this, now);
                String clockDate = TimeFormat.formatDotDate(System.currentTimeMillis());

                appWidgetManager = AppWidgetManager.getInstance(BackService.this);
                RemoteViews views = new RemoteViews(getPackageName(), R.layout.weather_normal_widget);
                views.setTextViewText(R.id.tv_date, clockDate);
                // A partial update adds the date and both click intents to the widget's views, so
                // the weather that updateWidgetWeather set stays; the intents are set again on
                // every tick, since that full update drops them.
                Intent activityIntent = new Intent(BackService.this, MainActivity.class);
                activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                views.setOnClickPendingIntent(R.id.rl_layout, PendingIntent.getActivity(BackService.this, 1, activityIntent, 0));

                Intent refreshIntent = new Intent("click_refresh_10");
                views.setOnClickPendingIntent(R.id.iv_refresh, PendingIntent.getBroadcast(BackService.this,
                        1, refreshIntent, PendingIntent.FLAG_CANCEL_CURRENT));

                ComponentName resolvedComponentName = new ComponentName(BackService.this, WeatherNormalWidget.class);
                // An uncaught exception in a TimerTask would end the Timer's thread and all later
                // ticks, so failures are only printed.
                try {
                    appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(resolvedComponentName), views);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

        };
        // Starts with no delay and then runs every 1000 ms.
        refreshTimer.schedule(task, 0, 1000);
    }


    /**
     * Builds a fresh view set, fills only the fields that have data, and applies it to the normal
     * widget with a full update.
     */
    private void updateWidgetWeather() {
        System.out.println("BackService.updateWidgetWeatherMessage");

        int[] IDS_DAYS = new int[]{R.id.tv_day_1, R.id.tv_day_2, R.id.tv_day_3, R.id.tv_day_4, R.id.tv_day_5};
        int[] IDS_DAYS_ICON = new int[]{R.id.iv_day_icon_1, R.id.iv_day_icon_2, R.id.iv_day_icon_3, R.id.iv_day_icon_4, R.id.iv_day_icon_5};

        // Both reads use the city chosen in settings, so the current weather and the forecast
        // refer to the same place.
        WeatherCurrentBean currentW = WeatherFetcher.getInstance().getCurrentWeather(this, SettingsPrefs.getNeedShowCity(this));
        List<WeatherDayBean> daysForecast = WeatherFetcher.getInstance().getDayForecasts(this, SettingsPrefs.getNeedShowCity(this));
        String currentCityName = "";
        String currentSun = "";
        String currentCountry = "";
        String currentDescript = "";
        String currentTemp = "";
        String currentSpeed = "";
        String currentHum = "";
        String currentMax = "";
        String currentMin = "";
        Bitmap iconCurrent = null;

        // Fields stay empty when no weather is available, and the checks below then skip those
        // views.
        if (currentW != null) {
            currentWeather = currentW;
            currentCityName = currentWeather.getName();
            currentCountry = currentWeather.getCountry();
            currentDescript = currentWeather.getDescription();
            iconCurrent = getIconBitmap(currentWeather.getIcon());
            currentTemp = currentWeather.getTemp() + "";
            currentSpeed = currentWeather.getSpeed() + "m/s";
            currentHum = currentWeather.getHumidity() + "%";
            // Sunrise and sunset are in seconds. The long literal makes the product long, so
            // 3,000,000 s gives 3,000,000,000 ms, which is past the int maximum of 2,147,483,647.
            currentSun = TimeFormat.formatTime(this,currentWeather.getSunrise()*1000L)+"/"+TimeFormat.formatTime(this, currentWeather.getSunset()*1000L);
        }

        // Forecasts with fewer than five days are ignored; otherwise the first day supplies
        // today's max and min.
        if (daysForecast != null && daysForecast.size() >= 5) {
            for (int i = 0; i < daysForecast.size() && i <= 4; i++) {
                WeatherDayBean dayF = daysForecast.get(i);
                if (dayF != null) {
                    String max = (String.valueOf(dayF.getMax()));
                    String min = (String.valueOf(dayF.getMin()));
                    String dayName = TimeFormat.getWeekdayName(dayF.getDt(), this,false);
                    getIconBitmap(dayF.getIcon());
                }
            }
            currentMax = daysForecast.get(0).getMax() + "";
            currentMin = daysForecast.get(0).getMin() + "";
        }


        appWidgetManager = AppWidgetManager.getInstance(this);
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.weather_normal_widget);

        if (!TextUtils.isEmpty(currentMax)) {
        }

        if (!TextUtils.isEmpty(currentMin)) {
        }


        if (!TextUtils.isEmpty(currentCityName)) views.setTextViewText(R.id.tv_city, currentCityName);
        if (!TextUtils.isEmpty(currentCountry)) views.setTextViewText(R.id.tv_country, currentCountry);
        if (!TextUtils.isEmpty(currentDescript)) {
            views.setTextViewText(R.id.tv_descript, currentDescript);
        }
        if (iconCurrent != null) views.setImageViewBitmap(R.id.iv_icon, iconCurrent);
        // Uses the field rather than currentW, so a null read still shows the last known
        // temperature.
        if (currentWeather != null) views.setTextViewText(R.id.tv_temp, WeatherUtils.formatTemperature(currentWeather.getTemp(), this, 65, 20));

        ComponentName normalWidget = new ComponentName(this, WeatherNormalWidget.class);
        ComponentName smallWidget = new ComponentName(this, WeatherSmallWidget.class);
        ComponentName bigWidget = new ComponentName(this, WeatherBigWidget.class);

        // Only the normal widget is updated here.
        appWidgetManager.updateAppWidget(normalWidget, views);
    }

    private void stopWidgetTimer() {
        // Nulling after cancel lets the stop methods be called again safely when nothing is
        // running.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    private void stopHourlyTimer() {
        if (hourTimer != null) {
            hourTimer.cancel();
            hourTimer = null;
        }
    }

    // Prompt for weather reminder at the set time (once per day).
    private void showReminderIfDue() {
        // Example: with the reminder set for 7:30, ticks from 7:30 to 7:59 pass the time check,
        // while 7:29 and 8:00 do not. The dotted date stored on success blocks the rest of that
        // day.
        long now = System.currentTimeMillis();
        if (!SettingsPrefs.isRemindCheckbox(this)) return;
        String lastShown = SettingsPrefs.getRemindShowTime(this);
        if (lastShown.equals(TimeFormat.formatDotDate(now))) return; // already shown today

        Calendar calendar = Calendar.getInstance();
        int nowHour   = calendar.get(Calendar.HOUR_OF_DAY);
        int nowMinute = calendar.get(Calendar.MINUTE);
        int setHour   = SettingsPrefs.getRemindHour(this);
        int setMinute = SettingsPrefs.getRemindMinute(this);
        if (nowHour != setHour || nowMinute < setMinute) return; // not yet time

        // Need a location to fetch the day forecast
        WeatherCurrentBean current = WeatherDatabase.findCurrentWeather(this, SettingsPrefs.getNeedShowCity(this));
        // Without stored current weather there are no coordinates, so the check waits for a later
        // tick.
        if (current == null) return;

        LatLng loc = null;
        try {
            // A latitude or longitude that fails to parse leaves loc null; the next tick tries
            // again.
            loc = new LatLng(Double.parseDouble(current.getLat()), Double.parseDouble(current.getLon()));
        } catch (Exception e) { e.printStackTrace(); }
        if (loc == null) return;

        // Fetch day forecast for this location and show RemindActivity once data arrives.
        // setRemindShowTime is called only on success, so the reminder retries until the fetch succeeds.
        if (remindFetching) return;
        // Volatile, because the timer thread sets it and the fetch callback may clear it on
        // another thread.
        remindFetching = true;
        WeatherFetcher.getInstance().fetchDailyList(this, loc.latitude, loc.longitude, new WeatherFetcher.DataCallback() {
            @Override
            public void onSuccess(Object data) {
                // A null or non-list result clears the flag without marking the day shown, so a
                // later tick fetches again.
                if (data != null && data instanceof ArrayList) {
                    SettingsPrefs.setRemindShowTime(BackService.this);
                    ArrayList<WeatherDayBean> dayList = (ArrayList<WeatherDayBean>) data;
                    // The list is saved to the database and to WeatherFetcher.cachedDays before
                    // the activity starts.
                    WeatherDatabase.saveDayWeather(BackService.this, dayList);
                    WeatherFetcher.cachedDays = dayList;
                    Intent intent = new Intent(BackService.this, RemindActivity.class);
                    // Starting an activity from a Service context requires FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                remindFetching = false;
            }
            @Override public void onFailure() { remindFetching = false; }
        });
    }

    public void createAlarmIntent() {
        Intent i = new Intent(this, BackService.class);
        i.putExtra("show_notification", true);
        // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras; the show_notification extra makes the alarm's start skip the timer reset.
        alarmIntent = PendingIntent.getService(this, 1, i, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public void scheduleDailyAlarm() {
        // Any alarm still set is cancelled first, so repeated calls leave only one alarm.
        if (alarmIntent != null && alarmManager != null) {
            alarmManager.cancel(alarmIntent);
        }
        if (alarmIntent == null) {
            createAlarmIntent();
        }

        long startTime = TimeFormat.getDayStartTime(System.currentTimeMillis());
        // A start time that is already past moves one day ahead, so the first firing is never in
        // the past.
        if (startTime < System.currentTimeMillis()) startTime = startTime + AlarmManager.INTERVAL_DAY;

        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        System.out.println("time------->" + TimeFormat.formatDateTime(startTime));
        // RTC_WAKEUP follows wall-clock time and wakes the device, then repeats every 24 hours.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, startTime, AlarmManager.INTERVAL_DAY, alarmIntent);
    }

    public void cancelAlarm() {
        if (alarmManager != null && alarmIntent != null) {
            // Both fields are nulled below even when nothing was scheduled, so a later schedule
            // always builds a new PendingIntent.
            alarmManager.cancel(alarmIntent); // kill the pending alarm
        }
        // Clear the references
        alarmManager = null;
        alarmIntent = null;
    }


}
