/*
 * Lets the user view and change the weather settings: temperature, wind, pressure and distance
 * units, the auto-refresh interval, the reminder time, the notification switch and the displayed
 * city. onCreate injects the views, fills them from SettingsPrefs through loadSettings and
 * onResume, then attaches listeners. Each row click opens a dialog or picker. Its callback writes
 * the choice back to SettingsPrefs, updates the row's label and records an analytics event.
 * Changes the caller must react to are flagged in the static settingsChanged and as extras on
 * launchIntent, which the back button and the toolbar arrow return through setResult.
 */
package com.brivanix.weather.weatherproject.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brivanix.weather.weatherproject.bean.WeatherCurrentBean;
import com.brivanix.weather.weatherproject.service.BackService;
import com.brivanix.weather.weatherproject5.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import app.weather.util.AnalyticsTracker;
import app.weather.util.SettingsPrefs;
import app.weather.util.WeatherFetcher;

/**
 * Row clicks arrive through onRowClick, and the notification switch reports to this class's own
 * onCheckedChanged.
 */
@ContentView(R.layout.activity_setting)
public class SettingActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener{


    @ViewInject(R.id.toolbar)
    Toolbar toolbar;
    @ViewInject(R.id.cb_remind)
    SwitchCompat remindSwitch;
    @ViewInject(R.id.tv_auto_refresh_content)
    TextView autoRefreshText;
    @ViewInject(R.id.tv_use_current_local_content)
    TextView localText;
    @ViewInject(R.id.tv_unit_content_wind)
    TextView windText;
    @ViewInject(R.id.cb_notification)
    SwitchCompat notificationSwitch;
    @ViewInject(R.id.tv_unit_content_pressure)
    TextView pressureText;
    @ViewInject(R.id.tv_unit_content_distance)
    TextView distanceText;
    @ViewInject(R.id.tv_weather_remind_content)
    TextView remindTimeText;

    @ViewInject(R.id.tv_unit_content)
    TextView unitText;

    /**
     * Serves as the result intent: dialogs and onActivityResult add extras to it, and
     * onBackPressed and the toolbar arrow pass it to setResult. onCreate reassigns it from
     * getIntent once the activity is created.
     */
    private Intent launchIntent = getIntent();

    /**
     * Request code for the city picker; onActivityResult only acts on results that carry this
     * code.
     */
    private final int cityRequestCode = 500;
    /**
     * Decides between RESULT_OK and RESULT_CANCELED on leaving. Being static, it is shared by
     * every instance and keeps its value after this activity finishes. It is set by the
     * auto-refresh and temperature dialogs and by a city pick.
     */
    public static boolean settingsChanged = false;

    /**
     * Temperature unit as a dialog row when the screen opened: 0 for Fahrenheit, 1 for Celsius,
     * matching the row order in showTemperatureUnitDialog.
     */
    private int previousTempUnit = 0;

    /**
     * Shows the stored reminder time as HH:mm, padding single digits with a leading zero, so hour
     * 7 and minute 5 become 07:05. Called on load and after the time picker saves.
     */
    private void updateRemindTimeText(){
        int hour = SettingsPrefs.getRemindHour(this);
        int min = SettingsPrefs.getRemindMinute(this);
        String hourStr = hour + "";
        String minStr = min + "";
        if (hour < 10){
            hourStr = "0" + hourStr;
        }

        if (min < 10){
            minStr = "0" + minStr;
        }

        remindTimeText.setText(hourStr + ":" + minStr);
    }

    /**
     * Fills the reminder time, city, temperature and auto-refresh labels and both switches from
     * stored preferences; the wind, pressure and distance labels are filled in onResume instead.
     */
    private void loadSettings(){

        updateRemindTimeText();

        // The city label is set only when a current-weather record exists for the stored city id;
        // otherwise it keeps its layout text.
        int id = SettingsPrefs.getNeedShowCity(this);
        WeatherCurrentBean bean = WeatherFetcher.getInstance().getCurrentWeather(this,id);
        if (bean != null){
            localText.setText(bean.getName() + "," + bean.getCountry());
        }

        if(SettingsPrefs.isTemMode(getApplicationContext())) {
            unitText.setText(getString(R.string.tem_fahrenheit));
        } else {
            unitText.setText(getString(R.string.tem_celsius));
        }

        // The stored interval is a long, so it is turned into text and compared with each entry of
        // auto_refresh_values, and the label at the same index of auto_refresh_text is shown. The
        // two arrays must therefore stay parallel, and with no match the label is left unchanged.
        String[] autoRefreshValues = getResources().getStringArray(R.array.auto_refresh_values);
        String[] autoRefreshText = getResources().getStringArray(R.array.auto_refresh_text);

        long autoRefreshTime = SettingsPrefs.getAutoRefreshTime(this);
        if (autoRefreshTime + "" != null) {
            for (int i = 0; i < autoRefreshValues.length; i++) {
                if (autoRefreshValues[i].equals(autoRefreshTime + "")) {
                    this.autoRefreshText.setText(autoRefreshText[i]);
                    break;
                }
            }
        }

        // The switches are set before setListeners runs, so these calls neither write preferences
        // nor send the notification broadcast.
        remindSwitch.setChecked(SettingsPrefs.isRemindCheckbox(this));
        notificationSwitch.setChecked(SettingsPrefs.isNotificationSwitch(this));
    }

    /**
     * The notification switch goes through onCheckedChanged, which saves, tracks and broadcasts;
     * the reminder switch only saves its state.
     */
    private void setListeners(){
        notificationSwitch.setOnCheckedChangeListener(this);

        remindSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingsPrefs.setRemindCheckbox(SettingActivity.this, isChecked);
            }
        });

    }

    /**
     * Preselects the row whose value matches the stored interval, using the same string comparison
     * as loadSettings, and falls back to the first row when none match.
     */
    private void showAutoRefreshDialog(){
        int position = 0;
        final String[] values = getResources().getStringArray(R.array.auto_refresh_values);
        final String[] text = getResources().getStringArray(R.array.auto_refresh_text);
        long autoRefreshTime = SettingsPrefs.getAutoRefreshTime(this);
        if (autoRefreshTime + "" != null) {
            for (int i = 0; i < values.length; i++) {
                if (values[i].equals(autoRefreshTime + "")) {
                    position = i;
                    break;
                }
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);

        builder.setSingleChoiceItems(R.array.auto_refresh_text, position, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Picking any row, even the one already selected, marks settings as changed, saves
                // the parsed interval and starts BackService with the auto_refresh_time flag.
                SettingActivity.settingsChanged = true;
                // Entries of auto_refresh_values must parse as long; a non-numeric entry would
                // throw here before anything is saved.
                long autoRefreshTime = Long.parseLong(values[which]);
                autoRefreshText.setText(text[which]);
                AnalyticsTracker.getInstance(SettingActivity.this).trackEvent("设置界面", "点击", "自动刷新_" + text[which]);
                SettingsPrefs.setAutoRefreshTime(SettingActivity.this, autoRefreshTime);

                Intent intent = new Intent(SettingActivity.this, BackService.class);
                intent.putExtra("auto_refresh_time", true);
                startService(intent);

                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Saves the picked row as the distance unit index, which onResume later uses to index
     * diatance_units, so the stored index must stay within that array.
     */
    private void showDistanceUnitDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AlertDialog);
        builder.setTitle(R.string.Distance_units);
        builder.setSingleChoiceItems(R.array.diatance_units, SettingsPrefs.getDistanceUnits(this), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SettingsPrefs.setDistanceUnits(SettingActivity.this,which);
                dialog.dismiss();
                // Sets the wind_units extra on the result intent, the same flag that the wind and
                // pressure dialogs set.
                launchIntent.putExtra("wind_units",true);

                String[] units = getResources().getStringArray(R.array.diatance_units);
                distanceText.setText(units[which]);

                AnalyticsTracker.getInstance(SettingActivity.this).trackEvent("设置界面", "点击", "距离单位_" + units[which]);
            }
        });

        builder.setCancelable(true);
        builder.create().show();
    }

    /**
     * Same flow as the distance dialog, for pressure: save the index, dismiss, refresh the label
     * from the pressure array, track, and flag wind_units on the result intent.
     */
    private void showPressureUnitDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AlertDialog);
        builder.setTitle(R.string.pressure_units);
        builder.setSingleChoiceItems(R.array.pressure, SettingsPrefs.getPressureUnits(this), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SettingsPrefs.setPressureUnits(SettingActivity.this,which);
                dialog.dismiss();

                String[] units = getResources().getStringArray(R.array.pressure);
                pressureText.setText(units[which]);

                AnalyticsTracker.getInstance(SettingActivity.this).trackEvent("设置界面", "点击", "压力单位_" + units[which]);

                launchIntent.putExtra("wind_units",true);
            }
        });

        builder.setCancelable(true);
        builder.create().show();
    }
    /**
     * Same flow for wind units; the stored index selects both the checked row and the label text
     * from wind_units.
     */
    private void showWindUnitDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AlertDialog);
        builder.setTitle(R.string.wind_units_title);
        builder.setSingleChoiceItems(R.array.wind_units, SettingsPrefs.getWindUnits(this), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SettingsPrefs.setWindUnits(SettingActivity.this,which);
                dialog.dismiss();

                String[] units = getResources().getStringArray(R.array.wind_units);
                windText.setText(units[which]);
                AnalyticsTracker.getInstance(SettingActivity.this).trackEvent("设置界面", "点击", "风速单位_" + units[which]);

                launchIntent.putExtra("wind_units",true);
            }
        });

        builder.setCancelable(true);
        builder.create().show();
    }
    /**
     * Row 0 is Fahrenheit and row 1 is Celsius, so the checked row is 0 when isTemMode is true.
     */
    private void showTemperatureUnitDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AlertDialog);
        builder.setTitle(R.string.chose_weather_mode_dialog);
        builder.setSingleChoiceItems(R.array.temperature_mode, SettingsPrefs.isTemMode(getApplicationContext()) ? 0 : 1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which == 0) {
                    SettingsPrefs.setTemMode(getApplicationContext(), true);//华氏度
                    AnalyticsTracker.getInstance(SettingActivity.this).trackEvent("设置界面", "点击", "单位_华氏度");
                    unitText.setText(getString(R.string.tem_fahrenheit_icon));
                }
                else {
                    AnalyticsTracker.getInstance(SettingActivity.this).trackEvent("设置界面", "点击", "单位_摄氏度");
                    SettingsPrefs.setTemMode(getApplicationContext(), false);
                    unitText.setText(getString(R.string.tem_celsius_icon));
                }

                // Compares against the unit at launch, not the last pick. Suppose the screen
                // opened in Fahrenheit and the user picks Celsius, then Fahrenheit again. The
                // second pick leaves temUnitsChange false, while settingsChanged stays true from
                // the first change.
                if (previousTempUnit != which) {
                    settingsChanged = true;
                    launchIntent.putExtra("temUnitsChange", true);
                } else {
                    launchIntent.putExtra("temUnitsChange", false);
                }

                dialog.dismiss();
            }
        });

        builder.setCancelable(true);
        builder.create().show();
    }

    /**
     * One handler for every settings row, dispatched by view id; each branch except the reminder
     * row logs a click event first.
     */
    @OnClick({R.id.rl_auto_refresh,R.id.rl_local,R.id.rl_unit,R.id.rl_unit_wind,R.id.rl_notification,R.id.rl_remind,R.id.rl_unit_pressure,R.id.rl_unit_distance})
    public void onRowClick(View view){
        switch (view.getId()){
            case R.id.rl_local:
                AnalyticsTracker.getInstance(this).trackEvent("按钮点击", "设置页面位置按钮", null);
                // The city picker's result comes back to onActivityResult under cityRequestCode.
                startActivityForResult(new Intent(this, CityListActivity.class), cityRequestCode);
                break;
            case R.id.rl_unit:
                AnalyticsTracker.getInstance(this).trackEvent("按钮点击", "设置页面温度单位按钮", null);
                showTemperatureUnitDialog();
                break;
            case R.id.rl_unit_wind:
                AnalyticsTracker.getInstance(this).trackEvent("按钮点击", "设置页面风速单位按钮", null);
                showWindUnitDialog();
                break;
            case R.id.rl_notification:
                AnalyticsTracker.getInstance(this).trackEvent("按钮点击", "设置页面通知按钮", null);
                // Flipping the switch fires onCheckedChanged, so tapping the row and tapping the
                // switch share the same save and broadcast path.
                notificationSwitch.setChecked(notificationSwitch.isChecked() ? false : true);
                break;
            case R.id.rl_auto_refresh:
                AnalyticsTracker.getInstance(this).trackEvent("按钮点击", "设置页面自动刷新按钮", null);
                showAutoRefreshDialog();
                break;
            case R.id.rl_unit_pressure:
                AnalyticsTracker.getInstance(this).trackEvent("按钮点击", "设置页面压力单位按钮", null);
                showPressureUnitDialog();
                break;
            case R.id.rl_unit_distance:
                AnalyticsTracker.getInstance(this).trackEvent("按钮点击", "设置页面距离单位按钮", null);
                showDistanceUnitDialog();
                break;
            case R.id.rl_remind:
                // Opens the picker at the stored reminder time, with seconds at 0 and 24-hour
                // mode. On confirm it stores the hour and minute and refreshes the label.
                TimePickerDialog tpd = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                        SettingsPrefs.setRemindHour(SettingActivity.this, hourOfDay);
                        SettingsPrefs.setRemindMinute(SettingActivity.this, minute);
                        updateRemindTimeText();
                    }
                },SettingsPrefs.getRemindHour(this), SettingsPrefs.getRemindMinute(this), 0, true);
                tpd.setAccentColor(getResources().getColor(R.color.tool_btn_color));
                tpd.show(getFragmentManager(), "dialog");
                break;
        }
    }


    /**
     * Accepts two result shapes from the city picker. The first is a parcelable bean under bean,
     * which also updates the city label. The second is an int under city_id, read with -1 as the
     * default. Either way the city id is copied onto launchIntent, the result is set at once and
     * settingsChanged is raised. A cancelled result, or one with neither extra, changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == cityRequestCode && resultCode == RESULT_OK) {
            if (data != null && data.hasExtra("bean")){
                WeatherCurrentBean bean = data.getParcelableExtra("bean");
                localText.setText(bean.getName() + "," + bean.getCountry());
                launchIntent.putExtra("city_id", bean.getCityId());
                setResult(RESULT_OK, launchIntent);
                settingsChanged = true;
            } else {
                if (data != null && data.hasExtra("city_id")) {
                    launchIntent.putExtra("city_id", data.getIntExtra("city_id", -1));
                    setResult(RESULT_OK, launchIntent);
                    settingsChanged = true;
                }
            }
        }
    }

    /**
     * Returns RESULT_OK only when settingsChanged is true; in both cases launchIntent carries
     * whatever extras the dialogs added.
     */
    @Override
    public void onBackPressed() {
        if (settingsChanged) {
            setResult(RESULT_OK, launchIntent);
        } else {
            setResult(RESULT_CANCELED, launchIntent);
        }

        AnalyticsTracker.getInstance(this).trackEvent("设置界面", "点击", "back_返回");

        super.onBackPressed();
    }

    /**
     * Only the notification switch is handled: its new state is saved and tracked, then announced
     * with a notification_switch broadcast.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()){
            case R.id.cb_notification:
                SettingsPrefs.setNotificationSwitch(getApplicationContext(),isChecked);
                if (isChecked) {
                    AnalyticsTracker.getInstance(this).trackEvent("设置界面", "点击", "通知_on");
                } else {
                    AnalyticsTracker.getInstance(this).trackEvent("设置界面", "点击", "通知_off");
                }
                Intent intent = new Intent("notification_switch");
                sendBroadcast(intent);
                break;
            
        }
    }


    /**
     * Order matters here. Views are injected before any use and launchIntent is taken from the
     * launch intent. loadSettings sets the switches before their listeners exist, and
     * previousTempUnit records the unit as stored when the screen opens.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        launchIntent = getIntent();

        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar arrow mirrors onBackPressed: it sets the same result, then finishes.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settingsChanged) {
                    setResult(RESULT_OK, launchIntent);
                } else {
                    setResult(RESULT_CANCELED, launchIntent);
                }
                finish();

                AnalyticsTracker.getInstance(SettingActivity.this).trackEvent("设置界面", "点击", "toolbar_返回");
            }
        });
        loadSettings();
        setListeners();

        previousTempUnit = SettingsPrefs.isTemMode(getApplicationContext()) ? 0 : 1;
    }

    /**
     * The wind, pressure and distance labels are refreshed on every resume, using each stored unit
     * index directly as an index into its label array.
     */
    @Override
    protected void onResume() {
        super.onResume();

        String[] windUnits = getResources().getStringArray(R.array.wind_units);
        windText.setText(windUnits[SettingsPrefs.getWindUnits(this)]);
        String[] pressureUnits = getResources().getStringArray(R.array.pressure);
        pressureText.setText(pressureUnits[SettingsPrefs.getPressureUnits(this)]);
        String[] distanceUnits = getResources().getStringArray(R.array.diatance_units);
        distanceText.setText(distanceUnits[SettingsPrefs.getDistanceUnits(this)]);

    }
}
