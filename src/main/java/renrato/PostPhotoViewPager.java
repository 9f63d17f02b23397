/*
 * Shows a swipeable pager of photos for one post or one vendor, fetched from a server, and lets
 * the user download or share the photo on the current page. onCreate reads idS, pos and class_type
 * from the launching intent. The value "vendor" selects ViewPagerVendorAdapter, fed by Listss and
 * the VendorDetails endpoint; any other value selects the inner ViewPagerAdapter, fed by Lists and
 * the BlogsData endpoint. Each response fills its list, attaches the adapter and jumps to page
 * pos, and the page listener keeps the selected page in posi for onClick. Download and share fetch
 * that page's image off the network, then save it through SaveAndShare or write it to a JPEG file
 * and open a share chooser.
 */
package renrato;

import adapter.ViewPagerVendorAdapter;

import android.Manifest;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.PagerAdapter;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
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
import pojo.SingleItemModel;

public class PostPhotoViewPager extends BaseActivity implements View.OnClickListener, MyClickListener {
    /**
     * Starts without an adapter; one is attached only once the server response has filled its
     * list.
     */
    ViewPager viewPager;
    /**
     * Adapter for non-vendor posts; it shares the Lists reference, so items added in
     * EventPhotoJson show up in it.
     */
    ViewPagerAdapter adapter_2;
    /**
     * Adapter for vendor photos, built over Listss.
     */
    ViewPagerVendorAdapter adapters;
    /**
     * Created lazily by whichever fetch runs first and stopped in onDestroy.
     */
    RequestQueue requestQueue;
    private MyDialogtrue dialog;
    /**
     * Page items for the post path, filled by EventPhotoJson and read by the download and share
     * handlers through posi.
     */
    private List<SingleItemModel> Lists;
    /**
     * Page items for the vendor path, filled by EventPhotoJson_new.
     */
    private List<EventPhotoPojo> Listss;
    /**
     * idS is sent as the server id, pos is the decimal index of the page to open, and class_type
     * selects the vendor or post path.
     */
    String idS,pos,class_type,visitor_id;
    ImageView download,share;
    M_Shared_Pref m_shared_pref;
    Context ctx;

    Handler handler;
    LinearLayout canvas1;
    /**
     * Written by the share fetch on a background thread and read on the main thread by the null
     * check and by shareImage; static, so it is shared by every instance of this activity.
     */
    static Bitmap returnedBitmap;
    Context context;
    String id;
    /**
     * Index of the selected page; it stays 0 until onPageSelected reports a page.
     */
    int posi;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_view_pager);
        context=this;
        ctx=this;
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // permitAll lets the vendor download open its URL connection on the main thread, where the
        // Handler runs it; the other fetches run in a background job.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        dialog=new MyDialogtrue(this);
        m_shared_pref=new M_Shared_Pref(context);
        Intent intent=getIntent();
        // Each of these extras is dereferenced later without a null check, so the launching intent
        // must supply them.
        idS=intent.getStringExtra("idS");
        pos=intent.getStringExtra("pos");
        class_type=intent.getStringExtra("class_type");

        System.out.println("this is my post id here,  "+class_type+id+"  : :"+pos);


        // Both lists are created before either fetch starts, because the adapters are built over
        // these exact references.
        Lists= new ArrayList<>();
        Listss= new ArrayList<>();

        download=(ImageView)findViewById(R.id.download);
        share=(ImageView)findViewById(R.id.share);

        download.setOnClickListener(this);
        share.setOnClickListener(this);
        download.setVisibility(View.GONE);
        share.setVisibility(View.GONE);

        canvas1 = (LinearLayout) findViewById(R.id.canvas1);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        if (NetWorkCheck.checkConnection(context)) {
            // Any class_type other than "vendor", whatever its case, falls to the post path.
            if(class_type.equalsIgnoreCase("vendor")) {
                adapters = new ViewPagerVendorAdapter(PostPhotoViewPager.this, Listss);
                // The page actually shown is chosen after the response arrives, when the adapter
                // is set and setCurrentItem(pos) is called.
                viewPager.setCurrentItem(2);
                EventPhotoJson_new();
            }
            else {
                adapter_2 = new ViewPagerAdapter(PostPhotoViewPager.this, Lists);
                viewPager.setCurrentItem(2);
                EventPhotoJson();
            }
        } else {
            // With no connection no request is made, so the pager stays empty and both buttons
            // stay hidden.
            TastyToast.makeText(context, "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
        }
        // remembers the selected page for download and share
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                System.out.println("onPageScrolled");
            }

            @Override
            public void onPageSelected(int posi) {
                System.out.println("Current position=="+posi);
                // Writes the outer field, not the parameter of the same name, so the click
                // handlers read the page the user last settled on.
                PostPhotoViewPager.this.posi=posi;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The queue exists only if a fetch ran; stopping it halts its dispatchers so queued
        // requests are no longer processed once the activity is gone.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
    /**
     * Posts idS to BlogsData and expects a JSON object whose "Images_Part" array holds objects
     * with "id" and "Images", the image URL.
     */
    private void EventPhotoJson() {
        dialog.ShowProgressDialog();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        // The printed URL shows id as a query string, but the request below sends it only as a
        // POST form field from getParams.
        System.out.println("my_urlhttps://api.photoapp.example/json/BlogsData.php?id="+idS);
        StringRequestCustom stringRequestCustom=new StringRequestCustom(ctx,Request.Method.POST, "https://api.photoapp.example/json/BlogsData.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Closing the dialog before parsing makes it close even when a JSONException
                    // is thrown below.
                    dialog.CancelProgressDialog();
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing key throws JSONException, which leaves the list empty, the adapter
                    // unset and the buttons hidden.
                    JSONArray posterArray = jsonObject.getJSONArray("Images_Part");
                    for (int i = 0; i < posterArray.length(); i++) {
                        JSONObject poObject = posterArray.getJSONObject(i);
                        SingleItemModel itemModel = new SingleItemModel();
                        String ids = poObject.getString("id");

                        itemModel.setUrl(poObject.getString("Images"));
                        itemModel.setId(ids);
                        // Items are added before setAdapter, so the adapter reads a complete list
                        // and no notifyDataSetChanged call is needed.
                        Lists.add(itemModel);
                    }

                    // Download and share appear only when at least one image came back; the vendor
                    // path never makes them visible, so there they stay hidden from onCreate.
                    if (posterArray.length()>0){
                        download.setVisibility(View.VISIBLE);
                        share.setVisibility(View.VISIBLE);
                    }else {
                        download.setVisibility(View.GONE);
                        share.setVisibility(View.GONE);
                    }


                    viewPager.setAdapter(adapter_2);
                    // pos must be a decimal integer string; parseInt throws NumberFormatException
                    // otherwise, and the JSONException catch does not handle it. ViewPager clamps
                    // the index, so pos "7" with 5 images shows index 4.
                    viewPager.setCurrentItem(Integer.parseInt(pos));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // On a network or server error only the dialog is closed; the pager stays empty.
                dialog.CancelProgressDialog();
            }

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // idS is the only form field sent.
                params.put("id", idS);
                Log.e("params", String.valueOf(params));
                return params;
            }

        };
        requestQueue.add(stringRequestCustom);
    }
    /**
     * Same flow as EventPhotoJson, but the "Images_Part" array sits inside a "Vendor_Data" object
     * and the items go to Listss.
     */
    private void EventPhotoJson_new() {
        dialog.ShowProgressDialog();
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        StringRequestCustom stringRequestCustom=new StringRequestCustom(ctx,Request.Method.POST, "https://api.photoapp.example/json/VendorDetails.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    dialog.CancelProgressDialog();
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject jsonObject_2 = jsonObject.getJSONObject("Vendor_Data");
                    JSONArray posterArray = jsonObject_2.getJSONArray("Images_Part");
                    for (int i = 0; i < posterArray.length(); i++) {
                        JSONObject poObject = posterArray.getJSONObject(i);
                        EventPhotoPojo itemModel = new EventPhotoPojo();
                        String ids = poObject.getString("id");
                        String urls = poObject.getString("Images");
                        itemModel.setId(ids);
                        itemModel.setUrl(urls);
                        Listss.add(itemModel);
                    }
                    // The vendor adapter was built over Listss in onCreate, so it sees the items
                    // just added.
                    viewPager.setAdapter(adapters);
                    viewPager.setCurrentItem(Integer.parseInt(pos));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                dialog.CancelProgressDialog();
            }

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", idS);
                Log.e("params", String.valueOf(params));
                return params;
            }

        };
        requestQueue.add(stringRequestCustom);
    }
    /**
     * Pager over SingleItemModel items that shows one image per page, loaded by Glide.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        private Context context;
        public List<SingleItemModel> Lists;
        LayoutInflater inflater;
        /**
         * Holds the last position built, not the one on screen, because ViewPager also builds the
         * neighbouring pages; onClick reads the activity's posi instead.
         */
        public int posi;
        public ViewPagerAdapter(Context context, List<SingleItemModel> Lists) {
            this.context = context;
            this.Lists = Lists;
        }

        @Override
        public int getCount() {
            // Reads the shared list each time, so an empty response gives zero pages.
            return Lists.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
            final View viewItem = inflater.inflate(R.layout.viewpager_post_item, container, false);
            // Each page is inflated without attaching it, then added to the container by hand, and
            // the view itself is returned as the page key.
            posi = position;
            ImageView imageView = (ImageView) viewItem.findViewById(R.id.photo);

            // The placeholder shows until Glide finishes loading the URL.
            Glide.with(context).load(Lists.get(position).getUrl())
                    .apply(new RequestOptions().placeholder(R.drawable.image_placeholder))
                    .into(imageView);
            ((ViewPager) container).addView(viewItem);
            return viewItem;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the view that instantiateItem returned as the key for this page.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Works because instantiateItem returns the page view itself as its key.
            return view == object;
        }
    }


    @Override
    public void onClick(View view) {
        // Both buttons show the dialog at once and do the work a second later on the main thread
        // through a Handler.
        switch (view.getId()) {
            case R.id.download:
                dialog.ShowProgressDialog();
                handler= new Handler();
                // The one second delay gives the progress dialog time to show before the fetch.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // When this returns false a permission request has been started, and this
                        // tap only closes the dialog.
                        if (isStoragePermissionGranted()) {
                            if (class_type.equalsIgnoreCase("vendor")) {
                                try {
                                    // Reads the vendor adapter's static Lists at posi, a second
                                    // after the tap, and decodes the image on the main thread into
                                    // returnedBitmap; an IOException is printed and leaves
                                    // returnedBitmap as it was.
                                    String url=ViewPagerVendorAdapter.Lists.get(posi).getUrl();
                                    returnedBitmap = BitmapFactory.decodeStream(new URL(url).openConnection().getInputStream());
                                } catch (IOException e) {
                                    System.out.println(e);
                                }
                            }else {
                                // The URL is fixed when the delayed runnable runs, so swiping
                                // during the background fetch does not change which image is
                                // saved.
                                final String url=Lists.get(posi).getUrl();
                                AsyncJob.doInBackground(new AsyncJob.OnBackgroundJob() {
                                    @Override
                                    public void doOnBackground() {
                                        // Stays null when the connection fails or when
                                        // decodeStream cannot decode the data, and the null sends
                                        // the UI step to the failure toast.
                                        Bitmap fetched = null;
                                        try {
                                            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                                            connection.setDoInput(true);
                                            connection.connect();
                                            InputStream input = connection.getInputStream();
                                            try {
                                                fetched = BitmapFactory.decodeStream(input);
                                            } finally {
                                                // The finally closes the stream and disconnects even
                                                // if decoding throws.
                                                input.close();
                                                connection.disconnect();
                                            }
                                        } catch (IOException e) {
                                            System.out.println(e);
                                        }
                                        // Copied to a final local so the main thread job can
                                        // capture it.
                                        final Bitmap myBitmap = fetched;
                                        AsyncJob.doOnMainThread(new AsyncJob.OnMainThreadJob() {
                                            @Override
                                            public void doInUIThread() {
                                                if (myBitmap != null) {
                                                    // Saves under a name made of "VisitorBook_" and the
                                                    // current epoch milliseconds plus ".jpg", so each
                                                    // download gets its own name.
                                                    SaveAndShare.save(PostPhotoViewPager.this, myBitmap, "VisitorBook_" + System.currentTimeMillis() + ".jpg", null, null);
                                                } else {
                                                    TastyToast.makeText(getApplicationContext(), "Image download failed", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                                                }
                                                // Runs after both the success and the failure
                                                // branch, so the dialog always closes on this path.
                                                dialog.CancelProgressDialog();
                                            }
                                        });
                                    }
                                });
                            }
                        } else {
                            // Permission was not granted, so nothing is fetched.
                            dialog.CancelProgressDialog();
                        }


                    }
                },1000);

                break;
            case R.id.share:
                dialog.ShowProgressDialog();
                handler= new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isStoragePermissionGranted()) {
                            // The whole share fetch runs on a background thread, including the
                            // vendor one, unlike download.
                            AsyncJob.doInBackground(new AsyncJob.OnBackgroundJob() {
                                @Override
                                public void doOnBackground() {
                                    if (class_type.equalsIgnoreCase("vendor")) {
                                        String url=ViewPagerVendorAdapter.Lists.get(posi).getUrl();
                                        try {
                                            returnedBitmap = BitmapFactory.decodeStream(new URL(url).openConnection().getInputStream());
                                        } catch (IOException e) {
                                            System.out.println(e);
                                        }
                                    }
                                    else {
                                        String url=Lists.get(posi).getUrl();
                                        // Cleared first so that a failed fetch shows the not-found
                                        // toast instead of sharing an older bitmap.
                                        returnedBitmap = null;
                                        try {
                                            InputStream in = new URL(url).openConnection().getInputStream();
                                            try {
                                                returnedBitmap = BitmapFactory.decodeStream(in);
                                            } finally {
                                                // The stream is closed whether decoding succeeds or
                                                // throws.
                                                in.close();
                                            }
                                        } catch (IOException e) {
                                            System.out.println(e);
                                        }
                                    }
                                    AsyncJob.doOnMainThread(new AsyncJob.OnMainThreadJob() {
                                        @Override
                                        public void doInUIThread() {
                                        // A null bitmap ends the share with a toast; shareImage is
                                        // reached only past this check.
                                        if(returnedBitmap==null){
                                            TastyToast.makeText(getApplicationContext(), "Post image not found!", TastyToast.LENGTH_LONG, TastyToast.INFO);
                                            dialog.CancelProgressDialog();
                                        }else {
                                            // Waits one second on a background thread and then
                                            // shares on the main thread, where startActivity must
                                            // run.
                                            AsyncJob.doInBackground(new AsyncJob.OnBackgroundJob() {
                                                @Override
                                                public void doOnBackground() {

                                                    try {
                                                        Thread.sleep(1000);
                                                    } catch (InterruptedException e) {
                                                        e.printStackTrace();
                                                    }
                                                    AsyncJob.doOnMainThread(new AsyncJob.OnMainThreadJob() {
                                                        @Override
                                                        public void doInUIThread() {
                                                            // UI Thread work here
                                                            TastyToast.makeText(getApplicationContext(), "Image Share", TastyToast.LENGTH_LONG, TastyToast.INFO);
                                                            shareImage();
                                                            // Closes the dialog after the chooser is started,
                                                            // including when shareImage returned early on a
                                                            // write error.
                                                            dialog.CancelProgressDialog();
                                                        }
                                                    });
                                                }
                                            });
                                        }
                                        }
                                    });
                                }
                            });
                        } else {
                            dialog.CancelProgressDialog();
                        }
                    }
                },1000);
                break;
        }
    }

    @Override
    public void onItemClickDaily(View view, String car_id, String status) {
    }

    @Override
    public void onItemClick(View v, Object obj) {
        // obj must be an EventPhotoPojo, or the cast throws ClassCastException; its URL is passed
        // on under the "image" key.
        EventPhotoPojo photo = (EventPhotoPojo) obj;
        Bundle bundle = new Bundle();
        bundle.putString("image", photo.getUrl());
        ((EventPhotoActivity) activity).launchIntent(EventPhotoView.class, bundle, false);
    }
    public boolean isStoragePermissionGranted() {
        // Runtime permissions apply only from API 23 (M); below that the manifest grant is enough.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG,"Permission is granted");
                return true;
            } else {

                Log.v(TAG,"Permission is revoked");
                // The request is asynchronous with request code 1, so this call returns false
                // before the user answers.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG,"Permission is granted");
            return true;
        }
    }
    /**
     * Precondition: returnedBitmap must be non-null, which the share path checks before calling.
     */
    private void shareImage() {
        Bitmap icon = returnedBitmap;
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Compresses at JPEG quality 100 into memory, and the bytes are then written out in one
        // call.
        icon.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // mkdirs returns false when the folder already exists, and its result is not checked; a
        // failure to create the folder surfaces as an IOException below.
        File f = new File("/sdcard/VisitorBook");
        f.mkdirs();
        String timestamp = System.currentTimeMillis() + "";
        // The name carries the current epoch milliseconds, so two shares made a millisecond or
        // more apart do not overwrite each other.
        String fileName = "PHOTO_" + timestamp + ".jpg";
        File file = new File(f, fileName);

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
            // On a write error no chooser is opened.
            return;
        }

        Uri bmpUri = Uri.fromFile(file);
        share.putExtra(Intent.EXTRA_STREAM, bmpUri);
        startActivity(Intent.createChooser(share, "Share Image"));
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Calls finish after the default back handling.
        finish();
    }
}
