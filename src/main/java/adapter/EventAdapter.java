/*
 * Binds a list of EventPojo items to event cards in a RecyclerView. onCreateViewHolder inflates
 * event_adapter, and ViewHolder looks up its child views once; onBindViewHolder then fills those
 * views from the item at the given index. Each card shows title, image count, type and address, an
 * optional booking button and price, a month/day badge parsed from the event date, and an image
 * loaded by Picasso. The adapter reads the list it was constructed with and returns that same list
 * from getItems. A card tap is forwarded to the listener given to setMyClickListener, so that
 * setter has to run before the first tap.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.renvofen.visiterbook.R;

import com.squareup.picasso.Picasso;

import interfaces.MyClickListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import pojo.EventPojo;

public class EventAdapter   extends RecyclerView.Adapter<EventAdapter.ViewHolder> {
    /**
     * The caller's list; its size and indexes decide what each bind shows, and getItems returns
     * this same reference.
     */
    private List<EventPojo> Lists;
    /**
     * Held per instance; setMyClickListener sets it for this adapter only.
     */
    public MyClickListener listener;
    Context ctx;



    public EventAdapter(List<EventPojo> items, Context context) {
        this.Lists = items;
        this.ctx = context;
    }

    @Override
    public EventAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.event_adapter, viewGroup, false);


        EventAdapter.ViewHolder viewHolder = new EventAdapter.ViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(EventAdapter.ViewHolder viewHolder, final int i) {
        viewHolder.subject.setText(Lists.get(i).getTitle());
        viewHolder.image_count.setText(Lists.get(i).getImage_nums());
        // Three spaces on each side pad the type text inside its label, e.g. a type Music shows as
        // "   Music   ".
        viewHolder.event_type.setText("   "+Lists.get(i).getEvent_type()+"   ");
        viewHolder.address.setText(Lists.get(i).getAddress());
        // The button appears only when btn_status equals "Book Now" ignoring case; any other
        // status hides it with GONE so it takes no space. Within that, a "Booked" book_status gets
        // the grey background and "Booked" label, and anything else gets the blue "Book Now" look.
        // Every branch sets visibility again because holders are rebound.
        if(Lists.get(i).getBtn_status().equalsIgnoreCase("Book Now"))
        {
            if(Lists.get(i).getBook_status().equalsIgnoreCase("Booked"))
            {
                viewHolder.btn_book.setText("Booked");
                viewHolder.btn_book.setBackgroundResource(R.drawable.rect_back_grey);
                viewHolder.btn_book.setVisibility(View.VISIBLE);
            }
            else {
                viewHolder.btn_book.setBackgroundResource(R.drawable.round_blue);
                viewHolder.btn_book.setText("Book Now");
                viewHolder.btn_book.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            viewHolder.btn_book.setVisibility(View.GONE);
        }
        // An empty price string hides the price row; otherwise a price of 500 shows as "Rs. 500
        // /-".
        if(Lists.get(i).getPrice().length()>0)
        {
            viewHolder.price.setText("Rs. "+Lists.get(i).getPrice()+" /-");
            viewHolder.price.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.price.setVisibility(View.GONE);
        }


        String inputPattern = "dd/MM/yyyy";

        // The event date arrives as dd/MM/yyyy and is parsed once, then formatted twice: as an
        // English month abbreviation for the months label and as a two-digit day for the days
        // label, so day 7 shows as "07".
        SimpleDateFormat sdftime = new SimpleDateFormat("dd", Locale.ENGLISH);
        SimpleDateFormat sdfdate = new SimpleDateFormat("MMM", Locale.ENGLISH);
        SimpleDateFormat df = new SimpleDateFormat(inputPattern);
        Date date = null;
        try {
            date =df .parse(Lists.get(i).getEvent_date());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String strdate = sdfdate.format(date);
        String strtime = sdftime.format(date);
        System.out.println("Month :"+strdate+":"+strtime);

        viewHolder.months.setText(strdate);
        viewHolder.days.setText(strtime);




        // Picasso shows banner_event_offer until the image from getImages loads into imageView1.
        Picasso.with(ctx)
                .load(Lists.get(i).getImages())
                .placeholder(R.drawable.banner_event_offer).
                into(viewHolder.imageView1);

        // The tap passes the item at the index this holder was bound with, captured in the final
        // parameter i.
        viewHolder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(view, Lists.get(i));
            }
        });
    }

    @Override
    public int getItemCount() {
        return Lists.size();
    }

    public void setMyClickListener(MyClickListener clickListener) {

        this.listener = clickListener;

    }


    public List<EventPojo> getItems(){
        return this.Lists;
    }


    /**
     * Inner holder whose constructor runs findViewById once per inflated row, so each bind reuses
     * the stored references.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView days, months,subject,
                image_count,price,address,event_type,tvName;
        public TextView btn_book;
        public LinearLayout ll_event;
        CardView card_view;

        ImageView imageView1;


        public ViewHolder(View view) {
            super(view);

            days = (TextView) view.findViewById(R.id.days);
            months = (TextView) view.findViewById(R.id.months);
            subject = (TextView) view.findViewById(R.id.subject);
            imageView1 = (ImageView) view.findViewById(R.id.imageView1);
            image_count = (TextView) view.findViewById(R.id.image_count);
            event_type = (TextView) view.findViewById(R.id.event_type);
            price = (TextView) view.findViewById(R.id.price);
            address = (TextView) view.findViewById(R.id.address);
            btn_book = (TextView) view.findViewById(R.id.btn_book);
            ll_event = (LinearLayout) view.findViewById(R.id.ll_event);
            card_view = (CardView) view.findViewById(R.id.card_view);
        }

    }
}
