/*
 * Post comment callbacks: a plain click, and a comment click that also gives the item's int
 * position.
 */
package interfaces;

import android.view.View;

public interface MyPostComment {
    public void onItemClick(View v, Object obj);
    public void onItemClickComment(View v, Object obj, int position);
}
