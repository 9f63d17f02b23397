/*
 * Fetches the current flat user's offers from a remote endpoint and shows them in a vertical list,
 * with a placeholder layout when the server reports none. The offers load once when the view is
 * created and again on each swipe-to-refresh, but only when NetWorkCheck reports a connection.
 * InfoJson posts the stored "FID" value and parses each returned offer into an OfferPojo held in
 * offerList, the same list the adapter was built on. The pressed flag is shared between the
 * refresh listener and the response callbacks so that a swipe is ignored while a refresh request
 * is still outstanding. Tapping an offer copies its fields into a Bundle and opens OfferDetails.
 */
package fragment;

import adapter.OfferAdapter;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.renvofen.visiterbook.R;

import appconfig.MyDialog;
import appconfig.NetWorkCheck;
import appconfig.StringRequestCustom;

import baseactivity.BaseFragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.sdsmdg.tastytoast.TastyToast;

import database.M_Shared_Pref;

import renrato.OfferDetails;

import interfaces.MyOfferClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pojo.OfferPojo;

public class OfferFragment extends BaseFragment implements View.OnClickListener,MyOfferClick {
    private View view;
    private List<OfferPojo> offerList;
    private RecyclerView my_recycler_view_offer;
    private OfferAdapter offer_adapter;
    private MyDialog dialog;
    RequestQueue requestQueue;
    M_Shared_Pref m_shared_pref;
    String RenraTo_Id;
    LinearLayout ll_no_data;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Set when a swipe starts a reload and cleared by either response callback; while it is true,
     * further swipes do nothing.
     */
    boolean pressed=false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.offerinfo, container, false);
        dialog = new MyDialog(getActivity());
        offerList = new ArrayList<>();
        // RenraTo_Id is read once here, so every later request, including refreshes, sends the
        // value stored at view creation.
        m_shared_pref = new M_Shared_Pref(getActivity());
        RenraTo_Id = m_shared_pref.getPrefranceStringValue("FID");
        ll_no_data=(LinearLayout)view.findViewById(R.id.ll_no_data);
        my_recycler_view_offer=(RecyclerView)view.findViewById(R.id.my_recycler_view);
        my_recycler_view_offer.setHasFixedSize(true);
        my_recycler_view_offer.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        // The adapter holds offerList itself, so InfoJson only has to add to that list and notify
        // the adapter for rows to appear.
        offer_adapter = new OfferAdapter(offerList,getActivity());
        my_recycler_view_offer.setAdapter(offer_adapter);
        offer_adapter.setMyClickListenerOffer(this);


        /*** Swipe to refresh reloads the offer list **/
        mSwipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh() {

                if (NetWorkCheck.checkConnection(getActivity())) {
                    // A second swipe before the first reply arrives is dropped here, so the list
                    // is not cleared and filled twice at once.
                    if(!pressed){
                        pressed=true;
                        // Old rows are removed before the new request, so a refresh replaces the
                        // list rather than appending to it.
                        offerList.clear();
                        offer_adapter.notifyDataSetChanged();
                        InfoJson();
                        // The swipe spinner is hidden straight away; the progress dialog shown by
                        // InfoJson indicates loading instead.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }

                else
                {
                    mSwipeRefreshLayout.setRefreshing(false);
                    TastyToast.makeText(getActivity(),"Internet connection is disable",TastyToast.LENGTH_LONG,TastyToast.WARNING);
                }
            }

        });
        // The first load does not set pressed, so a swipe during the initial request is still
        // allowed to start another one.
        if (NetWorkCheck.checkConnection(getActivity())) {
            InfoJson();
        }else
            {
                TastyToast.makeText(getActivity(),"Internet connection is disable",TastyToast.LENGTH_LONG,TastyToast.WARNING);
            }
        return view;
    }


    @Override
    public void initView(View view) {

    }

    @Override
    public void handleData(String data) {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onDestroy() {
        // The queue exists only after InfoJson has run once, so it may still be null if there was
        // never a connection.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    //loads the offers for the current flat user
    public void InfoJson()
    {
        dialog.ShowProgressDialog();
       // The queue is created lazily and reused by every later refresh.
       if (requestQueue ==null){
            requestQueue= Volley.newRequestQueue(getActivity());
        }


        StringRequestCustom stringRequest = new StringRequestCustom(getActivity(),Request.Method.POST,"https://portal.example/json/OfferDetail.php?", new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                try
                {

                    // The dialog and placeholder are reset first, so a reply that then fails to
                    // parse still hides the progress dialog.
                    dialog.CancelProgressDialog();
                    ll_no_data.setVisibility(View.GONE);
                    my_recycler_view_offer.setVisibility(View.VISIBLE);

                    JSONObject jsonObject=new JSONObject(response);
                    String mStatus = jsonObject.getString("error");
                    // pressed is cleared only after the reply has been parsed as JSON and its
                    // "error" field has been read.
                    pressed=false;
                    mSwipeRefreshLayout.setRefreshing(false);
                    // The offer array is parsed only when the "error" field is the string "true";
                    // any other value shows the no-data layout.
                    if(mStatus.equals("true"))
                    {

                        JSONArray jsonArray=jsonObject.getJSONArray("Offer");

                        for(int index=0;index<jsonArray.length();index++) {

                            // Every offer must contain all eight keys below; a missing one throws
                            // JSONException, which stops the loop and keeps the offers already
                            // added.
                            JSONObject object1 = jsonArray.getJSONObject(index);

                            OfferPojo model = new OfferPojo();

                            String id = object1.getString("id");
                            String offer_name = object1.getString("offer_name");
                            String discription = object1.getString("discription");
                            String validity = object1.getString("validity");
                            String url = object1.getString("URL");
                            String Applicable = object1.getString("Applicable");
                            String Promocode = object1.getString("Promocode");
                            String Banner = object1.getString("Banner");


                            model.setId(id);
                            model.setOffer_name(offer_name);
                            model.setDiscription(discription);
                            model.setValidity(validity);
                            model.setUrl(url);
                            model.setApplicable(Applicable);
                            model.setPromocode(Promocode);
                            model.setBanner(Banner);

                            offerList.add(model);
                            // The same adapter is re-attached and notified after each row, so the
                            // list redraws as it grows.
                            my_recycler_view_offer.setAdapter(offer_adapter);
                            offer_adapter.notifyDataSetChanged();

                        }
                    }
                    else
                     {
                        my_recycler_view_offer.setVisibility(View.GONE);
                        ll_no_data.setVisibility(View.VISIBLE);
                    }
                }

                catch (JSONException e){
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // hide the progress dialog
                dialog.CancelProgressDialog();
                // After a network failure the progress dialog is closed and the next swipe is
                // allowed; the list stays as it was, which after a swipe is empty.
                pressed=false;
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> Name = new HashMap<String, String>();
                // The endpoint receives a single POST field, "id", which carries the stored "FID"
                // value.
                Name.put("id", RenraTo_Id);
                Log.e("params", String.valueOf(Name));
                return Name;
            }
        };
        requestQueue.add(stringRequest);
    }

    @Override
    public void onItemClick(View view, Object data) {
        try {
            Bundle bundle = new Bundle();
            // The cast assumes the adapter passes an OfferPojo; a ClassCastException or any other
            // failure is caught below and only logged.
            bundle.putString("id",((OfferPojo) data).getId());
            bundle.putString("name",((OfferPojo) data).getOffer_name());
            bundle.putString("discription",((OfferPojo) data).getDiscription());
            bundle.putString("validity",((OfferPojo) data).getValidity());
            bundle.putString("url",((OfferPojo) data).getUrl());
            bundle.putString("Applicable",((OfferPojo) data).getApplicable());
            bundle.putString("Promocode",((OfferPojo) data).getPromocode());
            bundle.putString("Banner",((OfferPojo) data).getBanner());
            launchIntent(OfferDetails.class,bundle,false);

        }catch (Exception e)
         {
            Log.e("error=", e.toString());
        }

    }

    @Override
    public void onItemClickagain(View view, Object data) {

    }

    @Override
    public void onItemClickagain_more(View view, Object data, String position) {

    }
}
