/*
 * Shows PostPojo posts as feed_item rows. Each bind sets the text fields, a tappable hashtag span
 * that toasts the tag, the Glide photo, the online icon, the Pending or Rejected banner, the heart
 * icon and a horizontal list from SectionListDataAdapter. Rows whose getTypes() is "Subuser", case
 * ignored, also show the sub_user_sign icon. Every click handler, delete included, takes its item
 * from the position captured at bind time; delete also passes the holder's current adapter
 * position. The list passed in is kept and returned by getItems, so edits to it need the usual
 * adapter notify calls.
 */
package adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.renvofen.visiterbook.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import interfaces.MyPostClick;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pojo.PostPojo;
import pojo.SingleItemModel;

/**
 * Binds PostPojo items into feed_item rows and additionally marks sub-users. Every tap goes to this
 * adapter's MyPostClick listener, which must be set before any click.
 */
public class PostAdapterDetails extends RecyclerView.Adapter<PostAdapterDetails.ViewHolder> {
    /**
     * The caller's list itself; getItems and getItemCount read it live.
     */
    private List<PostPojo> mList;
    /**
     * Held per instance; setMyClickListenerOffer sets it for this adapter only.
     */
    public MyPostClick listener;

    Context ctx;

    /**
     * ctx drives Glide, Toasts, span colours, the popup menu and every nested
     * SectionListDataAdapter.
     */
    public PostAdapterDetails(List<PostPojo> mList, Context ctx) {
        this.mList = mList;
        this.ctx = ctx;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Inflated against the parent, so the root's layout_ attributes from feed_item apply.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // listdata is the item at the bound position. The comment and like handlers pass it next
        // to mList.get(position), and both name the same object unless the list has changed since
        // the bind.
        PostPojo listdata = mList.get(position);
        holder.name.setText(mList.get(position).getName());
        holder.flat.setText(mList.get(position).getFlats());
        holder.date.setText("Posted: "+mList.get(position).getPost_time());
        holder.like.setText(mList.get(position).getTotal_Likes());
        holder.comment.setText(mList.get(position).getTotal_Comment());
        holder.owner_type.setText("( "+mList.get(position).getUsertype()+" )");

        // Needs a non-null getTypes(); "subuser" or "SUBUSER" also show the mark, and anything
        // else hides it.
        if (mList.get(position).getTypes().equalsIgnoreCase("Subuser")){

            holder.sub_user_sign.setVisibility(View.VISIBLE);

        }else {

            holder.sub_user_sign.setVisibility(View.GONE);
        }
        String Message=mList.get(position).getMessage();
        SpannableString spannableString = new SpannableString(Message);
        // Make each hashtag in the message clickable
        Matcher matcher = Pattern.compile("#\\s*(\\w+)").matcher(Message);
        // For "Tea at #garden and # pool" this finds "#garden" and "# pool"; group 1 is "garden"
        // or "pool", and each span runs from the '#' to the end of the word.
        while (matcher.find()) {
            // Captured per match, so each span toasts only its own word.
            final String city = matcher.group(1);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(ctx, city, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Runs when the span is drawn: it keeps the default link paint, then turns off
                    // the underline and applies the tag colour.
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(ContextCompat.getColor(ctx, R.color.color_new_chat_text12));
                }
            };
            int index = matcher.start();
            spannableString.setSpan(clickableSpan, index, matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        holder.message.setText(spannableString);
        // Required for the spans to get touch events; a plain TextView ignores taps on
        // ClickableSpans.
        holder.message.setMovementMethod(LinkMovementMethod.getInstance());


        // Only an online status of exactly 1 shows the icon.
        if (mList.get(position).getOnlineStatus() == 1){
            holder.searchGroupButton.setVisibility(View.VISIBLE);
        }else {
            holder.searchGroupButton.setVisibility(View.GONE);
        }
        // Glide shows image_placeholder in pic until the photo loads.
        Glide.with(ctx)
                .load(mList.get(position).getPhoto())
                .apply(new RequestOptions().placeholder(R.drawable.image_placeholder))
                .into(holder.pic);

        ArrayList<SingleItemModel> singleItem = mList.get(position).getAllItemsInSection();

        // The nested list is rebuilt on each bind from this post's section items and its id.
        SectionListDataAdapter itemListDataAdapter = new SectionListDataAdapter(ctx, singleItem, mList.get(position).getId());

        // Scrolls left to right; the layout manager is replaced on each bind together with the
        // adapter.
        holder.recycler_view_list.setLayoutManager(new LinearLayoutManager(ctx,LinearLayoutManager.HORIZONTAL,false));
        holder.recycler_view_list.setAdapter(itemListDataAdapter);

        // The overflow icon is visible only when getBlog_Remove() equals "1", case ignored. This
        // check and the status and like checks call equalsIgnoreCase on the getter result, so none
        // of those getters may return null.
        if (mList.get(position).getBlog_Remove().equalsIgnoreCase("1")){
            holder.more.setVisibility(View.VISIBLE);
        }else {
            holder.more.setVisibility(View.GONE);
        }
        // All three banner views are set in every branch, so a recycled row never shows a stale
        // banner; only Pending and Rejected, in any letter case, show it.
        if (mList.get(position).getStatus().equalsIgnoreCase("Pending")){

            holder.ll_admin_accept.setVisibility(View.VISIBLE);
            holder.txt_admin.setText("Pending");
            holder.txt2_admin.setText("Only admin can approve your post");
            holder.txt_admin.setVisibility(View.VISIBLE);
            holder.txt2_admin.setVisibility(View.VISIBLE);

        }else if (mList.get(position).getStatus().equalsIgnoreCase("Rejected")){

            holder.ll_admin_accept.setVisibility(View.VISIBLE);
            holder.txt_admin.setText("Rejected");
            holder.txt2_admin.setText("Admin reject your post");
            holder.txt_admin.setVisibility(View.VISIBLE);
            holder.txt2_admin.setVisibility(View.VISIBLE);

        }else {
            holder.ll_admin_accept.setVisibility(View.GONE);
            holder.txt_admin.setVisibility(View.GONE);
            holder.txt2_admin.setVisibility(View.GONE);
        }



        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                PopupMenu popupMenu = new PopupMenu(ctx, holder.more);
                popupMenu.getMenuInflater().inflate(R.menu.post_more, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        String filter = "";
                        // Dispatch is by title, so only a post_more entry whose title is exactly
                        // "Delete" reaches the listener; other entries fall through with filter
                        // left empty.
                        switch (item.getTitle().toString()) {
                            case "Delete":

                                filter = "delete";

                                break;

                        }

                        switch (filter) {

                            case "delete":

                                filter = "";

                                // The item is mList.get(position) from bind time, while the index
                                // is the holder's current adapter position; the two match as long
                                // as no item has moved since the bind.
                                int adapterPosition = holder.getAdapterPosition();
                                listener.onItemDelete(v,mList.get(position),adapterPosition);

                                break;

                        }

                        // Returning true consumes the click for every menu entry, matched or not.
                        return true;
                    }
                });

                popupMenu.show();

            }
        });


        // The heart is set in both branches, so it always reflects this post's
        // getCurr_User_Like().
        if (mList.get(position).getCurr_User_Like().equalsIgnoreCase("1")){

            holder.like_image.setImageResource(R.drawable.heart_red);
        }
        else {
            holder.like_image.setImageResource(R.drawable.heart_black);
        }

        // A tap on the row opens the post through onPostView, a tap on the header goes to
        // onItempic, and a tap on the like count text goes to onItemLike.
        holder.ll_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onPostView(view, mList.get(position));

            }
        });

        holder.ll_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItempic(view, mList.get(position));

            }
        });

        holder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemLike(view, mList.get(position));

            }
        });

        holder.comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemComment(view, mList.get(position),listdata,holder.comment);

            }
        });

        holder.like_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the heart, the like_button field and the like count view along with both
                // item references.
                listener.onItemClickLike(view, mList.get(position),listdata,holder.like_image,holder.like_button,holder.like);

            }
        });

        holder.comment_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same arguments as the comment count handler, but sent to onItemClickComment.
                listener.onItemClickComment(view,mList.get(position),listdata,holder.comment);

            }
        });

    }




    @Override
    public int getItemCount() {
        return  mList.size();
    }
    public void setMyClickListenerOffer(MyPostClick listener) {
        this.listener = listener;
    }

    public List<PostPojo> getItems(){
        return mList;
    }


    /**
     * Holds the child views of one feed_item row, found once at creation so that binds only set
     * values.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView pic;
        public TextView message;
        public TextView name;
        public TextView flat;
        public TextView date;
        public TextView like;
        public TextView comment;
        public ImageView like_image;
        public ImageView more;
        public TextView like_button;
        public TextView comment_button;
        protected RecyclerView recycler_view_list;
        LinearLayout ll_main,ll_header;
        public ImageView comment_icon,searchGroupButton;
        public TextView owner_type;
        public ImageView sub_user_sign;
        LinearLayout ll_admin_accept;
        public TextView txt_admin,txt2_admin;

        public ViewHolder(View v) {
            super(v);
            message = (TextView) v.findViewById(R.id.message);
            name = (TextView) v.findViewById(R.id.name);
            pic = (ImageView) v.findViewById(R.id.pic);
            flat = (TextView) v.findViewById(R.id.flats);
            date = (TextView) v.findViewById(R.id.date);
            like = (TextView) v.findViewById(R.id.like);
            comment = (TextView) v.findViewById(R.id.comment);
            like_image = (ImageView) v.findViewById(R.id.like_image);
            more = (ImageView) v.findViewById(R.id.more);
            recycler_view_list = (RecyclerView) v.findViewById(R.id.recycler_view_list);
            ll_header = (LinearLayout) v.findViewById(R.id.ll_header);
            ll_main = (LinearLayout) v.findViewById(R.id.ll_main);
            comment_icon = (ImageView) v.findViewById(R.id.comment_icon);
            searchGroupButton = (ImageView) v.findViewById(R.id.searchGroupButton);
            owner_type = (TextView) v.findViewById(R.id.owner_type);
            sub_user_sign = (ImageView) v.findViewById(R.id.sub_user_sign);
            ll_admin_accept = (LinearLayout) v.findViewById(R.id.ll_admin_accept);
            txt_admin = (TextView) v.findViewById(R.id.txt_admin);
            txt2_admin = (TextView) v.findViewById(R.id.txt2_admin);

        }
    }
    /**
     * Position doubles as the id, so ids shift when items are inserted or removed ahead of a row.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * One view type per position: the recycler pool reuses a holder only for the position it was
     * made for, and each new position inflates a fresh row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
