/*
 * Shows a searchable list of FAQ entries fetched from a remote JSON service. onCreate sets up the
 * RecyclerView and a FAQAdapter over mList, and wires a TextWatcher that sends the search box text
 * to the adapter's filter. FAQJson runs only when NetWorkCheck reports a connection: it posts a
 * Volley request and, in the response callback, adds question and answer pairs to mList. The
 * request queue is created lazily in FAQJson and stopped in onDestroy.
 */
package renrato;

import adapter.FAQAdapter;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.sdsmdg.tastytoast.TastyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pojo.FAQPojo;

public class FAQAsctivity extends BaseActivity implements View.OnClickListener {


    RequestQueue requestQueue;
    TextView txt_header;
    ImageView back_button;
    Context ctx;
    EditText editText;

    private RecyclerView mRecyclerView;
    private FAQAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Passed to FAQAdapter at construction; rows are added to this list by the response callback,
     * followed by notifyDataSetChanged.
     */
    private List<FAQPojo> mList;
    private MyDialog dialog;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faq_info);
        ctx = this;
        dialog =new MyDialog(FAQAsctivity.this);

        mList = new ArrayList<>();

        txt_header =findViewById(R.id.txt_header);
        txt_header.setText("FAQs");

        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(FAQAsctivity.this));
        mAdapter = new FAQAdapter(mList,ctx);

        editText=findViewById(R.id.editText);
        back_button=findViewById(R.id.back_button);

        back_button.setOnClickListener(this);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change sends the box's whole current text to the adapter's filter, not just
                // the typed characters.
                if (mAdapter!=null){
                    mAdapter.getFilter().filter(editText.getText().toString());
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // When offline, only a warning toast is shown and the list stays empty; there is no retry.
        if (NetWorkCheck.checkConnection(FAQAsctivity.this)) {
            mList.clear();
            FAQJson();

        } else {

            TastyToast.makeText(getApplicationContext(), "Internet connection is disable", TastyToast.LENGTH_LONG, TastyToast.WARNING);

        }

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

        }

    }


    public void FAQJson() {

        dialog.ShowProgressDialog();


        // One queue is created on first use and reused on later calls, and onDestroy stops it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(FAQAsctivity.this);
        }
        StringRequestCustom stringRequest = new StringRequestCustom(ctx, Request.Method.POST, "https://www.gatepass.example/json/FAQ.php?", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {

                    // The dialog is cancelled before parsing, so it also closes when the body is
                    // not valid JSON.
                    dialog.CancelProgressDialog();
                    mRecyclerView.setVisibility(View.VISIBLE);
                    JSONObject jsonObject = new JSONObject(response);


                    // Rows are read only when the error field is the string "true"; any other
                    // value shows the msg field as an error toast.
                    if (jsonObject.getString("error").equals("true")) {


                        JSONArray postArray = jsonObject.getJSONArray("FAQ");
                        for (int i = 0; i < postArray.length(); i++) {
                            JSONObject json = postArray.getJSONObject(i);
                            FAQPojo post = new FAQPojo();
                            // The id is read but its value is not kept; a row without an id still
                            // throws a JSONException and stops the loop.
                            json.getString("id");
                            String question = json.getString("question");
                            String answer = json.getString("answer");


                            post.setQuestion(question);
                            post.setAnswer(answer);
                            mList.add(post);
                            // The adapter is notified and re-attached after each row, so with an
                            // empty FAQ array it is never attached to the RecyclerView.
                            mAdapter.notifyDataSetChanged();
                            mRecyclerView.setAdapter(mAdapter);
                        }


                    } else {

                        // The server's msg text is shown as-is to the user.
                        TastyToast.makeText(getApplicationContext(), jsonObject.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);


                    }


                } catch (JSONException e) {
                    e.printStackTrace();


                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Network or server errors are only logged and the dialog closed; the user sees no
                // message.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                dialog.CancelProgressDialog();



            }

        }) {
            @Override
            protected Map<String, String> getParams() {

                // The POST body always carries id=1.
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", "1");
                Log.e("params",String.valueOf(params));
                return params;
            }
        };


        requestQueue.add(stringRequest);


    }

    @Override
    protected void onDestroy() {
        // Stopping the queue ends its dispatching, so queued FAQ requests are not processed after
        // the activity is destroyed.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }





}
