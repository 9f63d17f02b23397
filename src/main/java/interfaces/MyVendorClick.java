/*
 * Vendor item callbacks: two plain clicks and a favourite toggle that gets the VenderResidentPojo,
 * the ImageView to redraw and a Fav_unfav string.
 */
package interfaces;

import android.view.View;
import android.widget.ImageView;

import pojo.VenderResidentPojo;

public interface MyVendorClick {

    public void onItemClick(View v, Object obj);

    public void onItemClickagain(View v, Object obj);

    public void onItemClickagain_fav(View v, Object obj, VenderResidentPojo fav_status_resid, ImageView fav_button_drawable_click,String Fav_unfav);


}
