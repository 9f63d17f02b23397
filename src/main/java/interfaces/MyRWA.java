/*
 * RWA item callbacks: a click with the RWAPojo model and a TextView, a plain click, and a click
 * carrying a url.
 */
package interfaces;

import android.view.View;
import android.widget.TextView;

import pojo.RWAPojo;

public interface MyRWA {
    void onItemClick(View v, Object obj, RWAPojo mModel, TextView votexthv);
    void onItemClickagain(View v, Object obj);
    void onItemClickagain_more(View v, Object obj, String url);
}
