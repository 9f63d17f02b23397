/*
 * A single event click callback that passes the tapped View, the item and an Id string.
 */
package interfaces;

import android.view.View;

public interface MyEventClickListner {
    public void onItemClick(View v, Object obj, String Id);
}
