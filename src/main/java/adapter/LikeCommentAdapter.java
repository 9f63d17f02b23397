/*
 * Shows the likes or comments of one post as rows with name, text, flat, date and photo, and lets
 * permitted rows delete their comment. Each bind decides whether the delete label appears, using
 * the constructor strings and the stored "renrato_type" value. A tap on a row goes to the
 * MyPostComment listener. Tapping delete opens a Yes/No dialog that is kept in a field. Yes posts
 * the comment id through one lazily built Volley queue, and the response handler removes the row
 * and dismisses that same dialog.
 */
package adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.renvofen.visiterbook.R;

import appconfig.StringRequestCustom;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sdsmdg.tastytoast.TastyToast;

import database.M_Shared_Pref;

import interfaces.MyPostComment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pojo.LikeCommentPojo;

/**
 * Binds like and comment rows for one post. Whether a row shows delete depends on type,
 * Blog_RemoveS and the stored "renrato_type", each compared case-insensitively.
 */
public class LikeCommentAdapter extends RecyclerView.Adapter<LikeCommentAdapter.ViewHolder> {
    /**
     * Held by reference: getItems returns this same list, and a successful delete removes from it,
     * so callers see the removal.
     */
    private List<LikeCommentPojo> mList;
    Context ctx;
/**
 * uid is matched against each row's uid for ordinary users, and subidS against it for sub-users.
 * Blog_RemoveS "1" shows delete on every comment row. type must never be null, since every bind
 * calls equalsIgnoreCase on it; the others must be non-null whenever their branch is reached.
 */
String uid , type , Blog_RemoveS , subidS , userIdSS , uidSS;
/**
 * Holds the delete dialog shown most recently; the delete success handler dismisses whatever
 * dialog this field holds when the response arrives.
 */
AlertDialog alertDialogAndroid_delete;
    public LikeCommentAdapter(List<LikeCommentPojo>  mList, Context ctx,String uid ,String type ,String userIdSS,String uidSS,String subidS,String Blog_RemoveS ) {
        this.mList = mList;
        this.ctx = ctx;
        this.uid = uid;
        this.type = type;
        this.subidS = subidS;
        this.userIdSS = userIdSS;
        this.uidSS = uidSS;
        this.Blog_RemoveS = Blog_RemoveS;
        // Created here because every bind of a comment row reads "renrato_type" from it.
        m_shared_pref = new M_Shared_Pref(ctx);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.like_comment_adapter, parent, false);


        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        viewHolder.name.setText(mList.get(position).getName());
        viewHolder.comment.setText(mList.get(position).getComment());
        viewHolder.flat.setText(mList.get(position).getFlats());
        viewHolder.create_date.setText(mList.get(position).getCreate_date());

        // Glide shows image_placeholder while the photo loads and cancels any earlier load into
        // the same recycled view.
        Glide.with(ctx)
                .load(mList.get(position).getPhoto())
                .apply(new RequestOptions().placeholder(R.drawable.image_placeholder))
                .into(viewHolder.pic);
        System.out.println("getCreate_date" + mList.get(position).getCreate_date());
        System.out.println("AAAAAAAAAAAAFFFFFFFFFFFFF" + mList.get(position).getUid());
        System.out.println("AAAAAAAAAAAAFFFFFFFFFFFFF" + uid);





        // Like rows never show delete. Comment rows are checked in order: Blog_RemoveS first, then
        // the stored user type, then the uid match. Every branch sets VISIBLE or GONE explicitly,
        // because a recycled holder may still carry the state of an earlier row.
        if (type.equalsIgnoreCase("like")){
            viewHolder.delete.setVisibility(View.GONE);
        }else{

            if (Blog_RemoveS.equalsIgnoreCase("1")){
                viewHolder.delete.setVisibility(View.VISIBLE);
            }
           else{
                // Example: with Blog_RemoveS "0" and stored type "FlatSubUser", a row whose types
                // is "SUBUSER" and uid "12", with subidS "12", gets VISIBLE. The same row with
                // types "Owner" gets GONE. Any other stored type compares the row uid with uid
                // instead.
                if (m_shared_pref.getPrefranceStringValue("renrato_type").equalsIgnoreCase("FlatSubUser")) {

                    if (mList.get(position).getTypes().equalsIgnoreCase("Subuser")){

                        if(subidS.equalsIgnoreCase(mList.get(position).getUid())) {
                            viewHolder.delete.setVisibility(View.VISIBLE);
                        }else{
                            viewHolder.delete.setVisibility(View.GONE);
                        }
                    } else {
                        viewHolder.delete.setVisibility(View.GONE);
                    }
                } else {

                    if (uid.equalsIgnoreCase(mList.get(position).getUid())) {
                        viewHolder.delete.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.delete.setVisibility(View.GONE);
                    }
                }


            }




        }





        viewHolder.rl_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks go to the listener set on this instance. It must be set before the first
                // tap.
                listener.onItemClick(view, mList.get(position));
            }
        });
        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Read when delete is tapped, unlike position, which was fixed at bind; it becomes
                // the index removed from mList after a successful delete.
                final int newPosition = viewHolder.getAdapterPosition();

                View alertLayout = LayoutInflater.from(ctx).inflate(R.layout.delete_pop_up, null);
                AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
                alert.setView(alertLayout);
                TextView header = alertLayout.findViewById(R.id.header);
                TextView text_name = alertLayout.findViewById(R.id.text_name);
                text_name.setText("Do you want to delete this comment.");
                header.setText("Delete Comment?");
                alert.setCancelable(true)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {


                                // The id sent to the server comes from the bind-time position.
                                String id = mList.get(position).getId();
                                deletePost(id, newPosition);




                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                // Stored in the field rather than a local so that deletePost's success handler can
                // dismiss it; No only cancels the dialog and sends nothing.
                alertDialogAndroid_delete = alert.create();
                alertDialogAndroid_delete.show();

            }
        });

    }


    @Override
    public int getItemCount() {
        return mList.size();
    }


    public MyPostComment listener;

    /**
     * Replaces any earlier listener; rows that are already bound use the new one, because their
     * click handlers read the field when tapped.
     */
    public void setMyClickListenerOffer(MyPostComment myOfferClick) {
        this.listener = myOfferClick;
    }

    public List<LikeCommentPojo> getItems() {
        return this.mList;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name, comment,flat , create_date , delete;
        public ImageView pic;

        public LinearLayout rl_layout;

        public ViewHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.name);
            comment = (TextView) v.findViewById(R.id.comment);
            flat = (TextView) v.findViewById(R.id.flat);
            pic = (ImageView) v.findViewById(R.id.photo);
            create_date = (TextView) v.findViewById(R.id.create_date);
            delete = (TextView) v.findViewById(R.id.delete);
            rl_layout = (LinearLayout) v.findViewById(R.id.rl_layout);
        }
    }


    M_Shared_Pref m_shared_pref;
    private RequestQueue requestQueue;
    /**
     * Posts the comment id as a form field. When the reply's "error" field is exactly "true",
     * removes index posi from mList and dismisses the stored dialog. Any other "error" value shows
     * the reply's "msg" as an error toast and leaves the row and the dialog as they are.
     */
    private void deletePost(final String idss, final int posi) {

        // The request queue is built once and reused by later calls.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(ctx.getApplicationContext());
        }

        StringRequestCustom postRequest = new StringRequestCustom(ctx, Request.Method.POST, "https://www.society-portal.example/json/DeleteBlogComment.php?",
                new Response.Listener<String>() {



                    @Override
                    public void onResponse(String response) {



                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("error").equals("true")) {
                                mList.remove(posi);
                                notifyItemRemoved(posi);
                                // Rebinds the rows from posi on, whose click handlers captured
                                // their old positions. Example: deleting index 2 of 5 leaves 4
                                // rows, and the rows now at 2 and 3 are rebound so their captured
                                // index matches again.
                                notifyItemRangeChanged(posi, mList.size());

                                alertDialogAndroid_delete.dismiss();
                            } else {
                                TastyToast.makeText(ctx, jsonObject.getString("msg"), TastyToast.LENGTH_LONG, TastyToast.ERROR);

                            }

                        } catch (JSONException e) {
                            // A reply that is not JSON or lacks "error" (or "msg" in the failure
                            // branch) is only printed: no toast appears, and the row and dialog
                            // stay.
                            e.printStackTrace();
                        }


                    }
                },
                new Response.ErrorListener() {
                    // Network errors show a message; the row and the dialog both remain.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        TastyToast.makeText(ctx, "Unable to delete comment. Please try again.", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    }
                }

        ) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Only the comment id is sent, and the map is logged at error level before the
                // request goes out.
                params.put("id", idss);

                Log.e("params", String.valueOf(params));
                return params;
            }


        };

        // Sets a 30 s initial timeout, no retry and a backoff multiplier of 1.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1));

        // The request runs in the background; Volley calls the listeners above later, on the main
        // thread.
        requestQueue.add(postRequest);




    }








}
