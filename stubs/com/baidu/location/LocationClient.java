// Stand-in for Baidu's LocationClient: the fix is the newest last-known location of the platform's
// LocationManager, its city, district and country come from android.location.Geocoder, and each
// registered listener gets it on the main looper. Without a fix nothing is delivered.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;
    private static Geocoder geocoder;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public synchronized void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Makes one attempt for a fix on a worker thread (the Geocoder may block); the client counts
     * as started until that attempt has delivered its fix or found none.
     */
    public void start() {
        // One attempt per start whatever the scan span, while Baidu's client keeps locating every
        // scan span of 1000 ms or more until stopped.
        started = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final BDLocation location = locate();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (location != null && started) {
                            List<BDLocationListener> targets;
                            synchronized (LocationClient.this) {
                                targets = new ArrayList<>(listeners);
                            }
                            for (BDLocationListener listener : targets) {
                                listener.onReceiveLocation(location);
                            }
                        }
                        started = false;
                    }
                });
            }
        }, "LocationClient").start();
    }

    public void stop() {
        started = false;
    }

    /**
     * The device's one Geocoder, which every client asks; tests and the start give it its answers
     * (Robolectric's ShadowGeocoder is per instance).
     */
    public static synchronized Geocoder getGeocoder(Context context) {
        if (geocoder == null) {
            geocoder = new Geocoder(context.getApplicationContext());
        }
        return geocoder;
    }

    private BDLocation locate() {
        Location newest = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : manager.getProviders(false)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        if (newest == null) {
            return null;
        }
        BDLocation fix = new BDLocation();
        // Coordinates are copied from the platform fix unchanged, whatever type setCoorType named,
        // whereas Baidu's client returns them in that type, such as bd09ll.
        fix.latitude = newest.getLatitude();
        fix.longitude = newest.getLongitude();
        if (option.isNeedAddress) {
            try {
                List<Address> addresses = getGeocoder(context).getFromLocation(fix.latitude, fix.longitude, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    fix.city = addresses.get(0).getLocality();
                    fix.district = addresses.get(0).getSubLocality();
                    fix.country = addresses.get(0).getCountryName();
                }
            } catch (Exception e) {
                // No address: the fix keeps only its coordinates.
            }
        }
        return fix;
    }
}
