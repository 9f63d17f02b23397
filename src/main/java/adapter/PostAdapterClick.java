/*
 * Binds a list of PostPojo posts into feed_item rows and routes taps on each row to a MyPostClick
 * listener. Each bind fills the texts and turns every hashtag in the message into a tappable span
 * that shows a Toast. It also loads the photo with Glide, sets the status banner and heart icon,
 * and attaches a horizontal nested list backed by SectionListDataAdapter. The listener is a static
 * field, so one listener serves every instance and must be set through setMyClickListenerOffer
 * before the first tap. The list is kept by reference and exposed by getItems, so callers that
 * change it must notify the adapter themselves.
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

public class PostAdapterClick extends RecyclerView.Adapter<PostAdapterClick.ViewHolder> {
    private List<PostPojo> mList;
    /**
     * Static, so the last setMyClickListenerOffer call on any PostAdapterClick decides where taps
     * from all of them go; it is null until then, and every click handler dereferences it.
     */
    public static MyPostClick listener;
    Context ctx;

    /**
     * Keeps the caller's list itself rather than a copy; ctx is reused for Glide, Toasts, colours,
     * the popup menu and each nested adapter.
     */
    public PostAdapterClick(List<PostPojo> mList, Context ctx) {
        this.mList = mList;
        this.ctx = ctx;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // With a null root, the layout_ attributes on feed_item's root view are dropped and the
        // RecyclerView's layout manager supplies default layout params instead.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_item, null);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // listdata and mList.get(position) are the same item at bind time. The row click handlers
        // below capture this bound position; delete reads the holder's current one.
        PostPojo listdata = mList.get(position);
        holder.name.setText(mList.get(position).getName());
        holder.flat.setText(mList.get(position).getFlats());
        // Date and owner type get fixed wrapping, e.g. a usertype of "Owner" shows as "( Owner )".
        holder.date.setText("Posted: "+mList.get(position).getPost_time());
        holder.like.setText(mList.get(position).getTotal_Likes());
        holder.comment.setText(mList.get(position).getTotal_Comment());
        holder.owner_type.setText("( "+mList.get(position).getUsertype()+" )");

        // The icon shows only when getOnlineStatus() is exactly 1; 0 or any other value hides it.
        if (mList.get(position).getOnlineStatus() == 1){
            holder.searchGroupButton.setVisibility(View.VISIBLE);
        }else {
            holder.searchGroupButton.setVisibility(View.GONE);
        }
        String Message=mList.get(position).getMessage();
        SpannableString spannableString = new SpannableString(Message);

        // Make each hashtag in the message clickable
        Matcher matcher = Pattern.compile("#\\s*(\\w+)").matcher(Message);
        // Matches '#', then optional whitespace, then one or more word characters. For "Walk to #
        // park now" the match is "# park", group 1 is "park", and the span covers the whole match
        // including the '#'. A bare '#' or "#!" matches nothing.
        while (matcher.find()) {
            // Each loop pass captures its own word, so tapping a tag toasts that tag's text rather
            // than the last match found.
            final String city = matcher.group(1);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(ctx, city, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // super applies the default link styling; the lines after it remove the
                    // underline and set the tag colour.
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(ContextCompat.getColor(ctx, R.color.color_new_chat_text12));
                }
            };
            int index = matcher.start();
            spannableString.setSpan(clickableSpan, index, matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        holder.message.setText(spannableString);
        // LinkMovementMethod routes touches in the TextView to its ClickableSpans; without it the
        // hashtags would not react to taps.
        holder.message.setMovementMethod(LinkMovementMethod.getInstance());

        // The placeholder stays in pic until Glide delivers the photo.
        Glide.with(ctx)
                .load(mList.get(position).getPhoto())
                .apply(new RequestOptions().placeholder(R.drawable.image_placeholder))
                .into(holder.pic);

        ArrayList<SingleItemModel> singleItem = mList.get(position).getAllItemsInSection();

        // A new nested adapter, built from this post's section items and id, replaces the old one
        // on every bind.
        SectionListDataAdapter itemListDataAdapter = new SectionListDataAdapter(ctx, singleItem, mList.get(position).getId());

        holder.recycler_view_list.setLayoutManager(new LinearLayoutManager(ctx,LinearLayoutManager.HORIZONTAL,false));
        holder.recycler_view_list.setAdapter(itemListDataAdapter);

        // The overflow icon is offered only when getBlog_Remove() is "1", case ignored. Like
        // getStatus() and getCurr_User_Like() below, it must not return null, because
        // equalsIgnoreCase is called on the result.
        if (mList.get(position).getBlog_Remove().equalsIgnoreCase("1")){
            holder.more.setVisibility(View.VISIBLE);
        }else {
            holder.more.setVisibility(View.GONE);
        }
        // Each branch sets all three banner views, so a rebound holder never keeps the banner or
        // text of an earlier bind. Statuses other than Pending or Rejected, in any letter case,
        // hide it.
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
                        // The tapped entry is matched by its title text, so an entry in post_more
                        // titled anything but exactly "Delete" leaves filter empty and the tap
                        // does nothing.
                        switch (item.getTitle().toString()) {
                            case "Delete":

                                filter = "delete";

                                break;

                        }

                        switch (filter) {

                            case "delete":

                                filter = "";

                                int adapterPosition = holder.getAdapterPosition();
                                // NO_POSITION means the holder is no longer tied to a slot, for
                                // example while its item is being removed; the tap is then dropped
                                // instead of indexing mList with -1.
                                if (adapterPosition == RecyclerView.NO_POSITION) break;

                                listener.onItemDelete(v,mList.get(adapterPosition),adapterPosition);
                                break;

                        }

                        // Returning true tells PopupMenu the click was handled, for every entry
                        // including unmatched ones.
                        return true;
                    }
                });

                popupMenu.show();

            }
        });

        // Both branches set the image, so a rebound holder shows this post's like state and not
        // the previous one.
        if (mList.get(position).getCurr_User_Like().equalsIgnoreCase("1")){

            holder.like_image.setImageResource(R.drawable.heart_red);
        }
        else {
            holder.like_image.setImageResource(R.drawable.heart_black);
        }

        // A tap on the row opens the post via onPostView, while the header area calls onItempic
        // instead.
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
                // The comment count text and comment_icon both pass this item and holder.comment,
                // but they reach the listener through different methods, onItemComment and
                // onItemClickComment.
                listener.onItemComment(view, mList.get(position),listdata,holder.comment);

            }
        });

        holder.like_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the listener the heart image and the like count view along with the item.
                listener.onItemClickLike(view, mList.get(position),listdata,holder.like_image,holder.like_button,holder.like);

            }
        });

        holder.comment_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClickComment(view,mList.get(position),listdata,holder.comment);

            }
        });

    }




    @Override
    public int getItemCount() {
        return  mList.size();
    }
    /**
     * this.listener here writes the static field, replacing the listener for every instance.
     */
    public void setMyClickListenerOffer(MyPostClick listener) {
        this.listener = listener;
    }

    public List<PostPojo> getItems(){
        return mList;
    }


    /**
     * Looks up each child view once per inflated row, so binds reuse these references instead of
     * searching the view tree again.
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
     * Ids are positions, so an item's id changes when items before it are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every position is its own view type, so the recycled-view pool only reuses a holder for the
     * same position, and each newly shown position inflates its own row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
