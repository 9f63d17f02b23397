/*
 * Notification callbacks: one passes the NotificationPojo model with its LinearLayout, the other
 * passes the notice text and its date-time string.
 */
package interfaces;

import android.view.View;
import android.widget.LinearLayout;

import pojo.NotificationPojo;

public interface MyNotification {
    public void onItemClick(View v, Object obj,NotificationPojo model , LinearLayout layout);
    void onItemClickDaily(View view, String Notice, String DateTime);
}
