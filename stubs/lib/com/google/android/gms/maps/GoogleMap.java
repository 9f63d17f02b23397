// Stand-in for Google Maps (com.google.android.gms.maps; Play services and the renderer are not rebuilt): keeps the markers and camera it is given.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    private TextView view;

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    GoogleMap() {
    }

    void attach(TextView view) {
        this.view = view;
        render();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options.getPosition(), options.getTitle());
        markers.add(marker);
        render();
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.apply(camera);
        render();
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /**
     * The stub moves the camera at once, ignores durationMs and calls onFinish before returning,
     * while the real map animates over durationMs and calls onFinish when done, or onCancel if
     * interrupted.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    private void render() {
        if (view == null) {
            return;
        }
        StringBuilder text = new StringBuilder("Camera " + camera.target + " zoom " + camera.zoom);
        for (Marker marker : markers) {
            text.append('\n').append(marker.getTitle()).append(' ').append(marker.getPosition());
        }
        view.setText(text);
    }
}
