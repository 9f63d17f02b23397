/*
 * Shows SocietyPojo logos in society_adapter rows and opens a tapped logo enlarged in a dialog.
 * onCreateViewHolder inflates each row, onBindViewHolder loads the logo with Glide and wires the
 * row tap, and getItemCount sizes the list. A tap on rl_layout builds an AlertDialog from
 * image_view_layout_new showing the same logo, closed by its cross image or, since it is
 * cancelable, by a back press.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.renvofen.visiterbook.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import interfaces.MyClickListener;

import java.util.List;

import pojo.SocietyPojo;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder> {

    /**
     * The constructor's list, kept by reference and returned unchanged by getItems.
     */
    private List<SocietyPojo> mList;
    public MyClickListener listener;
    Context ctx;
    int row_index = -1;


    public OrderAdapter(List<SocietyPojo> towerList, Context ctx) {
        this.mList = towerList;
        this.ctx = ctx;
    }

    @Override
    public OrderAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.society_adapter, parent, false);
        // create ViewHolder
        OrderAdapter.ViewHolder viewHolder = new OrderAdapter.ViewHolder(view);


        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final OrderAdapter.ViewHolder viewHolder, final int position) {


        System.out.println("AAAAAKKK  :   " + mList.get(position).getLogos());
        // Glide shows image_placeholder until the logo loads; each bind starts a new load into
        // imageView1, replacing whatever a recycled row showed before.
        Glide.with(ctx).load(mList.get(position).getLogos()).apply(new RequestOptions()
                .placeholder(R.drawable.image_placeholder)).into(viewHolder.imageView1);
        viewHolder.rl_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // show the logo enlarged in a dialog
                LayoutInflater li = LayoutInflater.from(ctx);
                // Inflated with a null parent because the dialog supplies its own container
                // through setView.
                View dialogView = li.inflate(R.layout.image_view_layout_new, null);

                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setView(dialogView);

                ImageView dialogImage = dialogView.findViewById(R.id.imageView);
                ImageView closeButton = dialogView.findViewById(R.id.cross);
                TextView dialogText = dialogView.findViewById(R.id.textView);


                // Loads the logo of the position captured when the row was bound.
                Glide.with(ctx).load(mList.get(position).getLogos()).apply(new RequestOptions()
                        .placeholder(R.drawable.image_placeholder)).into(dialogImage);


                builder.setCancelable(true);
                // The close button's listener is attached after create so that it can refer to the
                // built dialog and dismiss it.
                final AlertDialog alertDialogAndroid = builder.create();
                alertDialogAndroid.show();
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialogAndroid.dismiss();
                    }
                });

            }
        });
    }



    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Sets the listener of this instance only.
     */
    public void setMyClickListener(MyClickListener listener) {

        this.listener = listener;
    }

    public List<SocietyPojo> getItems() {
        return mList;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView1;
        public RelativeLayout rl_layout;


        public ViewHolder(View v) {
            super(v);
            imageView1 = (ImageView) v.findViewById(R.id.imageView1);

            rl_layout = (RelativeLayout) v.findViewById(R.id.rl_layout);

        }
    }

}
