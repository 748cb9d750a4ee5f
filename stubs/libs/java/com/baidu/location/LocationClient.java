// Stand-in for Baidu location LocationClient: each start() reports once the last location Android's location service holds.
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
import java.util.Locale;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    /** Looks the location up on a worker thread; listeners get it on the main thread unless stopped first. */
    public void start() {
        // Baidu's client keeps locating while it is started, but here each start() gives one fix,
        // and started stays true after it, so another fix needs stop() before the next start().
        if (started) {
            return;
        }
        started = true;
        new Thread(() -> {
            final BDLocation location = locate();
            main.post(() -> {
                if (started) {
                    for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                        listener.onReceiveLocation(location);
                    }
                }
            });
        }, "location").start();
    }

    public void stop() {
        started = false;
    }

    /** The newest last-known fix of any provider, with its address when a geocoder has one. */
    @SuppressWarnings("deprecation")
    private BDLocation locate() {
        BDLocation result = new BDLocation();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null && (best == null || fix.getTime() > best.getTime())) {
                    best = fix;
                }
            }
        } catch (SecurityException e) {
            // location permission not granted: no fix
        }
        if (best == null) {
            // With no fix, listeners still get a location at 0,0 with null address parts, whereas
            // Baidu marks a failed fix through its location type.
            return result;
        }
        result.latitude = best.getLatitude();
        result.longitude = best.getLongitude();
        if (Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context, Locale.getDefault())
                        .getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    result.addrStr = a.getAddressLine(0);
                    result.province = a.getAdminArea();
                    result.city = a.getLocality();
                    result.district = a.getSubLocality();
                }
            } catch (Exception e) {
                // no address for this fix
            }
        }
        return result;
    }
}
