package adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.renvofen.visiterbook.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import interfaces.MyRWA;

import java.util.ArrayList;
import java.util.List;

import pojo.RWAPojo;

/**
 * Lists RWAPojo rows and can filter them. mList is the list on screen. contactList is the full
 * list the filter searches.
 */
public class RwaAdapter extends RecyclerView.Adapter<RwaAdapter.ViewHolder> {
    private List<RWAPojo> mList;
    private List<RWAPojo> contactList;
    Context ctx;
    /**
     * Held per instance and set through setMyClickListenerOffer. It must be set before a row is
     * tapped.
     */
    public MyRWA listener;
    String checking_types;
    private static final int MAKE_CALL_PERMISSION_REQUEST_CODE = 1;

    public RwaAdapter(List<RWAPojo> mList, Context ctx, String checking_types) {
        this.mList = mList;
        // Both start as the same list. Filtering only reassigns mList, so contactList keeps every
        // row and an empty query brings them all back.
        this.contactList = mList;
        this.ctx = ctx;
        this.checking_types = checking_types;

    }

    @Override
    public RwaAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rwa_adapter, parent, false);
        RwaAdapter.ViewHolder viewHolder = new RwaAdapter.ViewHolder(view);
        return viewHolder;




    }

    @Override
    public void onBindViewHolder(final RwaAdapter.ViewHolder viewHolder, final int i) {
        // Captured at bind time. The click handlers pass both the row at i when tapped and this
        // captured row.
        final RWAPojo Pojo1 = mList.get(i);
        viewHolder.name.setText(mList.get(i).getName());

        // Tower, floor and flat joined by single spaces, e.g. tower "A", floor "3", flat "301"
        // shows "A 3 301".
        viewHolder.flat.setText(mList.get(i).getTower() + " " + mList.get(i).getFloor() + " " + mList.get(i).getFlat());
        viewHolder.usertype.setText(mList.get(i).getUsertype());
        viewHolder.position.setText(mList.get(i).getPosition());
        // Both branches set visibility because a recycled holder keeps whatever the previous row
        // left. An empty profession hides the whole row.
        if(mList.get(i).getProfession().length()>0){
            viewHolder.ll_profession.setVisibility(View.VISIBLE);
            viewHolder.profession.setText(mList.get(i).getProfession());
        }else {
            viewHolder.ll_profession.setVisibility(View.GONE);
        }
        // Only status 1 shows the button. Any other value hides it.
        if (mList.get(i).getOnlineStatus() == 1) {
            viewHolder.searchGroupButton.setVisibility(View.VISIBLE);
        } else {
            viewHolder.searchGroupButton.setVisibility(View.GONE);
        }
        // An unread count of "0" uses INVISIBLE rather than GONE, so the badge keeps its space and
        // the row layout does not shift.
        if (mList.get(i).getUnread().equalsIgnoreCase("0")) {
            viewHolder.message.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.message.setVisibility(View.VISIBLE);
            viewHolder.message.setText(mList.get(i).getUnread());

        }

        Glide.with(ctx)
                .load((mList.get(i).getPhoto()))
                .apply(RequestOptions.placeholderOf(R.drawable.image_placeholder))
                .into(viewHolder.photo);
        // Tapping the photo opens a dialog with the larger image and the name. It closes through
        // the cross, or by back or outside touch since it is cancelable.
        viewHolder.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                LayoutInflater factory = LayoutInflater.from(ctx);
                final View DialogView = factory.inflate(R.layout.image_view_layout, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setView(DialogView);
                ImageView photo = (ImageView) DialogView.findViewById(R.id.imageView);
                TextView tvname = (TextView) DialogView.findViewById(R.id.textView);
                Glide.with(ctx)
                        .load((mList.get(i).getPhoto()))
                        .apply(RequestOptions.placeholderOf(R.drawable.image_placeholder))
                        .into(photo);
                tvname.setText(mList.get(i).getName());
                ImageView cross = (ImageView) DialogView.findViewById(R.id.cross);

                builder.setCancelable(true);
                final AlertDialog alertDialogAndroid = builder.create();
                alertDialogAndroid.show();
                cross.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialogAndroid.dismiss();
                    }
                });
            }
        });


        viewHolder.message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(view, mList.get(i), Pojo1, viewHolder.message);
            }

        });
        viewHolder.rl_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(view, mList.get(i), Pojo1, viewHolder.message);
            }

        });

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name, flat, usertype, position,profession;
        public ImageView photo,searchGroupButton;
        public TextView message;
        public LinearLayout rl_layout,ll_profession;

        public ViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.name);
            flat = v.findViewById(R.id.flat);
            photo = v.findViewById(R.id.photo);
            message = v.findViewById(R.id.message);
            usertype = v.findViewById(R.id.usertype);
            position = v.findViewById(R.id.position);
            rl_layout = v.findViewById(R.id.rl_layout);
            searchGroupButton = v.findViewById(R.id.searchGroupButton);
            ll_profession = v.findViewById(R.id.ll_profession);
            profession = v.findViewById(R.id.profession);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setMyClickListenerOffer(MyRWA listener) {
        this.listener = listener;
    }

    public List<RWAPojo> getItems() {
        return mList;
    }

    public Filter getFilter() {
        return new Filter() {
            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
                // An empty query restores the full list. Otherwise the name is matched
                // case-insensitively, while flat and profession are case-sensitive substring
                // matches.
                String charString = constraint.toString();
                if (charString.isEmpty()) {
                    mList = contactList;
                } else {
                    List<RWAPojo> filteredList = new ArrayList<>();
                    for (RWAPojo row : contactList) {
                        // match on name (case-insensitive), flat or profession
                        if (row.getName().toLowerCase().contains(charString.toLowerCase())   || row.getFlat().contains(constraint)
                                ||row.getProfession().contains(constraint)) {
                            filteredList.add(row);
                        }
                    }

                    mList = filteredList;
                }
                Filter.FilterResults filterResults = new Filter.FilterResults();
                filterResults.values = mList;
                return filterResults;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
                // This cast needs results.values to be an ArrayList. On an empty query that is
                // contactList, so the list given to the constructor must be an ArrayList.
                mList = (ArrayList<RWAPojo>) results.values;
                notifyDataSetChanged();

            }
        };
    }

    /**
     * Checks whether the app has a specific permission
     */
    private boolean checkPermission(String permission) {
        if (ContextCompat.checkSelfPermission(ctx,
                permission) == PackageManager.PERMISSION_GRANTED) {

            // Permission is already granted
            return true;

        } else {

            // Permission is not granted
            return false;

        }
    }

    /**
     * Only MAKE_CALL_PERMISSION_REQUEST_CODE (1) is matched. Any other request code leaves the
     * switch with no effect.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MAKE_CALL_PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

                } else {

                }
                break;


        }
    }
}
