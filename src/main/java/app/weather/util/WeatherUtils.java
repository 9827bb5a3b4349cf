/*
 * Gathers static helpers for a weather app's screens: dip and pixel conversions, Celsius to
 * Fahrenheit, decoding and compositing icon bitmaps, size-spanned temperature, pressure and
 * distance strings, picking an inflated icon view from a numeric condition code, and launching
 * share, store and other activities. No method writes shared state. The formatting methods read
 * unit choices from SettingsPrefs on every call, so a changed preference shows up in the next
 * string built. Bitmap decoding closes its stream through closeQuietly. openInMarket builds on
 * isPackageInstalled and startActivitySafely, which turn failures into a false result rather than
 * an exception.
 */
package app.weather.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.WindowManager;

import com.brivanix.weather.weatherproject.view.WeatherIcon;
import com.brivanix.weather.weatherproject5.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class WeatherUtils {
    private static String screenshotLabel = "Listview and ScrollView item 截图:";

    /**
     * Scales by 100, rounds with Math.round, then divides back, so 3.14159 becomes 314 and then
     * 3.14. Halves go toward positive infinity, so -0.125 gives -12 and then -0.12.
     */
    public static double roundToTwoDecimals(double d) {
        return Math.round(d * 100) / 100.0D;
    }

    /**
     * Convert DIP to pixels.
     *
     * @param context The context to use for resources
     * @param dipValue The value in DIP to convert
     * @return The corresponding pixel value
     */
    public static float dipToPixels(Context context, float dipValue) {
        // Adds 0.5 but keeps the float, so a caller that casts to int gets the rounded pixel
        // count. At density 2.625, 10 dip returns 26.75, which casts to 26, the rounding of 26.25.
        return dipValue * context.getResources().getDisplayMetrics().density + 0.5f;
    }

    /**
     * Convert a dimension resource to DIP.
     *
     * @param context The context to use for resources
     * @param pixelsId The id of the dimension resource to convert
     * @return The corresponding DIP value
     */
    public static float pixelsToDip(Context context, int pixelsId) {
        // getDimension already returns the resource in pixels scaled for the display, and dividing
        // by density undoes that, so a 48px value at density 3.0 gives 16.
        return context.getResources().getDimension(pixelsId) /
               context.getResources().getDisplayMetrics().density;
    }

    public static int systemDipToPixels(double dipValue) {
        // Resources.getSystem gives the system display metrics rather than an app's, so no Context
        // is needed.
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Math.round on a double yields a long, which is narrowed to int. For example, 1.5 dip at
        // density 2.75 is 4.125 and rounds to 4.
        return (int)Math.round(dipValue * density);
    }

    /**
     * Convert Celsius to Fahrenheit
     *
     * @param celsius The int in Celsius to convert
     * @return The corresponding Fahrenheit value
     */
    public static int celsiusToFahrenheit(int celsius) {
        // The cast truncates toward zero rather than rounding: 21 gives 69.8 and so 69, and -18
        // gives -0.4 and so 0.
        return (int)(1.8f * celsius + 32.0f);
    }

    public static int getScreenWidth(Context context) {
        WindowManager window =
            (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        // Width is the default display's size in pixels as reported through the window manager.
        return window.getDefaultDisplay().getWidth();
    }

    public static int dipToPx(Context context, int dip) {
        // Unlike dipToPixels, the cast drops the fraction with no rounding offset: 5 dip at
        // density 1.5 is 7.5 and returns 7.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                                              context.getResources().getDisplayMetrics());
    }

    public static Bitmap getWeatherIconBitmap(Context context, String wCode) {
        // getIdentifier returns 0 when no drawable is named weather_icon_ plus the code, and the
        // check below turns that into the fallback icon.
        int id =
            context.getResources().getIdentifier("weather_icon_" + wCode, "drawable", context.getPackageName());
        int resId;
        if (id > 0) {
            resId = id;
        } else {
            resId = R.drawable.weather_icon_01d;
        }

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // RGB_565 stores two bytes per pixel and no alpha channel, so transparent areas of the
        // icon are not kept in the decoded bitmap.
        opts.inPreferredConfig = Bitmap.Config.RGB_565; // default value is
                                                        // ARGB_8888
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        // openRawResource reads the drawable's file bytes directly, so decodeStream gets the
        // encoded image rather than a Drawable.
        InputStream in = context.getResources().openRawResource(resId);
        Bitmap bm =
            BitmapFactory.decodeStream(in, null, opts);
        // The stream is closed after decoding whether or not decodeStream produced a bitmap, and a
        // null result is passed back to the caller as is.
        closeQuietly(in);
        return bm;
    }

    public static Bitmap replacePixelColor(Bitmap bitmap, int original, int with) {
        // Copying into a mutable ARGB_8888 bitmap leaves the caller's bitmap unchanged and makes
        // setPixel legal, since setPixel needs a mutable bitmap.
        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Row by row: y walks the height and x the width.
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int color = bitmap.getPixel(x, y);
                // Matching compares the whole ARGB int, so a pixel with the same RGB but a
                // different alpha is not replaced.
                if (color == original) {
                    bitmap.setPixel(x, y, with);
                }
            }
        }
        return bitmap;
    }

    public static Bitmap overlayBitmaps(Bitmap base, Bitmap overlay) {
        Bitmap bitmapResult = null;
        // A null base yields null. Otherwise the result takes the base's size, and any part of the
        // overlay beyond that size is clipped.
        if (base != null) {
            bitmapResult =
                    Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmapResult);
            canvas.drawBitmap(base, 0, 0, null);
            // Drawn second at the same origin, the overlay covers the base wherever its own pixels
            // are opaque.
            canvas.drawBitmap(overlay, 0, 0, null);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        }

        return bitmapResult;
    }

    public static SpannableString formatTemperature(int temperature, Context context,
                                                    int valueSize, int unitSize) {
        // Sizes arrive in dip and are multiplied by density then truncated, so 24 at density 2.625
        // gives 63 pixels.
        int valueSizePx = (int)(valueSize * context.getResources().getDisplayMetrics().density);
        int unitSizePx =
            (int)(unitSize * context.getResources().getDisplayMetrics().density);
        // The temperature argument is treated as Celsius. When isTemMode is true it is converted
        // and paired with the Fahrenheit symbol; otherwise it is shown as is with the Celsius
        // symbol.
        String icon =
            (SettingsPrefs.isTemMode(context)) ? context.getString(R.string.tem_fahrenheit_icon) :
            context.getString(R.string.tem_celsius_icon);
        String temperatureS =
            String.valueOf((SettingsPrefs.isTemMode(context)) ? celsiusToFahrenheit(temperature) :
                           temperature);
        String temperatureStr = temperatureS + icon;
        SpannableString result = new SpannableString(temperatureStr);
        // The value span covers the whole string, and the unit span added after it applies on top
        // for the trailing symbol. With 20 in Fahrenheit mode the text is 68 plus the symbol, and
        // the unit span starts at index 2.
        result.setSpan(new AbsoluteSizeSpan(valueSizePx), 0, temperatureStr.length(),
                       Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        result.setSpan(new AbsoluteSizeSpan(unitSizePx), temperatureS.length(),
                       temperatureStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return result;
    }

    public static SpannableString formatPressure(Context context, float pressure,
                                                 int valueSize,
                                                 int unitSize) {
        // Pressure is taken as hPa, the unit of setting 0. Each other setting scales it before
        // %.0f rounds it to a whole number, formatted in the default locale.
        float scale = context.getResources().getDisplayMetrics().density;
        String value =
            String.format("%.0f", pressure);
        String pressureUnit = " hPa";
        String pressureText = pressure + pressureUnit;
        // Worked with 1013: setting 1 gives 759.81 and shows 760 mm, setting 2 gives about 0.9997
        // and shows 1 atm, and setting 3 gives 101.3 and shows 101 kPa. Any other setting keeps
        // the initial text, the float's own string followed by hPa, such as 1013.0 hPa.
        switch (SettingsPrefs.getPressureUnits(context)) {
        case 0:
            pressureUnit = " hPa";
            pressureText = value + pressureUnit;
            break;
        case 1:
            pressureUnit = " mm";
            value = String.format("%.0f", 0.7500617f * pressure);
            pressureText = value + pressureUnit;
            break;
        case 2:
            pressureUnit = " atm";
            value = String.format("%.0f", 0.0009869f * pressure);
            pressureText = value + pressureUnit;
            break;
        case 3:
            pressureUnit = " kPa";
            value = String.format("%.0f", 0.1f * pressure);
            pressureText = value + pressureUnit;
            break;
        }
        SpannableString result = new SpannableString(pressureText);
        result.setSpan(new AbsoluteSizeSpan((int)(valueSize * scale)), 0,
                       pressureText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The unit span starts at text length minus unit length, so it covers the unit's leading
        // space as well as its letters.
        result.setSpan(new AbsoluteSizeSpan((int)(unitSize * scale)),
                       pressureText.length() - pressureUnit.length(), pressureText.length(),
                       Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return result;
    }

    public static SpannableString formatDistance(Context context, int distance,
                                            int valueSize, int unitSize) {
        // Distance is taken in meters. Setting 0 shows it as is, and setting 1 divides by 1000 to
        // one decimal, so 2500 shows 2.5 Km. Any other setting keeps the initial text, the raw
        // number followed by mi.
        float scale = context.getResources().getDisplayMetrics().density;
        String distanceUnit = " mi";
        String distanceText = distance + distanceUnit;

        switch (SettingsPrefs.getDistanceUnits(context)) {
            case 0:
                distanceUnit = " m";
                distanceText = distance + distanceUnit;
                break;
            case 1:
                distanceUnit = " Km";
                distanceText = String.format("%.1f", distance / 1000f) + distanceUnit;
                break;
        }
        SpannableString result = new SpannableString(distanceText);
        result.setSpan(new AbsoluteSizeSpan((int)(valueSize * scale)), 0, distanceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        result.setSpan(new AbsoluteSizeSpan((int)(unitSize * scale)),
                distanceText.length() - distanceUnit.length(), distanceText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return result;
    }

    public static WeatherIcon getWeatherIcon(Context context, int id) {
        // Each inflate uses a null parent, so the layout root's layout params are ignored and the
        // caller must attach the view. The cast fails if a layout's root is not a WeatherIcon.
        // This first view is returned only for codes whose hundreds digit matches no case, such as
        // 100 or 404.
        WeatherIcon icon = (WeatherIcon)LayoutInflater.from(context).inflate(R.layout.wi_clear, null);
        Calendar calendar = Calendar.getInstance();
        // Night covers 18:00 through 06:59 in the device's default time zone. Only codes 800, 801
        // and 804 and the 9xx group consult it.
        boolean pureNight = calendar.get(Calendar.HOUR_OF_DAY) > 17 || calendar.get(Calendar.HOUR_OF_DAY) < 7;
        // Codes are grouped by their hundreds digit. Each group first inflates its default view,
        // then a specific code may replace it, so one call can inflate up to three views.
        switch (id / 100) {
            case 2:
                icon =
                    (WeatherIcon)LayoutInflater.from(context).inflate(R.layout.wi_storm, null);
                break;
            case 3:
                icon =
                    (WeatherIcon)LayoutInflater.from(context).inflate(R.layout.wi_mildrain, null);
                // Among 3xx codes, 301 and unlisted codes up to 311 keep mild rain, while codes
                // above 311, such as 313, show scattered showers.
                switch (id) {
                case 300:
                    icon =
                        (WeatherIcon)LayoutInflater.from(context).inflate(R.layout.wi_mildrain, null);
                    break;
                case 301:
                    break;
                case 302:
                    icon =
                        (WeatherIcon)LayoutInflater.from(context).inflate(R.layout.wi_mildrain, null);
                    break;
                case 310:
                    icon =
                        (WeatherIcon)LayoutInflater.from(context).inflate(R.layout.wi_mildrain, null);
                    break;
                default:
                    if (id > 311) {
                        icon =
                            (WeatherIcon)LayoutInflater.from(context).inflate(R.layout.wi_scatteredshowers, null);
                    }

                }
                break;
            case 5:
                icon =
                    (WeatherIcon)LayoutInflater.from(context).inflate(R.layout.wi_mildrain, null);
                // Among 5xx codes, 500 and unlisted codes up to 511, such as 510, keep mild rain,
                // and 501 shows moderate rain. 511 shows freezing rain, while 502 through 504, 531
                // and unlisted codes above 511, such as 520, show heavy rain.
                switch (id) {
                case 500:
                    break;
                case 501:
                    icon =
                        (WeatherIcon)LayoutInflater.from(context).inflate(R.layout.wi_moderaterain, null);
                    break;
                case 502:
                    icon =
                        (WeatherIcon)LayoutInflater.from(context).inflate(R.layout.wi_heavy_rain, null);
                    break;
                case 503:
                    icon =
                        (WeatherIcon)LayoutInflater.from(context).inflate(R.layout.wi_heavy_rain, null);
                    break;
                case 504:
                    icon =
                        (WeatherIcon)LayoutInflater.from(context).inflate(R.layout.wi_heavy_rain, null);
                    break;
                case 511:
                    icon =
                        (WeatherIcon)LayoutInflater.from(context).inflate(R.layout.wi_freezing_rain, null);
                    break;
                case 531:
                    icon =
                        (WeatherIcon)LayoutInflater.from(context).inflate(R.layout.wi_heavy_rain, null);
                    break;
                default:
                    if (id > 511) {
                        icon =
                            (WeatherIcon)LayoutInflater.from(context).inflate(R.layout.wi_heavy_rain, null);
                    }
                }
                break;
            case 6:
                icon =
                    (WeatherIcon)LayoutInflater.from(context).inflate(R.layout.wi_snow, null);
                // Among 6xx codes, 600 and unlisted codes up to 620, such as 611, keep the plain
                // snow view, while unlisted codes above 620 show mixed ice and rain.
                switch (id) {
                case 601:
                    icon =
                        (WeatherIcon)LayoutInflater.from(context).inflate(R.layout.wi_snow_moderate, null);
                    break;
                case 602:
                    icon =
                        (WeatherIcon)LayoutInflater.from(context).inflate(R.layout.wi_snowstorm, null);
                    break;
                case 612:
                    icon =
                        (WeatherIcon)LayoutInflater.from(context).inflate(R.layout.wi_snowtorain, null);
                    break;
                case 613:
                    icon =
                        (WeatherIcon)LayoutInflater.from(context).inflate(R.layout.wi_snowtorain, null);
                    break;
                case 614:
                    icon =
                        (WeatherIcon)LayoutInflater.from(context).inflate(R.layout.wi_snowtorain, null);
                    break;
                case 615:
                    icon =
                        (WeatherIcon)LayoutInflater.from(context).inflate(R.layout.wi_snowtorain, null);
                    break;
                case 616:
                    icon =
                        (WeatherIcon)LayoutInflater.from(context).inflate(R.layout.wi_snowtorain, null);
                    break;
                case 620:
                    icon =
                        (WeatherIcon)LayoutInflater.from(context).inflate(R.layout.wi_snow_flurry, null);
                    break;
                default:
                    if (id > 620) {
                        icon =
                            (WeatherIcon)LayoutInflater.from(context).inflate(R.layout.wi_mixedicerain, null);
                    }
                }

                break;
            case 7:
                icon =
                    (WeatherIcon)LayoutInflater.from(context).inflate(R.layout.wi_fog, null);
                // Among 7xx codes, 701 and unlisted codes below 711 show fog, 711 shows smoke, and
                // every code above 711 shows sandstorm.
                switch (id) {
                case 701:
                    icon =
                        (WeatherIcon)LayoutInflater.from(context).inflate(R.layout.wi_fog, null);
                    break;
                case 711:
                    icon =
                        (WeatherIcon)LayoutInflater.from(context).inflate(R.layout.wi_smoke, null);
                    break;
                default:
                    if (id > 711) {
                        icon =
                            (WeatherIcon)LayoutInflater.from(context).inflate(R.layout.wi_sandstorm, null);
                    }
                }
                break;
            case 8:
                icon =
                    (WeatherIcon)LayoutInflater.from(context).inflate(R.layout.wi_sunny, null);
                // Codes 800, 801 and 804 have night variants. 805 and other unlisted 8xx codes
                // keep the sunny view.
                switch (id) {
                case 800:
                    icon = (pureNight) ?
                           (WeatherIcon)LayoutInflater.from(context).inflate(R.layout.wi_clear_night, null) :
                           (WeatherIcon)LayoutInflater.from(context).inflate(R.layout.wi_clear, null);
                    break;
                case 801:
                    icon =
                        pureNight ? 
                            (WeatherIcon)LayoutInflater.from(context).inflate(R.layout.wi_cloudy_night, null) :
                            (WeatherIcon)LayoutInflater.from(context).inflate(R.layout.wi_cloudy, null);
                    break;
                case 802:
                    icon =
                        (WeatherIcon)LayoutInflater.from(context).inflate(R.layout.wi_decreasing_cloud, null);
                    break;
                case 803:
                    icon =
                        (WeatherIcon)LayoutInflater.from(context).inflate(R.layout.wi_increasing_cloud, null);
                    break;
                case 804:
                    icon =
                        pureNight ?
                            (WeatherIcon)LayoutInflater.from(context).inflate(R.layout.wi_heavy_cloudy_night, null) :
                            (WeatherIcon)LayoutInflater.from(context).inflate(R.layout.wi_heavy_cloudy, null);
                    break;
                }
                break;
            case 9:
                // Every 9xx code starts from the cloudy view, or its night variant at night, and
                // 906 alone switches to hail.
                icon =
                        pureNight ?
                            (WeatherIcon)LayoutInflater.from(context).inflate(R.layout.wi_cloudy_night, null) :
                            (WeatherIcon)LayoutInflater.from(context).inflate(R.layout.wi_cloudy, null);
                switch (id) {
                case 900:
                        break;
                case 901:
                        break;
                case 902:
                    break;
                case 903:
                    break;
                case 904:
                    break;
                case 905:
                    break;
                case 906:
                    icon =
                        (WeatherIcon)LayoutInflater.from(context).inflate(R.layout.wi_hail, null);
                    break;
                    
                }

                break;
            }

        return icon;
    }

    /**
     * Returns the current UTC time, less a random offset of up to one minute,
     * rounded down to a quarter hour, in the form yyyy-MM-dd'T'HH:mm:ss
     */
    public static String formatUtcTimestamp() {
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads. Locale.US keeps the digits ASCII.
        SimpleDateFormat formatter =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        long time = System.currentTimeMillis()
                - (long)(Math.random() * 1000 * 60);
        // Subtracting time modulo 900000 ms floors to the quarter hour. At 10:07:30 the offset
        // leaves a time between 10:06:30 and 10:07:30, which floors to 10:00:00. At 10:00:30, an
        // offset over 30 seconds drops the result to 09:45:00.
        return formatter.format(new Date(time - (time % (15 * 60 * 1000))));
    }

    public static void openPlayStoreListing(Context context, String packageName, String utm) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the start succeed from a Context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // %3D is an encoded equals sign, so the referrer reads utm_source= followed by utm, and
        // utm itself is appended without encoding.
        intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + packageName
                + "&referrer=utm_source%3D" + utm));
        // Unlike openInMarket, this call does not go through startActivitySafely, so an
        // ActivityNotFoundException reaches the caller when nothing handles the link.
        context.startActivity(intent);
    }

    public static void shareContent(Context context, String shareTitle, String shareSubject, String text, String imgPath) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        // An image is attached only when imgPath names an existing regular file, and a null or
        // empty path sends plain text.
        if (imgPath != null && !imgPath.equals("")) {
            File file = new File(imgPath);
            if (file != null && file.exists() && file.isFile()) {
                intent.setType("image/jpg");
                // set image path to intent
                Uri uri = Uri.fromFile(file);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
            }
        } else {
            intent.setType("text/plain");
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // NEW_TASK is set here so the send can start from a Context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // set dialog title
        context.startActivity(Intent.createChooser(intent, shareTitle));
    }

    public static boolean isNetworkConnected(Context context) {
        boolean ret = false;
        ConnectivityManager mCM =
            (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mCM != null) {
            NetworkInfo info = mCM.getActiveNetworkInfo();
            if (info != null) {
                // Returns false when the service is unavailable or there is no active network. It
                // returns true only when the active network reports both isConnected and the
                // CONNECTED state.
                if (info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    /**
    * 捕获异常, 安全启动 Activity
    *
    * @param context context used to start the activity
    * @param intent intent to start
    * @return true if the activity was started
    */
    public static boolean startActivitySafely(Context context, Intent intent) {
        boolean result = false;
        // A null context or intent returns false without trying. Every exception from the start is
        // printed and also reported as false.
        if (null != context && null != intent) {
            try {
                context.startActivity(intent);
                result = true;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean result = false;
        if (null != packageName) {
            PackageInfo info = null;
            try {
                // getPackageInfo throws NameNotFoundException for a package that is not installed,
                // which leaves info null and the result false.
                info = context.getPackageManager().getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            if (null != info) {
                result = true;
            }
        }
        return result;
    }

    public static boolean openInMarket(Context context, String packageName, String utm) {
        boolean result = false;
        String appDetailUrl = null;
        // Requires a non-empty package name and the store app com.android.vending to be installed;
        // otherwise it returns false without building an intent.
        if (null != packageName && packageName.length() != 0
                && WeatherUtils.isPackageInstalled(context, "com.android.vending")) {
            appDetailUrl =
                "market://details" + "?" + "id" + "=" + packageName + "&referrer=utm_source%3D" + utm;
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            // setPackage limits resolution to the store app, so no other handler or chooser is
            // offered for the market link.
            intent.setPackage("com.android.vending");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(appDetailUrl));
            // Returns whatever startActivitySafely reports, so a failed launch yields false
            // instead of throwing.
            result = startActivitySafely(context, intent);
        }
        return result;
    }
    public static boolean saveBitmapAsPng(Bitmap bitmap, String fullPath){
        boolean result = false;
        // try-with-resources closes the stream on every path. A file already at fullPath is
        // overwritten, and a path that cannot be opened returns false through
        // FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream(fullPath)) {
            if (out !=null){
                bitmap.compress(Bitmap.CompressFormat.PNG, 20, out);
                out.flush();
                out.close();
                // Set only after compress, flush and close return without an IOException.
                result = true;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch(IOException e) {
            e.printStackTrace();
        }
        return result;
    }


    public static int getScreenHeight(Context context) {
        WindowManager window = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Height is the default display's size in pixels as reported through the window manager.
        return window.getDefaultDisplay().getHeight();
    }

    public static Bitmap loadWeatherIconBitmap(Context context, String wCode) {
        // Uses the same name lookup, weather_icon_01d fallback and RGB_565 decode as
        // getWeatherIconBitmap.
        int resId =
            context.getResources().getIdentifier("weather_icon_" + wCode, "drawable", context.getPackageName());
        if (resId <= 0) {
            resId = R.drawable.weather_icon_01d;
        }

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        InputStream in = context.getResources().openRawResource(resId);
        Bitmap bm = BitmapFactory.decodeStream(in, null, opts);
        closeQuietly(in);
        return bm;
    }

    private static void closeQuietly(InputStream in) {
        try {
            // An IOException on close is printed and swallowed, so callers never see close
            // failures.
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
