package renrato;

import android.os.Bundle;

import app.renvofen.visiterbook.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Edits a member of the flat. SubUser passes the member's id, name, email, photo, mobile, dob,
 * gender, address and relation (its name); the form is AddMember's.
 */
public class UpdateMember extends AddMember {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = "https://www.memberapp.example/json/UpdateSubuser.php?";
        header.setText("Update Member");
        send.setText("Update Member");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The save then posts the member's id instead of the flat's.
            idS = bundle.getString("id");
            user.setText(bundle.getString("name"));
            email.setText(bundle.getString("email"));
            phone.setText(bundle.getString("mobile"));
            dob.setText(bundle.getString("dob"));
            address.setText(bundle.getString("address"));
            gender.setSelection(getIndex(gender, bundle.getString("gender")));
            // Matched by name once the relation list has arrived.
            relationS = bundle.getString("relation");
            Glide.with(context).load(bundle.getString("photo")).apply(new RequestOptions().placeholder(R.drawable.image_placeholder)).into(ivImage);
        }
    }
}
