// Stand-in for the location-tracker-background library (br.com.safety.locationlistenerhelper): turns the tracker's broadcast into listener calls.
package br.com.safety.locationlistenerhelper.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

public class CurrentLocationReceiver extends BroadcastReceiver {
    private final CurrentLocationListener listener;

    public CurrentLocationReceiver(CurrentLocationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getBooleanExtra(LocationTracker.EXTRA_PERMISSION_DENIED, false)) {
            listener.onPermissionDiened();
            return;
        }
        Location location = intent.getParcelableExtra(LocationTracker.EXTRA_LOCATION);
        if (location != null) {
            listener.onCurrentLocation(location);
        }
    }
}
