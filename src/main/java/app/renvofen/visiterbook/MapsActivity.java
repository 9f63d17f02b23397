/*
 * Shows one marker at a coordinate passed as strings in the launch extras "lat" and "long", titled
 * with the "name" extra. onCreate stores the extras and requests the map asynchronously.
 * onMapReady then parses the coordinates and positions the camera.
 */
package app.renvofen.visiterbook;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {
    private GoogleMap mMap;
    String name,id,lat,longi;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        Bundle b = getIntent().getExtras();
        if(b != null){
            id = b.getString("id");
            name = b.getString("name");
            lat = b.getString("lat");
            longi = b.getString("long");

        }
        System.out.println(""+id);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives later through onMapReady, which reads the fields set above.
        mapFragment.getMapAsync(this);
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        try {
            // Missing extras or non-numeric text make parsing throw. The catch logs the error and
            // leaves the map unmarked at its default view.
            LatLng my_location = new LatLng(Double.parseDouble(lat),Double.parseDouble(longi) );
            mMap.addMarker(new MarkerOptions().position(my_location).title(name));
            // The camera jumps straight to zoom 15. The two animations that follow each replace
            // the one before, so the view settles back at zoom 15 over 2000 ms.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(my_location,15 ));
            mMap.animateCamera(CameraUpdateFactory.zoomIn());
            mMap.animateCamera(CameraUpdateFactory.zoomTo(15), 2000, null);
        } catch (Exception e) {
            Log.e("exception : ", String.valueOf(e));
        }

    }
}
