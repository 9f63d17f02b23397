/*
 * Shows a row of single items, each with a title and an optional image, and opens the
 * PostPhotoViewPager activity when an image box is tapped. onBindViewHolder hides the image parts
 * when an item's URL is empty. Otherwise it loads the URL with Glide and shows an "n/total"
 * counter that a delayed Runnable hides two seconds later. The Runnable is kept on the holder so
 * the next bind of the same holder can cancel it first. The id given to the constructor is sent as
 * the idS extra with every launch.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.renvofen.visiterbook.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import renrato.PostPhotoViewPager;

import java.util.ArrayList;

import pojo.SingleItemModel;

public class SectionListDataAdapter extends RecyclerView.Adapter<SectionListDataAdapter.SingleItemRowHolder> {
    private ArrayList<SingleItemModel> itemsList;
    private Context mContext;
    private String id;
    public SectionListDataAdapter(Context context, ArrayList<SingleItemModel> itemsList, String id) {
        this.itemsList = itemsList;
        this.mContext = context;
        this.id = id;
    }
    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_single_card, parent, false);
        SingleItemRowHolder mh = new SingleItemRowHolder(v);
        return mh;
    }

    @Override
    public void onBindViewHolder(SingleItemRowHolder holder, final int pos) {

        final SingleItemModel singleItem = itemsList.get(pos);

        // The title shows the item's id.
        holder.tvTitle.setText(singleItem.getId());

        // A recycled holder may still have a hide task pending from its previous item. Removing it
        // first stops that old timer from hiding the new item's counter early.
        holder.txt_position.removeCallbacks(holder.hidePosition);
        // getUrl must not be null; an empty string hides the image box, the image and the counter
        // together.
        if(singleItem.getUrl().isEmpty()){
            holder.ll_img.setVisibility(View.GONE);
            holder.itemImage.setVisibility(View.GONE);
            holder.txt_position.setVisibility(View.GONE);
        }else{

            // The counter is 1-based: pos 0 in a list of 5 reads "1/5".
            holder.txt_position.setText((pos+1)+"/" + itemsList.size());
            holder.txt_position.setVisibility(View.VISIBLE);
            holder.itemImage.setVisibility(View.VISIBLE);
            // The new Runnable is stored on the holder in the same statement, then posted to run
            // after 2000 ms.
            holder.txt_position.postDelayed(holder.hidePosition = new Runnable() {
                @Override
                public void run() {
                    holder.txt_position.setVisibility(View.GONE);
                }
            }, 2000);
            holder.ll_img.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .load((singleItem.getUrl()))
                    .apply(RequestOptions.placeholderOf(R.drawable.image_placeholder))
                    .into(holder.itemImage);
        }

        // Set even when the image box is hidden. pos is sent as a string, so the item at index 2
        // gives "2", and class_type is always "post".
        holder.ll_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, PostPhotoViewPager.class);
                intent.putExtra("idS",id);
                intent.putExtra("pos",String.valueOf(pos));
                intent.putExtra("class_type","post");
                mContext.startActivity(intent);

            }
        });


        System.out.println("Jai_Jai"+singleItem.getId());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty and gives no rows.
        return (null != itemsList ? itemsList.size() : 0);
    }

    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView tvTitle;

        protected ImageView itemImage;
        protected TextView txt_position;
        /**
         * The pending hide task for txt_position, replaced on each bind that shows an image.
         */
        protected Runnable hidePosition;


        protected RelativeLayout ll_img;

        public SingleItemRowHolder(View view) {
            super(view);


            this.txt_position = (TextView) view.findViewById(R.id.txt_position);
            this.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            this.itemImage = (ImageView) view.findViewById(R.id.itemImage);
            this.ll_img = (RelativeLayout) view.findViewById(R.id.ll_img);


            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {


                }
            });


        }
    }

}
