/*
 * Gets a device location through the Baidu LocationClient and uses it to refresh the weather. One
 * lazily created instance holds one client set up with getLocationOption. startLocation registers
 * the instance itself as listener. onReceiveLocation then stores the coordinates, starts the
 * current, hourly and daily weather fetches, logs an analytics event, stops the client and records
 * the refresh time. requestLocation instead attaches a one-shot listener that hands the first
 * non-null fix to a caller and then stops the client.
 */
package app.weather.util;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class BaiduLocationManager implements BDLocationListener {

    private final String tag = getClass().getSimpleName();
    private LocationClient locationClient = null;
    private LocationClientOption clientOption;
    private Context context = null;

    private final String  appTag = "InApp";
    private final String sourceName = "BaiDuLocation";

    /**
     * If creating the client fails, the error is reported and swallowed, and locationClient stays
     * null. requestLocation tries to create it again later, while startLocation and stopLocation
     * then do nothing.
     */
    private BaiduLocationManager(Context context){
        this.context = context;
        try {
            if (locationClient == null) {
                locationClient = new LocationClient(context);
                locationClient.setLocOption(getLocationOption());
            }
        }catch (Exception e){
            ErrorReporter.report(e);
        }

    }

    private static BaiduLocationManager instance;
    /**
     * The context from the first call is kept for the life of the instance; later calls return the
     * same object and ignore their argument. The check is not synchronized.
     */
    public static BaiduLocationManager getInstance(Context context){
        if(instance == null){
            instance = new BaiduLocationManager(context);
        }
        return instance;
    }

    /**
     * The option is built once and cached, so the constructor and requestLocation apply the same
     * object.
     */
    public LocationClientOption getLocationOption() {
        if(clientOption == null){
            clientOption = new LocationClientOption();
            clientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            clientOption.setCoorType("bd09ll");
            // A scan span of 0 asks the SDK for a single fix per start instead of periodic
            // updates.
            clientOption.setScanSpan(0);
            clientOption.setIsNeedAddress(true);
            clientOption.setIsNeedLocationDescribe(true);// 位置详解
            clientOption.setNeedDeviceDirect(false);
            clientOption.setLocationNotify(false);
            clientOption.setIgnoreKillProcess(false);
            clientOption.setIsNeedLocationDescribe(true);
            clientOption.setIsNeedLocationPoiList(true);
            clientOption.SetIgnoreCacheException(false);

        }
        return clientOption;
    }

    public void startLocation(){
        try {

            // Nothing happens unless auto location is enabled in settings.
            if (SettingsPrefs.isAutoLocationEnabled(context)){
                if(locationClient != null){
                    locationClient.registerLocationListener(this);
                    if (locationClient != null && !locationClient.isStarted()){
                        locationClient.start();
                    }
                }
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }


    public interface LocationCallback {
        public void onLocated(BDLocation bdLocation);
    }

    /**
     * Unlike startLocation, this ignores the auto-location setting and catches no exceptions. The
     * callback runs only for a non-null location. A null result leaves the listener registered and
     * the client running.
     */
    public void requestLocation(final LocationCallback callback){
        if(locationClient == null){
            locationClient = new LocationClient(context);
            locationClient.setLocOption(getLocationOption());
        }
        if (locationClient != null){
            // One-shot listener: delivers the first fix, then stops the client
            BDLocationListener listener = new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    if (bdLocation != null){
                        callback.onLocated(bdLocation);
                        locationClient.unRegisterLocationListener(this);
                        locationClient.stop();
                    }
                }
            };

            locationClient.registerLocationListener(listener);
            if (locationClient != null && !locationClient.isStarted()) {
                locationClient.start();
            }
        }
    }

    /**
     * Removes only this instance's listener. One-shot listeners from requestLocation stay
     * registered until they receive a non-null fix.
     */
    public void stopLocation(){

        System.out.println("LockerLocationManager.stop1");
        try {
            if (locationClient != null) {
                locationClient.unRegisterLocationListener(this);
            }
            if (locationClient != null) {
                locationClient.stop();
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    @Override
    public void onReceiveLocation(final BDLocation location) {
        // A null location is ignored and the client keeps running.
        if (location != null) {


            final double latitude = location.getLatitude();
            final double longitude = location.getLongitude();
            SettingsPrefs.setAutoLocation(context,latitude,longitude);
            location.getDistrict();
            location.getCity();

            WeatherFetcher.getInstance().fetchCurrentWeather(latitude,longitude,context,false);

            // The current and hourly fetches start at once; the daily fetch and the log follow 300
            // and 600 ms later. Each new Handler binds to the calling thread's Looper, so this
            // callback must run on a thread that has one.
            WeatherFetcher.getInstance().fetchHourlyForecast(latitude,longitude,context);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.out.println("day------->");
                    WeatherFetcher.getInstance().fetchDailyForecast(latitude,longitude,context);
                }
            },300);

            new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.e(tag, "latitude:" + latitude + "longitude:" + longitude);

                    // The runnable captures location and reads its city after the client has
                    // already been stopped.
                    AnalyticsTracker.getInstance(context).trackEvent(appTag,sourceName,"city_name:"+location.getCity());
                }
            },600);
            // The client is stopped after the first valid fix; the next startLocation starts it
            // again.
            stopLocation();
            // The refresh time is stamped when the fetch calls return, not when the weather data
            // arrives.
            SettingsPrefs.setRefreshTime(context,System.currentTimeMillis());
        }
    }

}
