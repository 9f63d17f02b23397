package renrato;

import android.os.Bundle;
import android.view.View;

import app.renvofen.visiterbook.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Edits a vehicle of the flat. TotalVehicle passes the vehicle's id, name, vehicle (number),
 * brand, model, colors, photo, CreateDate and status; the form is AddVehicle's.
 */
public class EditVehicle extends AddVehicle {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = "https://www.gatelog.example/json/UpdateVehicle.php?";
        header.setText("Update Vehicle");
        send.setText("Update Vehicle");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The save then posts the vehicle's id instead of the flat's.
            idS = bundle.getString("id");
            user.setText(bundle.getString("name"));
            vehicle.setText(bundle.getString("vehicle"));
            brand.setText(bundle.getString("brand"));
            model.setText(bundle.getString("model"));
            colors.setText(bundle.getString("colors"));
            vehicle_status.setText(bundle.getString("status") + " : " + bundle.getString("CreateDate"));
            vehicle_status.setVisibility(View.VISIBLE);
            Glide.with(context).load(bundle.getString("photo")).apply(new RequestOptions().placeholder(R.drawable.image_placeholder)).into(ivImage);
        }
    }
}
