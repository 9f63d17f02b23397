/*
 * Offer click callbacks: two plain clicks and a third that carries a position, passed as a String.
 */
package interfaces;

import android.view.View;

public interface MyOfferClick {
    void onItemClick(View v, Object obj);
    void onItemClickagain(View v, Object obj);
    void onItemClickagain_more(View v, Object obj, String position);
}
