/*
 * Shows event photos in a RecyclerView: each row inflated from event_photo_adapter holds one
 * ImageView, which Picasso fills from the EventPhotoPojo URL at that index, with
 * banner_event_offer as placeholder. A tap on the image reports the item and its index, as a
 * string, to the MyEventClickListner given to setMyClickListener, which therefore has to be set
 * before any tap.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.renvofen.visiterbook.R;

import com.squareup.picasso.Picasso;

import interfaces.MyEventClickListner;

import java.util.List;

import pojo.EventPhotoPojo;

public class EventPhotoAdapter   extends RecyclerView.Adapter<EventPhotoAdapter.ViewHolder> {
    private List<EventPhotoPojo> Lists;
    /**
     * Held per instance; setMyClickListener sets it for this adapter only.
     */
    public MyEventClickListner listener;
    Context ctx;



    public EventPhotoAdapter(List<EventPhotoPojo> items, Context context) {
        this.Lists = items;

        this.ctx = context;
    }

    @Override
    public EventPhotoAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.event_photo_adapter, viewGroup, false);


        EventPhotoAdapter.ViewHolder viewHolder = new EventPhotoAdapter.ViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(EventPhotoAdapter.ViewHolder viewHolder, final int i) {

        Picasso.with(ctx)
                .load(Lists.get(i).getUrl())
                .placeholder(R.drawable.banner_event_offer).
                into(viewHolder.image);

        // The index passed is the bind-time position i converted with String.valueOf, e.g. the
        // third photo reports "2".
        viewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(view, Lists.get(i),String.valueOf(i));
            }
        });
    }

    @Override
    public int getItemCount() {
        return Lists.size();
    }

    public void setMyClickListener(MyEventClickListner clickListener) {

        this.listener = clickListener;

    }


    public List<EventPhotoPojo> getItems(){
        return this.Lists;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;


        /**
         * Looks up the single image view once per inflated row, so binds only load into it.
         */
        public ViewHolder(View view) {
            super(view);

            image = (ImageView) view.findViewById(R.id.image);

        }

    }
}
