/*
 * SOS item callbacks: a plain click, a reply click with an int position, and a daily click.
 */
package interfaces;

import android.view.View;

public interface MySos {
    void onItemClick(View v, Object obj);

    void onItemClickReply(View v, Object obj,int pos);

    void onItemClickDaily(View v, Object obj);
}
