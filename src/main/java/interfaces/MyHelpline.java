/*
 * Helpline item callbacks that mirror the gate ones: a click with the HelplinePojo model and a
 * TextView, a plain click, and a click carrying a url.
 */
package interfaces;

import android.view.View;
import android.widget.TextView;

import pojo.HelplinePojo;

public interface MyHelpline {
    public void onItemClick(View v, Object obj,HelplinePojo model,TextView votexthv);
    public void onItemClickagain(View v, Object obj);
    public void onItemClickagain_more(View v, Object obj,String url);

}
