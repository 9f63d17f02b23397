/*
 * The same two click callbacks as the plain listener, with _dash names so that one class can
 * implement both without a clash.
 */
package interfaces;

import android.view.View;

public interface MyClickListener_dash {
    public void onItemClick_dash(View v, Object obj);
    public void onItemClickDaily_dash(View v, String mobile , String vcode);

}
