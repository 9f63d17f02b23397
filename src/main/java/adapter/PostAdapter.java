/*
 * Binds PostPojo posts to feed_item rows: author, flats, post time, like and comment counts, user
 * type, sub-user and online markers, a Glide photo, and a message whose hashtags are clickable.
 * Each row also holds a horizontal nested RecyclerView backed by a new SectionListDataAdapter over
 * the post's SingleItemModel list. String flags on the post decide whether the more menu, the
 * admin status banner and the red or black heart appear. Taps on the body, header, like count,
 * comment count, heart, comment icon and the menu's Delete entry go to the MyPostClick listener,
 * which setMyClickListenerOffer must set before any tap. Item ids and view types both equal the
 * position.
 */
package adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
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
 * Adapter class to  display the Post  *
 */
public class PostAdapter extends RecyclerView.Adapter<PostAdapter.ViewHolder> {
    /**
     * Kept by reference from the constructor; bind, getItemCount and getItems all read this same
     * list.
     */
    private List<PostPojo> mList;
    /**
     * Used for Glide, toasts, span colours, the popup menu and the nested adapter and layout
     * manager.
     */
    Context ctx;
    /**
     * Held per instance and set through setMyClickListenerOffer. It is used without a null check,
     * so it must be set before any row is tapped.
     */
    public MyPostClick listener;

    /**
     * Caches each row's child views once per inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {


        public TextView name, flat, date, like, comment, message, owner_type,txt_admin,txt2_admin;
        public ImageView pic, like_image, more, comment_icon, searchGroupButton,sub_user_sign;
        protected RecyclerView recycler_view_list;
        LinearLayout ll_header, ll_main,ll_admin_accept;
        /**
         * Neither is looked up in the constructor, so both stay null, and onItemClickLike receives
         * null for like_button.
         */
        public TextView like_button, comment_button;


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
            ll_admin_accept=(LinearLayout)v.findViewById(R.id.ll_admin_accept);
            txt_admin=(TextView)v.findViewById(R.id.txt_admin);
            txt2_admin=(TextView)v.findViewById(R.id.txt2_admin);


        }
    }

    public PostAdapter(List<PostPojo> mList, Context ctx) {
        this.mList = mList;
        this.ctx = ctx;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.feed_item, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }


    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        // Captured for the like and comment listeners; it is the same object mList.get(position)
        // returned at bind time.
        final PostPojo postPojo = mList.get(position);
        viewHolder.name.setText(mList.get(position).getName());
        viewHolder.flat.setText(mList.get(position).getFlats());
        viewHolder.date.setText("Posted: " + mList.get(position).getPost_time());
        viewHolder.like.setText(mList.get(position).getTotal_Likes());
        viewHolder.comment.setText(mList.get(position).getTotal_Comment());
        viewHolder.owner_type.setText("( " + mList.get(position).getUsertype() + " )");
        // A case-insensitive "Subuser" type shows the sub-user badge; any other type hides it.
        if (mList.get(position).getTypes().equalsIgnoreCase("Subuser")) {
            viewHolder.sub_user_sign.setVisibility(View.VISIBLE);
        } else {
            viewHolder.sub_user_sign.setVisibility(View.GONE);
        }

        // Only an online status of exactly 1 shows searchGroupButton; every other value hides it.
        if (mList.get(position).getOnlineStatus() == 1) {
            viewHolder.searchGroupButton.setVisibility(View.VISIBLE);

        } else {
            viewHolder.searchGroupButton.setVisibility(View.GONE);
        }


        // Make every hashtag in the message clickable
        String hashTextHighlight = mList.get(position).getMessage();

        SpannableString spanText2 = new SpannableString(hashTextHighlight);
        // Matches "#", optional whitespace, then word characters. For "Hi #garden" the match runs
        // from index 3 to 10, and group 1 is "garden".
        String patternString1 = "#\\s*(\\w+)";
        Pattern pattern = Pattern.compile(patternString1);
        Matcher matcher = pattern.matcher(hashTextHighlight);
        while (matcher.find()) {

            // The tag word without the "#" or spaces, captured per match so each span toasts its
            // own word.
            final String city = matcher.group(1);


            ClickableSpan span1 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {

                    Toast.makeText(ctx, city, Toast.LENGTH_SHORT).show();
                }


                @Override
                public void updateDrawState(TextPaint ds) {
                    // Keeps the default link drawing, then drops the underline and applies the
                    // resource colour.
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(ContextCompat.getColor(ctx, R.color.color_new_chat_text12));
                }
            };
            // The span covers the whole match, "#" included, so tapping the symbol also triggers
            // it.
            spanText2.setSpan(span1, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        viewHolder.message.setText(spanText2);
        // Without LinkMovementMethod the TextView does not pass taps to ClickableSpans.
        viewHolder.message.setMovementMethod(LinkMovementMethod.getInstance());

        Glide.with(ctx).load(mList.get(position).getPhoto()).apply(new RequestOptions()
                .placeholder(R.drawable.image_placeholder)).into(viewHolder.pic);


        // A new adapter and layout manager are set on every bind, so the nested list always shows
        // this post's items with its id.
        ArrayList<SingleItemModel> allItemsInSection = mList.get(position).getAllItemsInSection();

        SectionListDataAdapter itemListDataAdapter = new SectionListDataAdapter(ctx, allItemsInSection,
                mList.get(position).getId());

        viewHolder.recycler_view_list.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false));
        viewHolder.recycler_view_list.setAdapter(itemListDataAdapter);

        // The more menu shows only when Blog_Remove is "1".
        if (mList.get(position).getBlog_Remove().equalsIgnoreCase("1")) {
            viewHolder.more.setVisibility(View.VISIBLE);
        } else {
            viewHolder.more.setVisibility(View.GONE);
        }

        // Pending and Rejected (case-insensitive) show the banner with their own messages; any
        // other status hides all three views.
        if (mList.get(position).getStatus().equalsIgnoreCase("Pending")) {
            viewHolder.ll_admin_accept.setVisibility(View.VISIBLE);
            viewHolder.txt_admin.setVisibility(View.VISIBLE);
            viewHolder.txt2_admin.setVisibility(View.VISIBLE);
            viewHolder.txt_admin.setText("Pending");
            viewHolder.txt2_admin.setText("Only admin can approve your post");
        } else if (mList.get(position).getStatus().equalsIgnoreCase("Rejected")) {
            viewHolder.ll_admin_accept.setVisibility(View.VISIBLE);
            viewHolder.txt_admin.setVisibility(View.VISIBLE);
            viewHolder.txt2_admin.setVisibility(View.VISIBLE);
            viewHolder.txt_admin.setText("Rejected");
            viewHolder.txt2_admin.setText("Admin reject your post");
        }
        else {
            viewHolder.ll_admin_accept.setVisibility(View.GONE);
            viewHolder.txt_admin.setVisibility(View.GONE);
            viewHolder.txt2_admin.setVisibility(View.GONE);
        }



        viewHolder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Anchored to the more icon; the menu comes from R.menu.post_more.
                PopupMenu popup = new PopupMenu(ctx, viewHolder.more);
                popup.getMenuInflater().inflate(R.menu.post_more, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        String title = item.getTitle().toString();

                        // A String switch uses equals, so the menu item title must be exactly
                        // "Delete" for the listener to be called.
                        switch (title) {

                            case "Delete":
                                // This is the holder's current position, which differs from the
                                // bound position if items moved since bind, and is -1
                                // (RecyclerView.NO_POSITION) once the holder is detached from the
                                // data.
                                int pos = viewHolder.getAdapterPosition();
                                listener.onItemDelete(v, mList.get(position), pos);
                                break;
                        }

                        // Returning true marks every menu item click as handled, including titles
                        // the switch ignores.
                        return true;
                    }
                });

                popup.show();
            }
        });

        // A Curr_User_Like of "1" shows the red heart, and any other value shows the black one.
        if (mList.get(position).getCurr_User_Like().equalsIgnoreCase("1")) {
            viewHolder.like_image.setImageResource(R.drawable.heart_red);
        } else {
            viewHolder.like_image.setImageResource(R.drawable.heart_black);
        }


        // A tap on the body area sends the post to onPostView.
        viewHolder.ll_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.onPostView(v, mList.get(position));
            }
        });

        // A tap on the header sends the post to onItempic.
        viewHolder.ll_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.onItempic(v, mList.get(position));
            }
        });


        viewHolder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.onItemLike(v, mList.get(position));
            }
        });

        viewHolder.comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the comment count view so the listener can update it in place.
                listener.onItemComment(v, mList.get(position), postPojo, viewHolder.comment);
            }
        });


        viewHolder.like_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the heart image and the like count view so the listener can change the
                // icon and count without a rebind.
                listener.onItemClickLike(v, mList.get(position), postPojo, viewHolder.like_image, viewHolder.like_button, viewHolder.like);
            }
        });


        viewHolder.comment_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                listener.onItemClickComment(v, mList.get(position), postPojo, viewHolder.comment);
            }
        });


    }


    /**
     * One row per post in mList.
     */
    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Sets the listener of this instance only.
     */
    public void setMyClickListenerOffer(MyPostClick listener) {
        // Replaces any earlier listener on this adapter.
        this.listener = listener;
    }

    /**
     * Returns the adapter's own list, not a copy.
     */
    public List<PostPojo> getItems() {
        return mList;
    }

    /**
     * The id is the position, so it follows the slot and not the post.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position is its own view type, so a holder is reused only for the same position and a
     * new row is inflated for each new position shown.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


}
