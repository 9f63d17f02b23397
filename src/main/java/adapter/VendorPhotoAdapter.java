/*
 * Shows photos one per row with a "current/total" counter. Each URL is loaded through Picasso,
 * with a banner drawable as both placeholder and fallback. Tapping an image passes the record and
 * its index as a string to the listener set through setMyClickListener, which must be set before
 * any tap.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.renvofen.visiterbook.R;

import com.squareup.picasso.Picasso;

import interfaces.MyEventClickListner;

import java.util.List;

import pojo.EventPhotoPojo;

public class VendorPhotoAdapter extends RecyclerView.Adapter<VendorPhotoAdapter.ViewHolder> {
    private List<EventPhotoPojo> Lists;
    Context ctx;

    public MyEventClickListner listener;
    public VendorPhotoAdapter(List<EventPhotoPojo> listdata, Context ctx) {
        this.Lists = listdata;
        this.ctx=ctx;
    }

    @Override
    public VendorPhotoAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        View listItem= LayoutInflater.from(parent.getContext()).inflate(R.layout.vendor_photo_adapter, parent, false);
        ViewHolder viewHolder = new ViewHolder(listItem);

        return viewHolder;
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // An empty URL loads the banner drawable instead; a null URL throws NullPointerException.
        if(Lists.get(position).getUrl().length()>0){
            Picasso.with(ctx).load(Lists.get(position).getUrl()).placeholder(R.drawable.banner_event_offer).into(holder.image);
        }else {
            Picasso.with(ctx).load(R.drawable.banner_event_offer).into(holder.image);
        }
        // position+1 is added before the string is joined because evaluation runs left to right:
        // position 0 of 5 shows "1/5", and position 4 shows "5/5".
        holder.txt_position.setText(position+1 +"/"+Lists.size());
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is the one captured at bind time and is passed as its decimal string,
                // for example "0" for the first photo.
                listener.onItemClick(v, Lists.get(position), String.valueOf(position));
            }
        });
    }
    @Override
    public int getItemCount() {
        return Lists.size();
    }

    public void setMyClickListener(MyEventClickListner myClickListener) {
        this.listener = myClickListener;
    }

    public List<EventPhotoPojo> getItems() {
        return Lists;
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        protected TextView txt_position;
        public ViewHolder(View itemView) {
            super(itemView);
            this.txt_position=(TextView)itemView.findViewById(R.id.txt_position);
            this.image= (ImageView)itemView.findViewById(R.id.image);

        }
    }
}
