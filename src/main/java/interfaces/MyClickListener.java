/*
 * Click callbacks: one passes the tapped View and item, the other a mobile and vcode pair.
 */
package interfaces;

import android.view.View;

public interface MyClickListener {
    public void onItemClick(View v, Object obj);
    public void onItemClickDaily(View v, String mobile , String vcode);

}
