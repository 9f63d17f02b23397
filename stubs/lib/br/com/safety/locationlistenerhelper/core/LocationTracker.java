// Stand-in for the location-tracker-background library (br.com.safety.locationlistenerhelper): hands on to Android's LocationManager.
package br.com.safety.locationlistenerhelper.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Registers the given receiver for the action, asks for the location permission if needed, then
 * sends the last known fix and every update of the chosen providers as a broadcast of the action.
 */
public class LocationTracker {
    static final String EXTRA_LOCATION = "location";
    static final String EXTRA_PERMISSION_DENIED = "permission_denied";
    private static final int REQUEST_LOCATION = 4711;

    private final String action;
    private long interval = 60000;
    private boolean gps = true;
    private boolean netWork = true;
    private CurrentLocationReceiver receiver;
    private Context context;
    private LocationListener updates;

    public LocationTracker(String action) {
        this.action = action;
    }

    public LocationTracker setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public LocationTracker setGps(Boolean gps) {
        this.gps = gps;
        return this;
    }

    public LocationTracker setNetWork(Boolean netWork) {
        this.netWork = netWork;
        return this;
    }

    public LocationTracker currentLocation(CurrentLocationReceiver receiver) {
        this.receiver = receiver;
        return this;
    }

    public LocationTracker start(Context context, Activity activity) {
        this.context = context.getApplicationContext();
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this.context).registerReceiver(receiver, new IntentFilter(action));
        }
        if (granted()) {
            startUpdates();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
        }
        return this;
    }

    public void onRequestPermission(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_LOCATION || context == null) {
            return;
        }
        if (granted()) {
            startUpdates();
        } else {
            send(new Intent(action).putExtra(EXTRA_PERMISSION_DENIED, true));
        }
    }

    public void stopLocationService(Context context) {
        if (this.context == null) {
            return;
        }
        if (updates != null) {
            manager().removeUpdates(updates);
            updates = null;
        }
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this.context).unregisterReceiver(receiver);
        }
        this.context = null;
    }

    private boolean granted() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private LocationManager manager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private void send(Intent intent) {
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    @SuppressWarnings("MissingPermission")
    private void startUpdates() {
        if (updates != null) {
            return;
        }
        // Updates come from a listener held by this object, not from a background service as in
        // the library.
        updates = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                send(new Intent(action).putExtra(EXTRA_LOCATION, location));
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        LocationManager manager = manager();
        Location last = null;
        for (String provider : new String[]{gps ? LocationManager.GPS_PROVIDER : null, netWork ? LocationManager.NETWORK_PROVIDER : null}) {
            if (provider == null || !manager.isProviderEnabled(provider)) {
                continue;
            }
            Location known = manager.getLastKnownLocation(provider);
            if (known != null && (last == null || known.getTime() > last.getTime())) {
                last = known;
            }
            manager.requestLocationUpdates(provider, interval, 0, updates, Looper.getMainLooper());
        }
        if (last != null) {
            updates.onLocationChanged(last);
        }
    }
}
