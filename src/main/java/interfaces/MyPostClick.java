/*
 * Post interaction callbacks: the like and comment clicks receive the PostPojo plus the views they
 * may update, delete gets the item's int position, and the rest get only the View and item.
 */
package interfaces;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import pojo.PostPojo;

public interface MyPostClick {
    public void onItemClickLike(View v, Object obj,PostPojo mModel, ImageView Image_like ,TextView vote_counts, TextView votexthv);
    public void onItemComment(View v, Object obj,PostPojo mModel, TextView votexthv);
    public void onItemLike(View v, Object obj);

    void onItemDelete(View v, Object obj, int pos);

    public void onItempic(View v, Object obj);

    public void onItemClickComment(View v, Object obj,PostPojo mModel, TextView votexthv);

    public void onPostView(View v, Object obj);


}
