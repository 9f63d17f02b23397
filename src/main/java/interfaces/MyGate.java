/*
 * Gate item callbacks: a click with the GatePojo model and a TextView to update, a plain click,
 * and a click carrying a url.
 */
package interfaces;

import android.view.View;
import android.widget.TextView;

import pojo.GatePojo;

public interface MyGate {
    public void onItemClick(View v, Object obj, GatePojo model, TextView votexthv);
    public void onItemClickagain(View v, Object obj);
    public void onItemClickagain_more(View v, Object obj, String url);

}
