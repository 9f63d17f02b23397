/*
 * Lists maintenance bills, each with its amounts, a last due date and its bill date split into
 * month, day, weekday and year. Each row also holds a nested horizontal list of that bill's
 * payments, and each bind builds a MaintancePaymentAdapter over the bill's section items. Tapping
 * a row's secondary area records its position and rebinds all rows. Only that row then shows its
 * payment list, with the arrow turned 180 degrees; every other row hides it.
 */
package adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.renvofen.visiterbook.R;

import interfaces.MyOfferClick;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pojo.MaintanaceListPojo;

public class MaintananceAdapter extends RecyclerView.Adapter<MaintananceAdapter.ViewHolder> {
    private List<MaintanaceListPojo> mList;
    Context ctx;

    /**
     * -1 means no bill is expanded. It is set only by a tap and never cleared, so tapping the
     * expanded row again keeps it expanded.
     */
    private int currentSelectedPosition = -1;
    public MaintananceAdapter(List<MaintanaceListPojo> mList, Context ctx) {
        this.mList = mList;
        this.ctx = ctx;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.maintanace_adapter, parent, false);
        return new ViewHolder(view);
    }


    /**
     * Overwritten on every bind, so it holds the position most recently bound, not a selected one.
     */
    int positions;
    /**
     * Also overwritten on each bind; it only carries the current bill's section items to the
     * payment adapter.
     */
    ArrayList singleSectionItems = null;

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        positions = position;

        // The bill amount and the total both show getAmount with a "/-" suffix, e.g. "1500/-".
        viewHolder.txt_bill_amt.setText(mList.get(position).getAmount()+"/-");

        // An empty paid amount shows "0/-"; otherwise "/-" is appended, so "750" shows "750/-".
        if (mList.get(position).getPaid_amt().length()==0){
            viewHolder.txt_pay_amt.setText("0/-");
        }else{
            viewHolder.txt_pay_amt.setText(mList.get(position).getPaid_amt()+"/-");
        }

        viewHolder.txt_last_due.setText(mList.get(position).getLast_date());
        viewHolder.txt_total_amt.setText(mList.get(position).getAmount()+"/-");

        // The bill date must be in the form "yyyy-MM-dd". For a bill in April, txt_month shows
        // "Apr" and txt_day shows the day of the month, "01" for 1 April.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date dateObject = null;
        try {
            dateObject = dateFormat.parse(mList.get(position).getBill_date());
            // EEEE gives the full weekday name in the device locale and yyyy the four-digit year;
            // monthNumber is only printed.
            String day          = (String) DateFormat.format("EEEE", dateObject);
            String date2         = (String) DateFormat.format("dd",   dateObject);
            String monthString  = (String) DateFormat.format("MMM",  dateObject);
            String monthNumber  = (String) DateFormat.format("MM",   dateObject);
            String year         = (String) DateFormat.format("yyyy", dateObject);

            System.out.println("ASDFGH"+dateObject +" : "+day +" : "+date2 +" : "+monthString +" : "+monthNumber +" : "+year);

            viewHolder.txt_month.setText(monthString);
            viewHolder.txt_day.setText(date2);
            viewHolder.txt_day_str.setText(day);
            viewHolder.txt_year.setText(year);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        //-----------------payment---------------

        singleSectionItems = mList.get(position).getAllItemsInSection();
        // A new payment adapter and layout manager are made on each bind, so a recycled holder
        // gets the current bill's payments.
        MaintancePaymentAdapter itemListDataAdapter = new MaintancePaymentAdapter(ctx, singleSectionItems,mList.get(position).getId());
        viewHolder.recycler_view_list.setLayoutManager(new LinearLayoutManager(ctx,LinearLayoutManager.HORIZONTAL, false));
        viewHolder.recycler_view_list.setAdapter(itemListDataAdapter);

        // INVISIBLE keeps the arrow's space in the layout, unlike GONE. The tap handler below
        // works whether or not the arrow shows.
        if (mList.get(position).getCount_pay().equalsIgnoreCase("true")){
            viewHolder.img_drop_down.setVisibility(View.VISIBLE);
        }else{
            viewHolder.img_drop_down.setVisibility(View.INVISIBLE);
        }


        viewHolder.ll_secondary.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {

                // notifyDataSetChanged then rebinds every row, and the check below sets the final
                // visibility for each one.
                viewHolder.recycler_view_list.setVisibility(View.VISIBLE);

                currentSelectedPosition = position;
                notifyDataSetChanged();
            }
        });





        // Each row sets both the rotation and the visibility explicitly, so a recycled holder
        // drops the expanded look of an earlier bill.
        if (currentSelectedPosition == position) {

            viewHolder.img_drop_down.setRotation(180);
            viewHolder.recycler_view_list.setVisibility(View.VISIBLE);
        } else {
            viewHolder.img_drop_down.setRotation(0);
            viewHolder.recycler_view_list.setVisibility(View.GONE);
        }







    }


    @Override
    public int getItemCount() {
        return mList.size();
    }


    public MyOfferClick listener;

    public void setMyClickListenerOffer(MyOfferClick myOfferClick) {
        this.listener = myOfferClick;
    }

    public List<MaintanaceListPojo> getItems() {
        return this.mList;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder  {
        TextView txt_bill_amt , txt_month , txt_day , txt_day_str , txt_year , txt_last_due , txt_pay_amt
                , txt_total_amt;
         RecyclerView recycler_view_list;
        LinearLayout ll_secondary;
        ImageView img_drop_down;

        public ViewHolder(View v) {
            super(v);

            txt_bill_amt = (TextView) v.findViewById(R.id.txt_bill_amt);
            txt_month = (TextView) v.findViewById(R.id.txt_month);
            txt_day = (TextView) v.findViewById(R.id.txt_day);
            txt_day_str = (TextView) v.findViewById(R.id.txt_day_str);
            txt_year = (TextView) v.findViewById(R.id.txt_year);
            ll_secondary = (LinearLayout) v.findViewById(R.id.ll_secondary);
            img_drop_down = (ImageView) v.findViewById(R.id.img_drop_down);
            txt_last_due= (TextView) v.findViewById(R.id.txt_last_due);
            txt_pay_amt = (TextView) v.findViewById(R.id.txt_pay_amt);
            txt_total_amt = (TextView) v.findViewById(R.id.txt_total_amt);
            recycler_view_list= (RecyclerView) v.findViewById(R.id.recycler_view_list);


        }
    }
}
