/*
 * Complaint item callbacks: a detailed click that carries VCode, GUID and Seen strings, and a
 * plain activity click.
 */
package interfaces;

import android.view.View;

public interface MyComplaintListner {
    public void onItemClick(View v, Object obj, String VCode, String GUID, String Seen);
    public void onItemClickActivity(View v, Object obj);

}
