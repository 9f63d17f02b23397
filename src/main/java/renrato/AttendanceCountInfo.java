/*
 * Lists the attendance records of one person, given by the ids extra, under a header with their
 * name and the record count. onCreate reads the extras, builds the list and fetches it from
 * StaffAttendence through expectedInfoJson. A swipe-to-refresh clears the list and calls
 * expectedInfoJson again. Each response either fills mList with visit and out dates or switches to
 * the no-data view.
 */
package renrato;

import adapter.ExpectedCountAdapter;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.renvofen.visiterbook.R;

import appconfig.MyDialog;
import appconfig.NetWorkCheck;
import appconfig.StringRequestCustom;

import baseactivity.BaseActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.sdsmdg.tastytoast.TastyToast;

import database.M_Shared_Pref;

import interfaces.MyOfferClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pojo.ExpectedCountPojo;

public class AttendanceCountInfo extends BaseActivity implements View.OnClickListener, MyOfferClick {
    Context ctx;
    RequestQueue requestQueue;
    M_Shared_Pref m_shared_pref;
    /**
     * id is the logged-in user's FID; ids, name and visit come from the launching intent.
     */
    String id,name,ids,visit,visitor_id;

    private ExpectedCountAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private List<ExpectedCountPojo> mList;
    private RecyclerView mRecyclerView;

    ImageView back_button;
    LinearLayout ll_no_data,in_out_time;
    private MyDialog dialog;
    SwipeRefreshLayout mSwipeRefreshLayout;
    FloatingActionMenu material_design_android_floating_action_menu;
    FloatingActionButton submit;
    TextView header;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expected_info);


        ctx = this;
        dialog=new MyDialog(this);
        m_shared_pref=new M_Shared_Pref(this);
        id = m_shared_pref.getPrefranceStringValue("FID");

        System.out.println("visitor_id"+visitor_id);

        material_design_android_floating_action_menu=(FloatingActionMenu)findViewById(R.id.material_design_android_floating_action_menu);
        submit=(FloatingActionButton)findViewById(R.id.submit);
        submit.setOnClickListener(this);
        // The floating action menu is hidden as soon as the screen is built, though submit keeps
        // its click handler.
        material_design_android_floating_action_menu.setVisibility(View.GONE);

        //getting the id  from the previous activity
        Bundle extras = getIntent().getExtras();
        // Callers must start this screen with extras, since getExtras returns null without them;
        // ids names the person whose attendance is requested.
        ids = extras.getString("ids");
        name = extras.getString("name");
        visit = extras.getString("visit");

        mList = new ArrayList<>();
        in_out_time=(LinearLayout)findViewById(R.id.in_out_time);
        header=(TextView)findViewById(R.id.header);
        // A placeholder header; each response replaces it with one that includes the count.
        header.setText(name+" Attendance : ");

        ll_no_data=(LinearLayout)findViewById(R.id.ll_no_data);
        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ExpectedCountAdapter(mList,ctx);
        mAdapter.setMyClickListenerOffer(this);

        back_button=(ImageView)findViewById(R.id.back_button);
        back_button.setOnClickListener(this);


        // The list loads once here; without a connection only a toast is shown, and the list stays
        // empty until a swipe refresh.
        if (NetWorkCheck.checkConnection(this)) {
            mList.clear();
            expectedInfoJson();
        } else {
            TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);
        }


        mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh items
                mList.clear();
                mAdapter.notifyDataSetChanged();
                // The spinner stops as soon as the request is queued; the progress dialog of
                // expectedInfoJson covers the wait instead.
                expectedInfoJson();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.back_button:
                finish();
                break;

            case R.id.submit:

                launchIntent(ExpectedVisitor.class, false);

                break;




        }
    }
    /**
     * Posts ids and the user's FID and shows the result. Rows are appended to mList, so callers
     * clear it first, as onCreate and the refresh do, or the records would appear twice.
     */
    public void expectedInfoJson(){
        dialog.ShowProgressDialog();

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(ctx);
        }


        StringRequestCustom stringRequest = new StringRequestCustom(ctx, Request.Method.POST, "https://api.portal.example/json/StaffAttendence.php?", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    // The dialog is closed first, so a JSONException leaves none open. The list
                    // views are reset to visible and are hidden again below only when no records
                    // come back.
                    dialog.CancelProgressDialog();
                    ll_no_data.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    in_out_time.setVisibility(View.VISIBLE);

                    JSONObject jsonObject = new JSONObject(response);

                    String error = jsonObject.getString("error");
                    String nums = jsonObject.getString("nums");
                    // nums is shown as text; for example name "A" and nums "3" give "A Attendance
                    // : (3)".
                    header.setText(name+" Attendance : ("+nums+")");




                    // Records are read only when error is the string "true"; any other value shows
                    // the no-data view.
                    if (error.equals("true")) {

                        JSONArray jsonarray = jsonObject.getJSONArray("Attendence");


                        for (int i = 0; i <jsonarray.length() ; i++) {
                            JSONObject object=jsonarray.getJSONObject(i);

                            ExpectedCountPojo pojo=new ExpectedCountPojo();

                            String id=object.getString("id");
                            String visit_date=object.getString("visit_date");
                            String out_date=object.getString("out_date");


                            pojo.setVisit_date(visit_date);
                            pojo.setId(id);
                            pojo.setOut_date(out_date);

                            mList.add(pojo);
                            mAdapter.notifyDataSetChanged();
                            // The adapter is attached on the first row, so with no rows the
                            // RecyclerView has none; notify and setAdapter run once per row.
                            mRecyclerView.setAdapter(mAdapter);
                        }




                    }else{
                        ll_no_data.setVisibility(View.VISIBLE);
                        in_out_time.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.GONE);
                        mAdapter.notifyDataSetChanged();

                    }



                } catch (JSONException e) {

                    // A malformed response is only logged; the views keep the visible state set
                    // above.
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only the dialog is closed; the list keeps its rows and views.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                dialog.CancelProgressDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // id is the person shown, uid the logged-in user.
                params.put("id", ids);
                params.put("uid", id);


                Log.e("params", String.valueOf(params));
                return params;
            }

        };

        requestQueue.add(stringRequest);


    }

    @Override
    public void onItemClick(View view, Object model) {

        // The clicked record is not passed on; ExpectedVisitorView opens with an empty bundle.
        Bundle bundle =new Bundle();
        launchIntent(ExpectedVisitorView.class,bundle, false);
    }

    @Override
    public void onItemClickagain(View view, Object model) {

    }

    @Override
    public void onItemClickagain_more(View view, Object model, String position) {

    }

    @Override
    protected void onDestroy() {
        // Stops the queue so no further queued request is dispatched once the screen is gone.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
