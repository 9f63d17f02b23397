/*
 * Builds an order for one vendor: rows of item and quantity, an optional note and up to four
 * photos. isValid turns the filled rows into the JSON array "items", and createOrder posts it with
 * the vendor id, the flat id and the sub-user id as multipart fields. Photos from the camera or
 * the gallery are kept in "photos" and shown in a row of thumbnails, and tapping a thumbnail
 * removes both. The vendor id and the company name come from the caller's extras, and the company
 * name becomes the header. The request queue is created on first send and stopped when the screen
 * is destroyed.
 */
package vendor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.renvofen.visiterbook.R;

import appconfig.MyDialog;
import appconfig.NetWorkCheck;
import appconfig.PhotoPicker;
import appconfig.VolleyMultipartRequest;

import baseactivity.BaseActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.sdsmdg.tastytoast.TastyToast;

import database.M_Shared_Pref;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds an order for vendor "vid": item lines with quantities, a note and up to 4 photos, sent
 * to CreateOrder.php. The vendor's order list (OrderList) opens afterwards.
 */
public class OrderCreate extends BaseActivity implements View.OnClickListener {
    Context ctx;
    MyDialog dialog;
    M_Shared_Pref m_shared_pref;
    TextView header, add_item, add_photo, submit;
    ImageView back_button;
    EditText note;
    LinearLayout ll_items, ll_photos;
    /**
     * Holds the photos in the order they were added. A removal shifts the later ones up, so their
     * part numbers change.
     */
    List<Bitmap> photos = new ArrayList<>();
    /**
     * Rebuilt on every isValid call, so createOrder always posts the rows as they were when Submit
     * was tapped.
     */
    JSONArray items;
    String vid, company, User_Id, subid;
    /**
     * The longest side in pixels that a gallery image is scaled to. Camera images skip the
     * scaling.
     */
    final int maxSize = 660;
    PhotoPicker picker;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_create_layout);
        ctx = this;
        dialog = new MyDialog(ctx);
        picker = new PhotoPicker(this, PhotoPicker.REQUEST_CAMERA, false);
        m_shared_pref = new M_Shared_Pref(ctx);
        User_Id = m_shared_pref.getPrefranceStringValue("FID");
        subid = m_shared_pref.getPrefranceStringValue("Flat_SubUser_subid");
        // The value "Not Found" is taken to mean no sub-user, so subId is then posted empty.
        if (subid.equalsIgnoreCase("Not Found")) {
            subid = "";
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            vid = bundle.getString("vid");
            company = bundle.getString("company");
        }
        header = (TextView) findViewById(R.id.header);
        header.setText(company);
        back_button = (ImageView) findViewById(R.id.back_button);
        back_button.setOnClickListener(this);
        ll_items = (LinearLayout) findViewById(R.id.ll_items);
        add_item = (TextView) findViewById(R.id.add_item);
        add_item.setOnClickListener(this);
        note = (EditText) findViewById(R.id.note);
        ll_photos = (LinearLayout) findViewById(R.id.ll_photos);
        add_photo = (TextView) findViewById(R.id.add_photo);
        add_photo.setOnClickListener(this);
        submit = (TextView) findViewById(R.id.submit);
        submit.setOnClickListener(this);
        // Starts the form with one empty item row.
        addItemRow();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.add_item:
                addItemRow();
                break;
            case R.id.add_photo:
                // The limit is checked only here before picking, so addPhoto itself does not cap
                // the list.
                if (photos.size() >= 4) {
                    TastyToast.makeText(getApplicationContext(), "You can add up to 4 photos", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                } else {
                    picker.selectImage();
                }
                break;
            case R.id.submit:
                if (isValid()) {
                    if (NetWorkCheck.checkConnection(ctx)) {
                        createOrder();
                    } else {
                        TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                    }
                }
                break;
        }
    }

    private void addItemRow() {
        // Inflated with attachToRoot false so the row gets the container's layout params. It is
        // then added by addView below.
        final View row = LayoutInflater.from(ctx).inflate(R.layout.order_create_item_row, ll_items, false);
        row.findViewById(R.id.remove_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes only this row. With every row removed, isValid fails with "Add at least
                // one item".
                ll_items.removeView(row);
            }
        });
        ll_items.addView(row);
    }

    /**
     * Collects the item lines into "items". Lines without an item name are skipped; a named line
     * needs a quantity above 0, and at least one line is required.
     */
    private boolean isValid() {
        items = new JSONArray();
        for (int i = 0; i < ll_items.getChildCount(); i++) {
            View row = ll_items.getChildAt(i);
            EditText item = (EditText) row.findViewById(R.id.item);
            EditText quantity = (EditText) row.findViewById(R.id.quantity);
            String itemS = item.getText().toString().trim();
            String quantityS = quantity.getText().toString().trim();
            // A row with an empty item name is skipped even when it has a quantity, so half-filled
            // rows are dropped rather than rejected.
            if (itemS.isEmpty()) {
                continue;
            }
            // "\d+" rejects an empty field, a sign and decimals. "0" matches but fails the check
            // for at least 1. For example, "Rice" with "2" passes and is stored as
            // {"Item":"Rice","quantity":"2"}, with the quantity kept as text.
            if (!quantityS.matches("\\d+") || Integer.parseInt(quantityS) < 1) {
                quantity.requestFocus();
                quantity.setError("Enter Quantity");
                return false;
            }
            try {
                items.put(new JSONObject().put("Item", itemS).put("quantity", quantityS));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (items.length() == 0) {
            TastyToast.makeText(getApplicationContext(), "Add at least one item", TastyToast.LENGTH_LONG, TastyToast.WARNING);
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one that returns no data, adds nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        Bitmap bitmap = null;
        // The camera returns a small bitmap in the "data" extra. A gallery pick returns a content
        // Uri that is decoded in full.
        if (requestCode == PhotoPicker.REQUEST_CAMERA && data.getExtras() != null) {
            bitmap = (Bitmap) data.getExtras().get("data");
        } else if (requestCode == PhotoPicker.SELECT_FILE && data.getData() != null) {
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                // The longer side is scaled to maxSize, keeping the aspect ratio.
                float scale = (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (bitmap != null) {
            addPhoto(bitmap);
        }
    }

    private void addPhoto(final Bitmap bitmap) {
        photos.add(bitmap);
        // 80dp in pixels. At density 2 this is 160px with a right margin of 16px.
        int size = (int) (80 * getResources().getDisplayMetrics().density);
        ImageView imageView = new ImageView(ctx);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        lp.rightMargin = size / 10;
        imageView.setLayoutParams(lp);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(bitmap);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the bitmap this thumbnail was made for and then the tapped view, which
                // keeps the list and the row matched.
                photos.remove(bitmap);
                ll_photos.removeView(v);
            }
        });
        ll_photos.addView(imageView);
    }

    private void createOrder() {
        dialog.ShowProgressDialog();
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(ctx, Request.Method.POST, "https://www.vendorapp.example/json/CreateOrder.php?", new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                // Closed before parsing, so a reply that is not JSON still closes the dialog. Such
                // a reply only logs the exception.
                dialog.CancelProgressDialog();
                try {
                    JSONObject obj = new JSONObject(new String(response.data));
                    if (obj.getString("error").equals("true")) {
                        TastyToast.makeText(getApplicationContext(), obj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                        Bundle bundle = new Bundle();
                        bundle.putString("vid", vid);
                        // Passes the vendor id on to OrderList.
                        launchIntent(OrderList.class, bundle, true);
                    } else {
                        TastyToast.makeText(getApplicationContext(), obj.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // Any network failure or timeout closes the dialog and leaves the form filled, so
                // Submit can be tapped again.
                dialog.CancelProgressDialog();
                TastyToast.makeText(getApplicationContext(), "Order could not be sent, please try again", TastyToast.LENGTH_LONG, TastyToast.ERROR);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("vid", vid);
                params.put("uid", User_Id);
                params.put("subId", subid);
                params.put("discription", note.getText().toString().trim());
                // The JSON array built by the last isValid call, sent as one string field.
                params.put("Order_Item", items.toString());
                Log.e("params", String.valueOf(params));
                return params;
            }

            @Override
            protected Map<String, VolleyMultipartRequest.DataPart> getByteData() {
                Map<String, VolleyMultipartRequest.DataPart> params = new HashMap<>();
                // The parts are named photo1 to photoN in list order, each a JPEG at quality 90.
                // Their file names combine the send time with the same number, so names within one
                // request differ.
                for (int i = 0; i < photos.size(); i++) {
                    params.put("photo" + (i + 1), new VolleyMultipartRequest.DataPart(System.currentTimeMillis() + "_" + (i + 1) + ".jpg", PhotoPicker.jpeg(photos.get(i), 90)));
                }
                return params;
            }
        };
        // A 30-second timeout with 0 retries, so a slow order is not posted twice.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (requestQueue == null) {
            // Created from the activity itself, which is why onDestroy stops it.
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(multipartRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            // Stopping the queue ends dispatching, so queued requests are not delivered to a
            // destroyed screen.
            requestQueue.stop();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (dialog != null) {
            // Keeps the progress dialog from staying up while the screen is hidden, for example
            // after OrderList has been launched.
            dialog.CancelProgressDialog();
        }
    }
}
