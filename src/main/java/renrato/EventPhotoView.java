/*
 * Shows a swipeable gallery of event photos loaded from a server, with actions to share or save
 * the photo in view. onCreate reads the event id and starting position from the launching intent
 * and posts the id; the pager adapter is attached only once the response has filled the list, and
 * the pager then jumps to the passed position. A page-change listener keeps posi in step with the
 * visible page, and the share and download handlers use posi to read a photo URL from
 * ViewPagerPhotoAdapter.Lists. Images are fetched on a background job and handed back to the main
 * thread before views change or activities start.
 */
package renrato;

import adapter.ViewPagerPhotoAdapter;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import app.renvofen.visiterbook.R;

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
import com.sdsmdg.tastytoast.TastyToast;

import database.M_Shared_Pref;

import in.myinnos.savebitmapandsharelib.SaveAndShare;

import interfaces.MyClickListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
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

import pojo.EventPhotoPojo;

public class EventPhotoView extends BaseActivity implements View.OnClickListener, MyClickListener {
    ImageView back_button;
    RelativeLayout canvas1;
    TextView title, header_txt;
    ImageView share, download, home;
    /**
     * Filled from the intent extras in onCreate; id is the value posted to the server and pos is
     * the starting page as a decimal string.
     */
    String id, name, imagess, pos;
    Context context;
    /**
     * Index of the page last reported by onPageSelected, starting at 0; the share and download
     * handlers use it to pick the photo URL.
     */
    int posi;
    Handler handler;
    /**
     * Holds the most recently fetched share bitmap, which shareImage reads instead of taking a
     * parameter.
     */
    static Bitmap returnedBitmap;
    ViewPagerPhotoAdapter adapter_2;
    /**
     * Filled only from the server response and handed to the pager adapter.
     */
    private List<EventPhotoPojo> Lists;
    ProgressDialog pd;
    ViewPager viewPager;
    File file;
    M_Shared_Pref m_shared_pref;
    RequestQueue requestQueue;
    private MyDialogtrue dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_view);
        context = this;
        dialog = new MyDialogtrue(this);
        // An empty builder sets a VM policy with no checks enabled, so the file Uri that
        // shareImage hands to another app is not rejected by the file-Uri exposure check.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // Requests write-storage permission up front; the result is ignored here, and the share
        // handler checks it again.
        isStoragePermissionGranted();
        Bundle bundle = getIntent().getExtras();
        // Without extras all four fields stay null, so pos must arrive as a parseable integer
        // string for the later setCurrentItem call.
        if (bundle != null) {
            imagess = bundle.getString("image");
            name = bundle.getString("name");
            pos = bundle.getString("pos");
            id = bundle.getString("id");
        }
        header_txt = (TextView) findViewById(R.id.header_txt);
        header_txt.setText("Event Photo");
        canvas1 = (RelativeLayout) findViewById(R.id.canvas1);
        home = (ImageView) findViewById(R.id.home);
        download = (ImageView) findViewById(R.id.download);
        share = (ImageView) findViewById(R.id.share);
        back_button = (ImageView) findViewById(R.id.back_button);
        home.setOnClickListener(this);
        download.setOnClickListener(this);
        share.setOnClickListener(this);
        // Share and download stay hidden until the response's error flag decides whether to show
        // them.
        download.setVisibility(View.GONE);
        share.setVisibility(View.GONE);
        back_button.setOnClickListener(this);
        Lists = new ArrayList<>();
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // The adapter wraps the still-empty list and is not set on the pager until data arrives.
        adapter_2 = new ViewPagerPhotoAdapter(EventPhotoView.this, Lists);
        // When offline no request is sent, so the pager never gets an adapter and the buttons stay
        // hidden.
        if (NetWorkCheck.checkConnection(context)) {
            EventPhotoJson();
        } else {
            TastyToast.makeText(context, "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                System.out.println("Current position==" + position);
                posi = position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                System.out.println("onPageScrolled");
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * Shows the progress dialog, creates the request queue on first use and posts the event id;
     * the listener parses the photo array into Lists, then binds the adapter and jumps to the
     * start page.
     */
    private void EventPhotoJson() {
        dialog.ShowProgressDialog();

        // Created lazily and reused; onDestroy stops it only if it was ever created.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        StringRequestCustom postRequest = new StringRequestCustom(context,
                Request.Method.POST, "https://www.entrylog.example/json/EventsImages.php?",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Dismissed before parsing so the dialog closes even when the JSON is
                            // malformed.
                            dialog.CancelProgressDialog();
                            JSONObject object = new JSONObject(response);
                            // Read before the error flag, so a response lacking "EventImages"
                            // throws, leaving the buttons hidden and the pager empty.
                            JSONArray array = object.getJSONArray("EventImages");
                            // Buttons appear only when "error" is exactly the string "true"; e.g.
                            // {"error":"true",...} shows both, while "false" or any other text
                            // hides them.
                            if (object.getString("error").equals("true")) {
                                download.setVisibility(View.VISIBLE);
                                share.setVisibility(View.VISIBLE);
                            } else {
                                download.setVisibility(View.GONE);
                                share.setVisibility(View.GONE);
                            }
                            // Each entry becomes one pojo appended to Lists; the list is never
                            // cleared, but it is only filled here.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object1 = array.getJSONObject(i);
                                EventPhotoPojo pojo = new EventPhotoPojo();
                                String id = object1.getString("id");
                                String names = object1.getString("name");
                                String img = object1.getString("images");
                                pojo.setUrl(img);
                                pojo.setId(id);
                                pojo.setName(names);
                                Lists.add(pojo);
                            }
                            // The adapter is attached after the data, then the pager moves to the
                            // passed page; e.g. pos "2" opens the third photo, and ViewPager
                            // clamps a position beyond the last page to the last one.
                            adapter_2.notifyDataSetChanged();
                            viewPager.setAdapter(adapter_2);
                            viewPager.setCurrentItem(Integer.parseInt(pos));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network failure only the dialog closes; the pager stays without an
                        // adapter and the buttons stay hidden.
                        VolleyLog.d(TAG, "Error: " + error.getMessage());
                        dialog.CancelProgressDialog();
                    }
                }
        ) {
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

    @Override
    public void onItemClick(View v, Object obj) {

    }

    @Override
    public void onItemClickDaily(View v, String key, String name) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.share:
                // The dialog shows at once, while the work starts 1000 ms later on the main
                // thread.
                dialog.ShowProgressDialog();
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If permission is missing, a request is issued and the dialog closes; the
                        // user must tap share again after granting.
                        if (isStoragePermissionGranted()) {
                            // The URL is read when the delay ends, so it follows posi at that
                            // moment rather than at the tap.
                            final String url = ViewPagerPhotoAdapter.Lists.get(posi).getUrl();
                            AsyncJob.doInBackground(new AsyncJob.OnBackgroundJob() {
                                @Override
                                public void doOnBackground() {
                                    Bitmap fetched = null;
                                    try {
                                        // On IOException nothing is shared.
                                        InputStream in = new URL(url).openConnection().getInputStream();
                                        try {
                                            // decodeStream yields null for data that is not a
                                            // decodable image, which, like an IOException, leads
                                            // to nothing being shared.
                                            fetched = BitmapFactory.decodeStream(in);
                                        } finally {
                                            in.close();
                                        }
                                    } catch (IOException e) {
                                        System.out.println(e);
                                    }
                                    final Bitmap bitmap = fetched;
                                    try {
                                        // Adds a further one-second pause on the background thread
                                        // before returning to the main thread.
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }

                                    AsyncJob.doOnMainThread(new AsyncJob.OnMainThreadJob() {
                                        @Override
                                        public void doInUIThread() {
                                            // Only a decoded bitmap is toasted and shared; the
                                            // dialog closes in both cases.
                                            if (bitmap != null) {
                                                // Stored in the static field because shareImage
                                                // reads the bitmap from there.
                                                returnedBitmap = bitmap;
                                                TastyToast.makeText(getApplicationContext(), "Image Share", TastyToast.LENGTH_LONG, TastyToast.INFO);

                                                shareImage();
                                            }
                                            dialog.CancelProgressDialog();
                                        }
                                    });


                                }
                            });
                        } else {
                            dialog.CancelProgressDialog();
                        }
                    }
                }, 1000);
                break;
            case R.id.download:
                dialog.ShowProgressDialog();
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This path does not check storage permission before reading the URL and
                        // saving.
                        final String url = ViewPagerPhotoAdapter.Lists.get(posi).getUrl();
                        AsyncJob.doInBackground(new AsyncJob.OnBackgroundJob() {
                            @Override
                            public void doOnBackground() {
                                Bitmap decoded = null;
                                HttpURLConnection connection = null;
                                InputStream input = null;
                                try {
                                    URL url_1 = new URL(url);
                                    connection = (HttpURLConnection) url_1.openConnection();
                                    // Uses an explicit HttpURLConnection so it can be disconnected
                                    // in the finally block.
                                    connection.setDoInput(true);
                                    connection.connect();
                                    input = connection.getInputStream();
                                    decoded = BitmapFactory.decodeStream(input);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } finally {
                                    if (input != null) {
                                        try {
                                            input.close();
                                        } catch (IOException ignored) {
                                        }
                                    }
                                    if (connection != null) {
                                        connection.disconnect();
                                    }
                                }
                                final Bitmap myBitmap = decoded;
                                AsyncJob.doOnMainThread(new AsyncJob.OnMainThreadJob() {
                                    @Override
                                    public void doInUIThread() {
                                        if (myBitmap != null) {
                                            // The file name carries the current time in
                                            // milliseconds, e.g. VisitorBook_123456789.jpg; a null
                                            // bitmap shows an error toast instead.
                                            SaveAndShare.save(EventPhotoView.this, myBitmap, "VisitorBook_" + System.currentTimeMillis() + ".jpg", null, null);
                                        } else {
                                            TastyToast.makeText(context, "Image download failed", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                                        }
                                        dialog.CancelProgressDialog();
                                    }
                                });
                            }
                        });
                    }
                }, 1000);
                break;
            case R.id.home:
                launchIntent(TabAcivity.class, true);
                break;
        }
    }


    /**
     * Returns true when the API level is below 23 or write-storage permission is held; otherwise
     * it starts a permission request with code 1 and returns false at once, without waiting for
     * the user's answer.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, "Permission is granted");
                return true;
            } else {

                Log.v(TAG, "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation

            Log.v(TAG, "Permission is granted");
            return true;
        }
    }

    /**
     * Compresses returnedBitmap to JPEG at quality 100 in memory, writes it to a new file under
     * /sdcard/VisitorBook and offers it through a share chooser as a file Uri. It expects
     * returnedBitmap to be non-null, which the share handler checks first. On an IOException it
     * returns without opening the chooser.
     */
    private void shareImage() {
        Bitmap bitmap = returnedBitmap;
        Intent share;
        share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        File f = new File("/sdcard/VisitorBook");
        // The result is ignored; when the folder already exists this does nothing and the write
        // proceeds.
        f.mkdirs();
        // Millisecond timestamp keeps names distinct across shares, e.g. AYON_123456789.jpg.
        String AYON = "AYON_" + System.currentTimeMillis() + ".jpg";
        File file = new File(f, AYON);
        try {
            file.createNewFile();
            FileOutputStream fo = new FileOutputStream(file);
            try {
                fo.write(bytes.toByteArray());
            } finally {
                fo.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // A plain file Uri is passed; it relies on the VM policy reset in onCreate.
        share.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(file));
        startActivity(Intent.createChooser(share, "Share Image"));
    }

    @Override
    protected void onDestroy() {
        // The queue exists only if a request was made; stopping it halts its dispatch threads as
        // the activity ends.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
