/*
 * Lists search results in a RecyclerView, labelling each row as a vendor, sub-category or category
 * match. onBindViewHolder picks the label and the display name from which of the item's ids are
 * filled. A tap on the row's ll_layout hands the item to the MyClickListener set through
 * setMyClickListener.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.renvofen.visiterbook.R;

import interfaces.MyClickListener;

import java.util.List;

import pojo.SearchVendorPojo;

public class SearchVendorAdapter extends RecyclerView.Adapter<SearchVendorAdapter.ViewHolder> {
    private List<SearchVendorPojo> mList;
    Context ctx;
    /**
     * Per instance, so each adapter only holds the listener set on it.
     */
    public MyClickListener listener;

    public SearchVendorAdapter(List<SearchVendorPojo> mList, Context ctx) {
        this.mList = mList;
        this.ctx = ctx;

    }

    @Override
    public SearchVendorAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_list_adapter, parent, false);
        SearchVendorAdapter.ViewHolder viewHolder = new SearchVendorAdapter.ViewHolder(view);
        return viewHolder;


    }

    @Override
    public void onBindViewHolder(final SearchVendorAdapter.ViewHolder holder, final int position) {
        final SearchVendorPojo Pojo1 = mList.get(position);

        // The checks go from most to least specific. All three ids non-empty means a vendor; cat
        // and subcat without a vendor means a sub-category; anything else means a category. For
        // example, cat_id "3", subcat_id "7" and vendor_id "" show "Sub-Category" with the
        // subcategory name. A null id throws here.
        if (mList.get(position).getCat_id().length() > 0 && mList.get(position).getSubcat_id().length() > 0 && mList.get(position).getVendor_id().length() > 0) {
            holder.category.setText("Vendor");
            holder.subcategory.setText(mList.get(position).getVendor_name());
        } else if (mList.get(position).getCat_id().length() > 0 && mList.get(position).getSubcat_id().length() > 0) {
            holder.category.setText("Sub-Category");
            holder.subcategory.setText(mList.get(position).getSubcategory());

        } else {
            // Also reached when cat_id itself is empty, in which case the row shows getCategory as
            // it is.
            holder.category.setText("Category");
            holder.subcategory.setText(mList.get(position).getCategory());

        }


        holder.ll_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the item read at the bound position, and needs a listener to have been
                // set.
                listener.onItemClick(view, mList.get(position));
            }

        });

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView category, subcategory;
        public LinearLayout ll_layout;

        public ViewHolder(View v) {
            super(v);
            category = v.findViewById(R.id.category);
            subcategory = v.findViewById(R.id.subcategory);
            ll_layout = (LinearLayout) v.findViewById(R.id.ll_layout);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setMyClickListener(MyClickListener listener) {
        this.listener = listener;
    }

    public List<SearchVendorPojo> getItems() {
        return mList;
    }
}
