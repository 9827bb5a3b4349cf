/*
 * Reads and writes single app settings as string-keyed values in the default SharedPreferences
 * file, through static getters and setters that keep no state of their own. Every method accepts a
 * null Context and then falls back to MyApplication.appContext, so it only works without a context
 * once that field is set. Getters supply their own defaults for keys that were never written.
 * Setters use either apply(), which writes to disk in the background, or commit(), which writes
 * before returning.
 */
package app.weather.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.brivanix.weather.weatherproject.MyApplication;
import com.google.android.gms.maps.model.LatLng;

public class SettingsPrefs {

    /**
     * Defaults to 6, and getRemindMinute defaults to 0, so the pair reads as 6 and 0 before either
     * setter has run.
     */
    public static int getRemindHour(Context context) {
        if (context == null)
            context = MyApplication.appContext;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt("remind_hour", 6);
    }

    /**
     * Returns 0 for an unset key, so callers cannot tell "never saved" apart from a stored 0.
     */
    public static long getRefreshTime(Context context) {
        if (context == null)
            context = MyApplication.appContext;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getLong("refresh_time", 0l);
    }

    /**
     * Coordinates are stored as floats, so values passed to setAutoLocation come back with float
     * precision. With nothing stored, both default to 0, giving LatLng(0, 0).
     */
    public static LatLng getAutoLocationCoords(Context context) {
        if (context == null)
            context = MyApplication.appContext;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return new LatLng(prefs.getFloat("auto_location_lat", 0), prefs.getFloat("auto_location_lon", 0));
    }

    /**
     * Returns the literal "---" until setRemindShowTime has run, and afterwards a yyyy.MM.dd
     * string.
     */
    public static String getRemindShowTime(Context context) {
        if (context == null)
            context = MyApplication.appContext;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("remind_show_time", "---");
    }

    public static void setRemindShowTime(Context context) {
        if (context == null)
            context = MyApplication.appContext;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Stores the current day as a yyyy.MM.dd string, not a timestamp, so only day precision
        // survives.
        prefs.edit().putString("remind_show_time", TimeFormat.formatDotDate(System.currentTimeMillis())).apply();
    }

    public static void setAutoLocation(Context context, double lat, double lon) {
        if (context == null)
            context = MyApplication.appContext;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // The float casts drop precision. For example, 51.5073509 is kept only to within a few
        // millionths of a degree.
        editor.putFloat("auto_location_lat",(float)lat);
        editor.putFloat("auto_location_lon",(float)lon);
        // Both coordinates go through one editor and apply() applies them together, so a reader
        // never sees a new latitude paired with an old longitude.
        editor.apply();
    }

    public static void setRemindHour(Context context, int hour) {
        if (context == null)
            context = MyApplication.appContext;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putInt("remind_hour", hour).apply();
    }

    public static void setRefreshTime(Context context, long time) {
        if (context == null)
            context = MyApplication.appContext;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("refresh_time", time);
        // commit() blocks the calling thread until the disk write finishes, unlike the apply()
        // setters, and its boolean result is ignored here.
        editor.commit();
    }

    public static void setRemindCheckbox(Context context, boolean checked) {
        if (context == null)
            context = MyApplication.appContext;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean("remind_checkbox", checked).apply();
    }

    public static boolean isRemindCheckbox(Context context) {
        if (context == null)
            context = MyApplication.appContext;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Reads true until a false value has been stored by setRemindCheckbox.
        return prefs.getBoolean("remind_checkbox", true);
    }

    public static int getRemindMinute(Context context) {
        if (context == null)
            context = MyApplication.appContext;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt("remind_minute", 0);
    }

    public static long getAutoRefreshTime(Context context) {
        if (context == null)
            context = MyApplication.appContext;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // auto_refresh_time is a separate key from refresh_time. Both default to 0.
        return prefs.getLong("auto_refresh_time", 0l);
    }

    /**
     * 删除城市功能引导
     */
    public static void resetGuideCityDelete(Context context) {
        if (context == null)
            context = MyApplication.appContext;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Writes false, the opposite of getGuideCityDelete's default of true, so after this call
        // that getter reports false.
        prefs.edit().putBoolean("guide_city_delete", false).apply();
    }

    public static void setRemindMinute(Context context, int minute) {
        if (context == null)
            context = MyApplication.appContext;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putInt("remind_minute", minute).apply();
    }

    public static void setAutoRefreshTime(Context context, long time) {
        if (context == null)
            context = MyApplication.appContext;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("auto_refresh_time", time);
        editor.commit();
    }

    public static void setTemMode(Context context, boolean value) {
        if (context == null)
            context = MyApplication.appContext;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("tem_mode", value);
        // commit() makes the new tem_mode value reach disk before the method returns.
        editor.commit();
    }

    public static boolean getGuideCityDelete(Context context) {
        if (context == null)
            context = MyApplication.appContext;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("guide_city_delete", true);
    }

    public static int getMapRadar(Context context) {
        if (context == null)
            context = MyApplication.appContext;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to 1, unlike the unit indexes, which default to 0.
        return prefs.getInt("map_radar", 1);
    }

    public static void setMapRadar(Context context, int value) {
        if (context == null)
            context = MyApplication.appContext;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putInt("map_radar", value).apply();
    }

    public static void setAutoLocationEnabled(Context context, boolean enabled) {
        if (context == null)
            context = MyApplication.appContext;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("auto_location", enabled);
        editor.commit();
    }

    public static boolean isTemMode(Context context) {
        if (context == null)
            context = MyApplication.appContext;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // An unset tem_mode reads as true.
        return prefs.getBoolean("tem_mode", true);
    }

    public static int getWindUnits(Context context) {
        if (context == null)
            context = MyApplication.appContext;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Unit settings are stored as bare indexes that default to 0. Nothing here checks that an
        // index fits any list of units.
        return prefs.getInt("wind_units", 0);
    }

    public static void setWindUnits(Context context, int index) {
        if (context == null)
            context = MyApplication.appContext;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt("wind_units", index);
        editor.apply();
    }

    public static void setNotificationSwitch(Context context, boolean enabled) {
        if (context == null)
            context = MyApplication.appContext;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("notification_switch", enabled);
        editor.commit();
    }

    public static boolean isAutoLocationEnabled(Context context) {
        if (context == null)
            context = MyApplication.appContext;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // auto_location reads as true until setAutoLocationEnabled stores false.
        return prefs.getBoolean("auto_location", true);
    }

    public static int getPressureUnits(Context context) {
        if (context == null)
            context = MyApplication.appContext;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt("pressure_units", 0);
    }

    public static void setPressureUnits(Context context, int index) {
        if (context == null)
            context = MyApplication.appContext;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt("pressure_units", index);
        editor.apply();
    }

    public static void setFiveStar(Context context, boolean fiveStar) {
        if (context == null)
            context = MyApplication.appContext;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("five_star", fiveStar);
        editor.commit();
    }

    public static boolean isNotificationSwitch(Context context) {
        if (context == null)
            context = MyApplication.appContext;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("notification_switch", true);
    }

    public static int getDistanceUnits(Context context) {
        if (context == null)
            context = MyApplication.appContext;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt("distance_units", 0);
    }

    public static void setDistanceUnits(Context context, int index) {
        if (context == null)
            context = MyApplication.appContext;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt("distance_units", index);
        editor.apply();
    }

    public static boolean isFiveStar(Context context) {
        if (context == null)
            context = MyApplication.appContext;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // five_star defaults to true.
        return prefs.getBoolean("five_star",true);
    }

    public static int getNeedShowCity(Context context) {
        if (context == null)
            context = MyApplication.appContext;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // -1 stands for "not set" only as long as no caller stores -1 itself through
        // setNeedShowCity.
        return prefs.getInt("need_show_city", -1);
    }

    public static void setNeedShowCity(Context context, int value) {
        if (context == null)
            context = MyApplication.appContext;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt("need_show_city", value);
        // Written with commit(), so the value is on disk when this returns, whereas
        // setLocationCity uses apply().
        editor.commit();
    }

    public static int getLocationCity(Context context) {
        if (context == null)
            context = MyApplication.appContext;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Like need_show_city, location_city returns -1 when nothing was stored.
        return prefs.getInt("location_city", -1);
    }

    public static void setLocationCity(Context context, int value) {
        if (context == null)
            context = MyApplication.appContext;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putInt("location_city", value).apply();
    }
}
