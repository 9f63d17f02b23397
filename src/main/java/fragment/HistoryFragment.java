/*
 * Lists the visitor history for the flat id stored under the FID preference key. onCreateView
 * attaches a HistoryAdapter over historyList and, when online, calls HistoryInfoJson. That method
 * POSTs the id, turns each entry of the Visitor array into a HistoryPojo and notifies the adapter.
 * A back button closes the host activity.
 */
package fragment;

import adapter.HistoryAdapter;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pojo.HistoryPojo;

public class HistoryFragment extends BaseFragment implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private HistoryAdapter mAdapter;
    /**
     * Filled in place by HistoryInfoJson; because the adapter holds this same list,
     * notifyDataSetChanged is enough to show new rows. Nothing here clears it, so calling
     * HistoryInfoJson again would append after the existing rows.
     */
    private List<HistoryPojo> historyList;

    M_Shared_Pref m_shared_pref;
    private View view;
    Context ctx;
    private MyDialog dialog;
    String RenraTo_Id;
    ImageView back_button;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.history_info, container, false);
        historyList = new ArrayList<>();
        dialog = new MyDialog(getActivity());
        m_shared_pref = new M_Shared_Pref(getActivity());
        RenraTo_Id = m_shared_pref.getPrefranceStringValue("FID");
        System.out.println("RenraTo_Id" + RenraTo_Id);
        mRecyclerView = view.findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new HistoryAdapter(historyList, getActivity());
        // The adapter is attached up front, so an empty, rejected or failed response leaves an
        // empty list on screen.
        mRecyclerView.setAdapter(mAdapter);
        if (NetWorkCheck.checkConnection(getActivity())) {
            HistoryInfoJson();
        } else {

            TastyToast.makeText(getActivity(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);

        }


        back_button = view.findViewById(R.id.back_button);
        back_button.setOnClickListener(this);
        return view;
    }


    @Override
    public void initView(View viewInstance) {

    }

    @Override
    public void handleData(String responseData) {

    }


    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener. It finishes the whole host
        // activity rather than just removing the fragment.
        if (v.getId() == R.id.back_button) {
            getActivity().finish();
        }


    }

    /**
     * Each call creates its own RequestQueue and stops it in whichever listener runs, so the queue
     * does not keep running after its one request.
     */
    public void HistoryInfoJson() {
        dialog.ShowProgressDialog();
        final RequestQueue queue = Volley.newRequestQueue(getActivity());
        StringRequestCustom postRequest = new StringRequestCustom(ctx, Request.Method.POST,
                "https://api.example/json/Flat_Visitor.php?"
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                queue.stop();

                try {
                    dialog.CancelProgressDialog();
                    JSONObject parent = new JSONObject(response);

                    String tag_json_obj = parent.getString("error");

                    // "error" equal to "true" means success here. Any other value shows the
                    // server's msg text as an error toast.
                    if (tag_json_obj.equals("true")) {


                        // A missing key in any entry throws JSONException, which ends the loop;
                        // entries parsed before it remain in the list.
                        JSONArray jobb = parent.getJSONArray("Visitor");

                        for (int i = 0; i < jobb.length(); i++) {
                            JSONObject jo = jobb.getJSONObject(i);
                            HistoryPojo obj = new HistoryPojo();
                            String id = jo.getString("id");
                            String name = jo.getString("name");
                            String email = jo.getString("email");
                            String mobile = jo.getString("mobile");
                            String visit_date = jo.getString("visit_date");
                            String photo = jo.getString("photo");
                            String in_time = jo.getString("in_time");
                            String out_time = jo.getString("out_time");

                            obj.setName(name);
                            obj.setEmail(email);
                            obj.setMobile(mobile);
                            obj.setVisitdate(visit_date);
                            obj.setImage(photo);
                            obj.setIn_time(in_time);
                            obj.setOut_time(out_time);

                            historyList.add(obj);
                            mRecyclerView.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();


                        }

                    } else {

                        // The response can arrive after the fragment has been detached, so the
                        // toast is skipped when there is no activity.
                        if (getActivity() != null) {
                            TastyToast.makeText(getActivity(), parent.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                        }


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error, the dialog is closed and nothing else is shown;
                // the list keeps whatever rows it had.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                queue.stop();

                dialog.CancelProgressDialog();

            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Only the flat id is sent; unlike the events request, this request sends no
                // community id or type.
                Map<String, String> params = new HashMap<String, String>();
                // the POST parameters:

                params.put("id", RenraTo_Id);
                Log.e("params", String.valueOf(params));
                return params;
            }
        };
        queue.add(postRequest);

    }
}
