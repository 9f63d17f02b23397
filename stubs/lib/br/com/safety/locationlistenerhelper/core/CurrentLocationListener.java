// Stand-in for the location-tracker-background library (br.com.safety.locationlistenerhelper): the tracker's callbacks.
package br.com.safety.locationlistenerhelper.core;

import android.location.Location;

public interface CurrentLocationListener {
    void onCurrentLocation(Location location);

    void onPermissionDiened();
}
