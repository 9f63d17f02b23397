/*
 * Shows the user's stored documents, loaded from a remote service, and lets them download or
 * delete each one from a bottom sheet. The list can sit behind a locker password kept in shared
 * preferences. In onCreate, a stored value of "Not Found" loads the list at once. Any other value
 * first opens a dialog that cannot be cancelled, where the user must type a matching password or
 * ask for a reset. InfoJson, delete and forget each post an id through one shared Volley queue and
 * update the static list, adapter and views in their response callbacks. A row's "more" action
 * stores the chosen item and its position, and the sheet's download and delete handlers read those
 * values later, so that callback must run before either handler.
 */
package renrato;

import adapter.MyLockerAdapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.renvofen.visiterbook.R;

import appconfig.MyDialog;
import appconfig.MyDialogtrue;
import appconfig.NetWorkCheck;
import appconfig.StringRequestCustom;

import baseactivity.BaseActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.arasthel.asyncjob.AsyncJob;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.sdsmdg.tastytoast.TastyToast;

import database.M_Shared_Pref;

import in.myinnos.savebitmapandsharelib.SaveAndShare;

import interfaces.MyOfferClick;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pojo.DocumentPojo;

public class MyLocker extends BaseActivity implements View.OnClickListener, MyOfferClick {
    /**
     * Set in onCreate so the static InfoJson can build the queue and requests; it points to the
     * most recently created instance.
     */
    public static Context ctx;
    ImageView back_button;
    M_Shared_Pref m_shared_pref;
    /**
     * id holds the user id read from preference "FID" and is sent as the "id" parameter of both
     * the list and forget requests.
     */
    public static String id,visitor_id;

    public static LinearLayout ll_no_data;
    /**
     * Backing list shared with the adapter: InfoJson appends to it, delete removes the stored
     * position, and refresh and password entry clear it before reloading.
     */
    public static List<DocumentPojo> mList;
    public static MyLockerAdapter mAdapter;
    public static RecyclerView mRecyclerView;
    public static RecyclerView.LayoutManager mLayoutManager;
    public static MyDialog dialog;
    public static MyDialogtrue dialog1;
    /**
     * Created lazily by whichever request method runs first, then reused by InfoJson, delete and
     * forget.
     */
    static RequestQueue requestQueue;
    SwipeRefreshLayout mSwipeRefreshLayout;
    TextView txt_header;
     AlertDialog alertDialogAndroid;
     AlertDialog alertDialogAndroid_delete;
    Handler handler;
    /**
     * Adapter position of the row whose "more" action opened the sheet; delete removes this index
     * only after the server confirms.
     */
    int position;

    /**
     * Stored locker password, or the literal "Not Found" when none has been set; that sentinel
     * decides between loading at once and prompting.
     */
    public static String RenraTo_locker_pass;
    FloatingActionButton submit;
    FloatingActionMenu material_design_android_floating_action_menu;


    BottomSheetBehavior bottomSheetBehavior;
    BottomSheetDialog bottomSheetDialog ;
    LinearLayout ll_comp;

    /**
     * Registered on the sheet behavior in onCreate; both hooks are empty, so dragging or state
     * changes trigger nothing here.
     */
    BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {

        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_locker_info);

        ctx = this;
        // Turns off all thread-policy checks for the main thread, so network or disk work done
        // there is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        dialog = new MyDialog(this);
        dialog1 = new MyDialogtrue(this);
        m_shared_pref = new M_Shared_Pref(MyLocker.this);

        id = m_shared_pref.getPrefranceStringValue("FID");
        RenraTo_locker_pass = m_shared_pref.getPrefranceStringValue("renrato_locker_pass");
        txt_header = (TextView) findViewById(R.id.txt_header);
        txt_header.setText("Document List");
        material_design_android_floating_action_menu=findViewById(R.id.material_design_android_floating_action_menu);
        submit = findViewById(R.id.submit);
        submit.setOnClickListener(this);
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);




        mList = new ArrayList<>();



        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(MyLocker.this));


        // The adapter is only attached to the RecyclerView inside InfoJson's response loop, so an
        // empty result never attaches it.
        mAdapter = new MyLockerAdapter(mList, ctx);
        mAdapter.setMyClickListenerOffer(MyLocker.this);
        back_button = (ImageView) findViewById(R.id.back_button);
        back_button.setOnClickListener(this);

        // No locker password set: load the documents directly
        if (RenraTo_locker_pass.equalsIgnoreCase("Not Found")) {

            // Network is checked before the first load; if it is off, only a toast is shown and
            // the list stays empty until a pull-to-refresh.
            if (NetWorkCheck.checkConnection(MyLocker.this)) {
                mList.clear();
                InfoJson();
            } else {
                TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);

            }
        } else {

            // Password path: the user must pass this prompt before any documents are requested.
            LayoutInflater inflater = LayoutInflater.from(ctx);
            View subView = inflater.inflate(R.layout.locker_popup, null);

            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setView(subView);


            final TextView txt_edit = (TextView) subView.findViewById(R.id.text_view);
            final TextView forget = (TextView) subView.findViewById(R.id.forget);

            final TextView editext = (TextView) subView.findViewById(R.id.editext);


            // The prompt is dismissed before the reset request; forget() then finishes the
            // activity on any response it can parse.
            forget.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialogAndroid.dismiss();
                    if (NetWorkCheck.checkConnection(MyLocker.this)) {
                        forget();
                    } else {
                        TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);

                    }
                }
            });
            txt_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Compared ignoring case, so a stored "Abc1" accepts a typed "aBC1"; the
                    // prompt stays open on a mismatch so the user can try again.
                    if (editext.getText().toString().equalsIgnoreCase(RenraTo_locker_pass)) {

                        if (NetWorkCheck.checkConnection(MyLocker.this)) {
                            // The prompt closes only when the network is up, so with no connection
                            // the user stays on the prompt after a correct password.
                            alertDialogAndroid.dismiss();
                            mList.clear();
                            InfoJson();
                        } else {
                            TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);

                        }

                    } else {

                        TastyToast.makeText(getApplicationContext(), "Password is not match", TastyToast.LENGTH_LONG, TastyToast.WARNING);


                    }

                }
            });

            ImageView close = (ImageView) subView.findViewById(R.id.cross);


            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing the prompt finishes the whole activity rather than revealing the
                    // list underneath.
                    finish();

                    alertDialogAndroid.cancel();
                }
            });

            // Not cancelable, so the back key and outside taps cannot dismiss the prompt and
            // expose the list.
            builder.setCancelable(false);


            alertDialogAndroid = builder.create();
            alertDialogAndroid.show();
        }


        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing and notifying first removes stale rows before the reload; the swipe
                // spinner is stopped at once because InfoJson shows its own progress dialog.
                mList.clear();
                mAdapter.notifyDataSetChanged();
                InfoJson();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_sos, null);
        bottomSheetDialog = new BottomSheetDialog(ctx);
        bottomSheetDialog.setContentView(sheetView);
        // The sheet view only has a parent after setContentView on the dialog, so this lookup must
        // come after that call.
        bottomSheetBehavior = BottomSheetBehavior.from((View) sheetView.getParent());
        bottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);

        LinearLayout menu_bottom_sheet_delete = sheetView.findViewById(R.id.menu_bottom_sheet_delete);
        LinearLayout menu_bottom_sheet_download = sheetView.findViewById(R.id.menu_bottom_sheet_download);


        menu_bottom_sheet_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress dialog is shown first, then the fetch starts after a 1000 ms delay
                // on the main-thread handler.
                dialog1.ShowProgressDialog();
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // bean was set by onItemClickagain_more and is read when the delayed task
                        // runs, not when the download option was tapped.
                        final String url = ((DocumentPojo) bean).getDocument();
                        // The HTTP fetch and decode run off the main thread; an IOException leaves
                        // bm null, which is reported as a failed download.
                        AsyncJob.doInBackground(new AsyncJob.OnBackgroundJob() {
                            @Override
                            public void doOnBackground() {
                                Bitmap bm = null;
                                try {
                                    URL aURL = new URL(url);
                                    HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
                                    conn.setDoInput(true);
                                    conn.connect();
                                    InputStream is = conn.getInputStream();
                                    try {
                                        // decodeStream returns null for content it cannot decode
                                        // as an image, so a non-image document also ends in the
                                        // failure toast.
                                        bm = BitmapFactory.decodeStream(is);
                                    } finally {
                                        is.close();
                                    }
                                } catch (IOException e) {

                                }
                                final Bitmap bitmap = bm;
                                // Saving, the toast and closing the progress dialog all go back to
                                // the main thread, and the dialog is closed on both outcomes.
                                AsyncJob.doOnMainThread(new AsyncJob.OnMainThreadJob() {
                                    @Override
                                    public void doInUIThread() {
                                        if (bitmap != null) {
                                            // The current time in milliseconds in the file name
                                            // keeps each save distinct.
                                            SaveAndShare.save(MyLocker.this, bitmap, "VisitorBook_" + System.currentTimeMillis() + ".jpg", null, null);
                                        } else {
                                            TastyToast.makeText(ctx, "Document download failed", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                                        }
                                        dialog1.CancelProgressDialog();
                                    }
                                });
                            }
                        });
                    }
                }, 1000);
            }
        });
        menu_bottom_sheet_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater inflater = LayoutInflater.from(ctx);
                View subView = inflater.inflate(R.layout.delete_pop_up, null);

                final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setView(subView);

                final TextView heading = (TextView) subView.findViewById(R.id.header);

                final TextView text_name = (TextView) subView.findViewById(R.id.text_name);


                text_name.setText("Do you want to delete this Document.");
                heading.setText("Delete Document?");
                builder.setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                if (NetWorkCheck.checkConnection(MyLocker.this)) {
                                    // The id comes from bean, but the row removed on success comes
                                    // from position; both are set by the same "more" click, so
                                    // they refer to the same item.
                                    delete(((DocumentPojo) bean).getId());
                                    // The sheet is hidden right after the request is queued,
                                    // without waiting for the server's reply.
                                    bottomSheetDialog.hide();
                                } else {
                                    TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);

                                }


                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // This dialog parameter is the confirmation alert itself, hiding
                                // the static progress dialog of the same name.
                                dialog.cancel();
                            }
                        });

                alertDialogAndroid_delete = builder.create();
                alertDialogAndroid_delete.show();

            }
        });


        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

            }
        });
        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // back_button closes the screen; submit opens the upload screen through the BaseActivity
        // helper.
        switch (view.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.submit:
                launchIntent(UploadDocument.class, false);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Static so it can run from listeners without an instance, but it needs ctx, dialog, mList,
     * mAdapter, mRecyclerView and ll_no_data, all set in onCreate, and it only appends, so callers
     * clear mList first.
     */
    public static void InfoJson() {
        dialog.ShowProgressDialog();

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(ctx);
        }


        StringRequestCustom postRequest = new StringRequestCustom(ctx, Request.Method.POST,
                "https://www.docs-service.example/json/DocumentList.php?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {


                     dialog.CancelProgressDialog();
                     // The list view is shown before parsing; the no-data view returns only if the
                     // status branch below reports no documents.
                     ll_no_data.setVisibility(View.GONE);
                     mRecyclerView.setVisibility(View.VISIBLE);
                     JSONObject jsonObject = new JSONObject(response);

                     String status = jsonObject.getString("error");

                     JSONArray jArray;
                     // The list branch runs when "error" equals "true"; each entry's five fields
                     // are copied into a DocumentPojo and appended.
                     if (status.equals("true")) {


                         jArray = jsonObject.getJSONArray("DocumentList");
                         for (int i = 0; i < jArray.length(); i++) {

                             JSONObject jsonObject1 = jArray.getJSONObject(i);
                             DocumentPojo documentPojo = new DocumentPojo();

                             String id = jsonObject1.getString("id");
                             String docname = jsonObject1.getString("DocName");
                             String Document = jsonObject1.getString("Document");
                             String AddDate = jsonObject1.getString("AddDate");
                             String upload_by = jsonObject1.getString("upload_by");

                             documentPojo.setId(id);
                             documentPojo.setDocName(docname);
                             documentPojo.setDocument(Document);
                             documentPojo.setAddDate(AddDate);
                             documentPojo.setUpload_by(upload_by);
                             mList.add(documentPojo);
                             // Notifying and attaching the adapter happen for every entry; after
                             // the first pass the adapter is already attached and the later calls
                             // re-notify it.
                             mAdapter.notifyDataSetChanged();
                             mRecyclerView.setAdapter(mAdapter);
                         }
                     } else {
                         // Any status other than "true" swaps the list for the no-data view.
                         mRecyclerView.setVisibility(View.GONE);
                         ll_no_data.setVisibility(View.VISIBLE);
                         mAdapter.notifyDataSetChanged();
                     }

                 }catch(JSONException e){
                     // A JSON error leaves the progress dialog closed, the list visible and any
                     // rows added before the failure in place.
                     e.printStackTrace();
                 }

                    }
                },

                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d(TAG, "Error: " + error.getMessage());
                        // On a network or server error only the progress dialog is closed; the
                        // list and views keep their current state.
                        dialog.CancelProgressDialog();
                    }
                }) {


            // POST parameters
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();

                // The stored user id from preferences selects whose documents the server returns.
                params.put("id", id);
                Log.e("params", String.valueOf(params));
                return params;

            }
        };
        requestQueue.add(postRequest);
    }


    @Override
    public void onItemClick(View v, Object obj) {


    }

    /**
     * Item from the most recent "more" click; static, and read later by the sheet's download and
     * delete handlers.
     */
    static Object bean;

    @Override
    public void onItemClickagain(View v, Object obj) {

    }

    @Override
    public void onItemClickagain_more(View v, Object obj, String position) {
        // Both values must be stored before the sheet opens; a position string that is not an
        // integer throws NumberFormatException here and the sheet does not open.
        MyLocker.bean = obj;
        this.position = Integer.parseInt(position);
        // The behavior is set to expanded before show so the sheet opens at full height.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        bottomSheetDialog.show();
    }

    /**
     * Posts the document id; on success it removes the row at the stored position from mList and
     * the adapter.
     */
    public void delete(final String delete_id) {

        dialog.ShowProgressDialog();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(ctx);
        }

        StringRequestCustom postRequest = new StringRequestCustom(ctx, Request.Method.POST,
                "https://www.docs-service.example/json/DeleteDocument.php?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            dialog.CancelProgressDialog();
                    JSONObject jsonObject = new JSONObject(response);

                    String status = jsonObject.getString("error");

                    if (status.equals("true")) {
                        // The confirmation alert stays open until the server confirms, and is
                        // closed only on success.
                        alertDialogAndroid_delete.dismiss();
                        mList.remove(position);
                        mAdapter.notifyItemRemoved(position);
                        // After the removal, rows from the removed index onward are rebound so
                        // they show their new positions; for example, removing index 2 of five
                        // leaves four items and rebinds from index 2.
                        mAdapter.notifyItemRangeChanged(position, mList.size());
                    } else {

                        // On failure the server's "msg" is shown and the list is left unchanged.
                        TastyToast.makeText(ctx, jsonObject.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);

                    }


                }catch(JSONException e){
                    e.printStackTrace();
                }

                    }
                },

                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // A transport error only closes the progress dialog; the confirmation
                        // alert stays open and no row is removed.
                        dialog.CancelProgressDialog();
                    }
                }) {


            // POST parameters
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("id", delete_id);
                Log.e("params", String.valueOf(params));
                return params;

            }

        };

        requestQueue.add(postRequest);
    }

    /**
     * Asks the server to reset the locker password for the stored user id, then finishes the
     * activity whichever status comes back.
     */
    public void forget() {

        dialog.ShowProgressDialog();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(ctx);
        }

        StringRequestCustom postRequest = new StringRequestCustom(ctx, Request.Method.POST,
                "https://www.docs-service.example/json/ForgotLocker.php?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {

                            dialog.CancelProgressDialog();
                    JSONObject jsonObject = new JSONObject(response);

                    String status = jsonObject.getString("error");

                    if (status.equals("true")) {
                        TastyToast.makeText(ctx, jsonObject.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                        // The activity closes on both outcomes; only the toast style tells success
                        // from error.
                        finish();
                    } else {
                        TastyToast.makeText(ctx, jsonObject.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                        finish();
                    }


                }catch(JSONException e){
                    e.printStackTrace();
                }

                    }
                },

                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // A transport error only closes the progress dialog; the password prompt
                        // was already dismissed before this request.
                        dialog.CancelProgressDialog();
                    }
                }) {


            // POST parameters
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("id", id);
                Log.e("params", String.valueOf(params));
                return params;

            }

        };

        requestQueue.add(postRequest);
    }


}
