/*
 * Four click callbacks for pending entries, split by action (plain, value, visit and exit), each
 * taking the View and the item.
 */
package interfaces;

import android.view.View;

public interface MyPending {
    public void onItemClick(View v, Object obj);
    public void onItemClickValue(View v, Object obj);
    public void onItemClickVisit(View v, Object obj);
    public void onItemClickExit(View v, Object obj);

}
