/*
 * Receives push tokens and messages: a new token is stored in private preferences, a notification
 * body is rebroadcast inside the app while it is in the foreground, and a data payload is parsed
 * into a purpose string that picks both the screen to open and the notification style.
 * handleDataMessage first opens the visitor screen at once for visitor alerts, then builds a tap
 * Intent in the shared resultIntent field and hands it to one of six posting methods, chosen by
 * purpose and by whether the app is in the foreground. Those methods use three channels: default,
 * visitor and SOS. The foreground ones reuse notification id 0 so a new alert replaces the last,
 * while the background ones take a clock-based id so alerts pile up. Visitor alerts whose NID is
 * "0" also send a status POST through a one-request Volley queue.
 */
package notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.renvofen.visiterbook.GuardRWAInfoActivity;
import app.renvofen.visiterbook.PendingVisitActivity;
import app.renvofen.visiterbook.R;
import app.renvofen.visiterbook.SOSInfo;

import appconfig.NotificationUtils;
import appconfig.StringRequestCustom;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import renrato.AdminInfoActivity;
import renrato.ComplaintInfoActvity;
import renrato.EventPhotoActivity;
import renrato.ExpectedInfo;
import renrato.FlatUserNotification;
import renrato.GatekeeperInfoActivity;
import renrato.NotificationActivity;
import renrato.PostDetails;
import renrato.RWAInfoActivity;
import renrato.ResidentSos;
import renrato.TabAcivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import vendor.OrderDetails;
import vendor.VendorChatActivity;

/**
 * The messaging library calls onNewToken and onMessageReceived on a worker thread of its own
 * rather than the main thread, so the activity starts, notification posts and Volley setup below
 * all begin from that thread.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    private NotificationUtils notificationUtils;

    /**
     * Holds the tap target for the data message being handled. handleDataMessage assigns a new
     * Intent to it for every data message before passing it to a posting method, and each posting
     * method adds FLAG_ACTIVITY_CLEAR_TOP to that same object.
     */
    Intent resultIntent;

    // The login screens read the token as "deviceId" in the "XYZ" prefs.
    @Override
    public void onNewToken(String token) {
        // apply() writes the preference in the background without waiting. Each new token
        // overwrites the previous one under the same key, so only the latest token is kept.
        getSharedPreferences("XYZ", MODE_PRIVATE).edit().putString("deviceId", token).apply();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e(TAG, "From: " + remoteMessage.getFrom());

        if (remoteMessage == null)
            return;

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.e(TAG, "Notification Body: " + remoteMessage.getNotification().getBody());
            handleNotification(remoteMessage.getNotification().getBody());
        }

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.e(TAG, "Data Payload: " + remoteMessage.getData().toString());

            try {
                // handleDataMessage catches its own errors, so this catch only sees failures from
                // building the JSONObject out of the data map's text. Those are logged and the
                // message is dropped, with no screen opened and no notification posted.
                JSONObject json = new JSONObject(remoteMessage.getData().toString());
                handleDataMessage(json);
            } catch (Exception e) {
                Log.e(TAG, "Exception onmessage : " + e.getMessage());
            }
        }
    }

    private void handleNotification(String message) {
        // Only the foreground case acts. An in-app broadcast with action "pushNotification" and
        // the body under "message" reaches any receiver registered with LocalBroadcastManager, and
        // a sound is played through NotificationUtils. In the background the body is only printed,
        // so this class builds no tray notification from it.
        if (!NotificationUtils.isAppIsInBackground(getApplicationContext())) {
            // app is in foreground, broadcast the push message
            Intent pushNotification = new Intent("pushNotification");
            pushNotification.putExtra("message", message);
            LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

            // play notification sound
            NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
            notificationUtils.playNotificationSound();
            System.out.println("App is not in background");
        }else {

            System.out.println("App is in background");
        }
    }

    private void handleDataMessage(JSONObject json) {
        Log.e(TAG, "push json: " + json.toString());

        try {
            // Every key read below is required. getString turns numbers into text, but getBoolean
            // needs a boolean or the text "true"/"false", and getJSONObject needs an object. A
            // payload missing any key, or holding the wrong type, throws JSONException, which the
            // first catch at the end logs; no screen opens and nothing is posted. Key names are
            // case-sensitive, so "Photos" and "NID" must be capitalised exactly so.
            JSONObject data = json.getJSONObject("data");

            String title = data.getString("title");
            String message = data.getString("message");
            // org.json's getBoolean also accepts the strings "true" and "false" in any letter
            // case, so "is_background": "TRUE" parses as true. Any other text throws.
            boolean isBackground = data.getBoolean("is_background");
            String imageUrl = data.getString("image");
            String timestamp = data.getString("timestamp");
            String names = data.getString("names");
            String id = data.getString("id");
            // Every test below matches purpose with equalsIgnoreCase, so "order" and "ORDER" both
            // select the Order branch. A value that matches no name, including an empty string,
            // falls through to the TabAcivity default in whichever chain runs.
            String purpose = data.getString("purpose");
            String photos = data.getString("Photos");
            // nid stays as text. The only test on it is equality with "0" for visitor alerts.
            // Otherwise it is passed on as an extra: under "id" for Order and
            // DeliveryNotification, under both "vid" and "NID" for VendorChat, and as "NID" for
            // several others.
            String nid = data.getString("NID");
            JSONObject payload = data.getJSONObject("payload");


            Log.e(TAG, "purpose: " + purpose);
            Log.e(TAG, " NID : " + nid);



            // This first pass acts only for visitor alerts. In either app state the visitor screen
            // is opened at once, without waiting for a tap. The two branches differ only in the
            // "type" extra, "for" here and "back" below.
            if (!NotificationUtils.isAppIsInBackground(getApplicationContext())) {

                // user opening application

                if (purpose.equalsIgnoreCase("VisitorNotification")) {
                    // The status POST goes out only when NID is exactly "0", in any case. There is
                    // no trimming, so " 0" does not match. The request runs asynchronously, and
                    // the activity start below does not wait for its answer.
                    if(nid.equalsIgnoreCase("0")){
                        CheckNotStatus(id);
                    }




                    // The activity is started from the service context, which has no task of its
                    // own. FLAG_ACTIVITY_NEW_TASK is required for startActivity to succeed from
                    // here. Every tap Intent built below sets the same flag for the same reason.
                    Intent intent = new Intent(getApplicationContext(), FlatUserNotification.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("message", message);
                    intent.putExtra("names", names);
                    intent.putExtra("id", id);
                    intent.putExtra("purpose", purpose);
                    intent.putExtra("Photos", photos);
                    intent.putExtra("type", "for");
                    startActivity(intent);
                }

            }else {

                // app is in background

                if(purpose.equalsIgnoreCase("VisitorNotification")){
                    // This is the same status check as in the foreground branch. Together with the
                    // Intent below, it is the whole background handling for visitor alerts before
                    // the tap target is built.
                    if(nid.equalsIgnoreCase("0")){
                        CheckNotStatus(id);
                    }
                    Intent intent = new Intent(getApplicationContext(),FlatUserNotification.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("message",message);
                    intent.putExtra("names",names);
                    intent.putExtra("id",id);
                    intent.putExtra("purpose",purpose);
                    intent.putExtra("Photos",photos);
                    intent.putExtra("type","back");
                    startActivity(intent);

                }

            }

            // Builds the tap target for every purpose, including VisitorNotification. In the
            // foreground that purpose has no branch below, so it falls to the TabAcivity default,
            // while FlatUserNotification was already opened directly above.
            if (!NotificationUtils.isAppIsInBackground(getApplicationContext())) {

                // user opening application

                if (purpose.equalsIgnoreCase("Notification")) {
                    resultIntent = new Intent(getApplicationContext(), NotificationActivity.class);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    resultIntent.putExtra("purpose", purpose);
                    resultIntent.putExtra("type", "for");
                }
                else if (purpose.equalsIgnoreCase("Order")) {
                    // For Order and DeliveryNotification, the NID value, not the data id, is sent
                    // under the extra key "id". For example, a payload with id "5" and NID "91"
                    // gives OrderDetails an "id" of "91".
                    resultIntent = new Intent(getApplicationContext(), OrderDetails.class);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    resultIntent.putExtra("id", nid);
                    resultIntent.putExtra("type", "for");
                }

                else if (purpose.equalsIgnoreCase("DeliveryNotification")) {
                    resultIntent = new Intent(getApplicationContext(), ExpectedInfo.class);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    resultIntent.putExtra("id", nid);
                    resultIntent.putExtra("type", "for");
                }
                else if (purpose.equalsIgnoreCase("GuardNotif")) {
                    resultIntent = new Intent(getApplicationContext(), PendingVisitActivity.class);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    resultIntent.putExtra("purpose", purpose);
                    resultIntent.putExtra("type", "for");
                }
                else if (purpose.equalsIgnoreCase("GuardSOS")) {
                    resultIntent = new Intent(getApplicationContext(), SOSInfo.class);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    resultIntent.putExtra("purpose", purpose);
                    resultIntent.putExtra("type", "for");
                }
                else if (purpose.equalsIgnoreCase("Staff")) {
                    // Staff passes its NID, while AutoApproved below sends an empty string under
                    // the same key. TabAcivity therefore receives an NID extra in both cases, but
                    // only Staff's carries a value. Expected, the third TabAcivity purpose here,
                    // sends no NID at all.
                    resultIntent = new Intent(getApplicationContext(), TabAcivity.class);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    resultIntent.putExtra("purpose", purpose);
                    resultIntent.putExtra("type", "for");
                    resultIntent.putExtra("NID", nid);
                }
                else if (purpose.equalsIgnoreCase("AutoApproved")) {
                    resultIntent = new Intent(getApplicationContext(), TabAcivity.class);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    resultIntent.putExtra("purpose", purpose);
                    resultIntent.putExtra("type", "for");
                    resultIntent.putExtra("NID", "");
                }

                else if (purpose.equalsIgnoreCase("Expected")) {
                    resultIntent = new Intent(getApplicationContext(), TabAcivity.class);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    resultIntent.putExtra("purpose", purpose);
                    resultIntent.putExtra("type", "for");
                }
                else if (purpose.equalsIgnoreCase("BlogLikes")) {
                    // BlogLikes and BlogComment build identical Intents, with the data id sent as
                    // "id_bl". Only the purpose extra tells the two apart.
                    resultIntent = new Intent(getApplicationContext(), PostDetails.class);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    resultIntent.putExtra("purpose", purpose);
                    resultIntent.putExtra("id_bl", id);
                    resultIntent.putExtra("type", "for");
                    resultIntent.putExtra("NID", nid);
                }
                else if (purpose.equalsIgnoreCase("Events")) {
                    // Events passes id and NID but no purpose extra, as do Order and
                    // DeliveryNotification.
                    resultIntent = new Intent(getApplicationContext(), EventPhotoActivity.class);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    resultIntent.putExtra("id", id);
                    resultIntent.putExtra("NID", nid);
                    resultIntent.putExtra("type", "for");
                }
                else if (purpose.equalsIgnoreCase("BlogComment")) {
                    resultIntent = new Intent(getApplicationContext(), PostDetails.class);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    resultIntent.putExtra("purpose", purpose);
                    resultIntent.putExtra("id_bl", id);
                    resultIntent.putExtra("type", "for");
                    resultIntent.putExtra("NID", nid);
                }
                else if (purpose.equalsIgnoreCase("Complain")) {
                    // For Complain and the reply and chat purposes below, the foreground path also
                    // sends the in-app "pushNotification" broadcast with the message, as
                    // handleNotification does. Any registered receiver hears of it before the tray
                    // notification is posted. The background branches for these purposes send no
                    // broadcast.
                    Intent pushNotification = new Intent("pushNotification");
                    pushNotification.putExtra("message", message);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

                    // Complain sends the data id under "id_noti", a key used by no other branch.
                    resultIntent = new Intent(getApplicationContext(), ComplaintInfoActvity.class);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    resultIntent.putExtra("id_noti", id);
                    resultIntent.putExtra("purpose", purpose);
                    resultIntent.putExtra("type", "for");
                    resultIntent.putExtra("NID", nid);
                }
                else if (purpose.equalsIgnoreCase("AdminReply")) {
                    Intent pushNotification = new Intent("pushNotification");
                    pushNotification.putExtra("message", message);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

                    resultIntent = new Intent(getApplicationContext(), AdminInfoActivity.class);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // AdminReply, RWAReply, GuardReply and FlatReply all send the names value
                    // under "id_rwa". The last three also send it again as "names", while
                    // AdminReply adds NID instead.
                    resultIntent.putExtra("id_rwa", names);
                    resultIntent.putExtra("purpose", purpose);
                    resultIntent.putExtra("type", "for");
                    resultIntent.putExtra("NID", nid);
                }

                else if (purpose.equalsIgnoreCase("VendorChat")) {
                    Intent pushNotification = new Intent("pushNotification");
                    pushNotification.putExtra("message", message);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

                    // VendorChat sends NID twice, as "vid" and as "NID", so both keys hold the
                    // same text.
                    resultIntent = new Intent(getApplicationContext(), VendorChatActivity.class);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    resultIntent.putExtra("vid", nid);
                    resultIntent.putExtra("purpose", purpose);
                    resultIntent.putExtra("type", "for");
                    resultIntent.putExtra("NID", nid);
                }

                else if (purpose.equalsIgnoreCase("RWAReply")) {


                    Intent pushNotification = new Intent("pushNotification");
                    pushNotification.putExtra("message", message);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

                    resultIntent = new Intent(getApplicationContext(), RWAInfoActivity.class);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    resultIntent.putExtra("id_rwa", names);
                    resultIntent.putExtra("names", names);
                    resultIntent.putExtra("purpose", purpose);
                    resultIntent.putExtra("type", "for");
                }
                else if (purpose.equalsIgnoreCase("GuardReply")) {
                    Intent pushNotification = new Intent("pushNotification");
                    pushNotification.putExtra("message", message);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

                    resultIntent = new Intent(getApplicationContext(), GatekeeperInfoActivity.class);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    resultIntent.putExtra("id_rwa", names);
                    resultIntent.putExtra("names", names);
                    resultIntent.putExtra("purpose", purpose);
                    resultIntent.putExtra("type", "for");
                }
                else if (purpose.equalsIgnoreCase("FlatReply")) {
                    Intent pushNotification = new Intent("pushNotification");
                    pushNotification.putExtra("message", message);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

                    resultIntent = new Intent(getApplicationContext(), GuardRWAInfoActivity.class);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    resultIntent.putExtra("id_rwa", names);
                    resultIntent.putExtra("names", names);
                    resultIntent.putExtra("purpose", purpose);
                    resultIntent.putExtra("type", "for");
                }

                else if (purpose.equalsIgnoreCase("SOSReply")) {
                    // SOSReply and Offer reach TabAcivity with the same three extras as the
                    // default branch, so only the purpose value separates them. GateSOSReply sends
                    // the same extras to ResidentSos instead.
                    resultIntent = new Intent(getApplicationContext(), TabAcivity.class);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    resultIntent.putExtra("id", id);
                    resultIntent.putExtra("purpose", purpose);
                    resultIntent.putExtra("type", "for");
                }
                else if (purpose.equalsIgnoreCase("GateSOSReply")) {
                    resultIntent = new Intent(getApplicationContext(), ResidentSos.class);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    resultIntent.putExtra("id", id);
                    resultIntent.putExtra("purpose", purpose);
                    resultIntent.putExtra("type", "for");
                }
                else if (purpose.equalsIgnoreCase("Offer")) {
                    resultIntent = new Intent(getApplicationContext(), TabAcivity.class);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    resultIntent.putExtra("id", id);
                    resultIntent.putExtra("purpose", purpose);
                    resultIntent.putExtra("type", "for");
                }
                else if (purpose.equalsIgnoreCase("SOS")) {
                    // SOS opens NotificationActivity with only purpose and type, the same extras
                    // as the Notification branch.
                    resultIntent = new Intent(getApplicationContext(), NotificationActivity.class);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    resultIntent.putExtra("purpose", purpose);
                    resultIntent.putExtra("type", "for");
                }
                else if (purpose.equalsIgnoreCase("Expected")) {
                    resultIntent = new Intent(getApplicationContext(), NotificationActivity.class);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    resultIntent.putExtra("type", "Today");
                    resultIntent.putExtra("types", "Last 24 Hours");
                }
                else {
                    // Every branch of this chain assigns resultIntent, so the posting call below
                    // always gets this message's Intent.
                    resultIntent = new Intent(getApplicationContext(), TabAcivity.class);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    resultIntent.putExtra("id", id);
                    resultIntent.putExtra("purpose", purpose);
                    resultIntent.putExtra("type", "for");
                }



                // GuardSOS posts on the SOS channel, VisitorNotification and Staff on the visitor
                // channel, and every other purpose on the default channel. All three foreground
                // methods post under notification id 0, so each new foreground notification
                // replaces the previous one, whatever its channel.
                if (purpose.equalsIgnoreCase("GuardSOS")) {
                    APP_FOREGROUND_showNotificationMessage_sos(getApplicationContext(), title, message, resultIntent);
                }
                else if (purpose.equalsIgnoreCase("VisitorNotification")) {
                    APP_FOREGROUND_showNotificationMessage_Visitor(getApplicationContext(), title, message, resultIntent);
                }
                else if (purpose.equalsIgnoreCase("Staff")) {
                    APP_FOREGROUND_showNotificationMessage_Visitor(getApplicationContext(), title, message, resultIntent);
                }
                else {
                    APP_FOREGROUND_showNotificationMessage(getApplicationContext(), title, message, resultIntent);
                }

            }else {

                // The background chain mirrors the foreground one, but with type "back" and with
                // no local broadcasts. Its VisitorNotification branch makes a tap reopen
                // FlatUserNotification with the same extras the screen was started with above.
                if (purpose.equalsIgnoreCase("VisitorNotification")) {
                    resultIntent = new Intent(getApplicationContext(), FlatUserNotification.class);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    resultIntent.putExtra("message", message);
                    resultIntent.putExtra("names", names);
                    resultIntent.putExtra("id", id);
                    resultIntent.putExtra("purpose", purpose);
                    resultIntent.putExtra("Photos", photos);
                    resultIntent.putExtra("type", "back");
                }
                else if (purpose.equalsIgnoreCase("Notification")) {
                    resultIntent = new Intent(getApplicationContext(), NotificationActivity.class);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    resultIntent.putExtra("purpose", purpose);
                    resultIntent.putExtra("type", "back");

                }
                else if (purpose.equalsIgnoreCase("Order")) {
                    resultIntent = new Intent(getApplicationContext(), OrderDetails.class);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    resultIntent.putExtra("id", nid);
                    resultIntent.putExtra("type", "back");

                }

                else if (purpose.equalsIgnoreCase("DeliveryNotification")) {
                    resultIntent = new Intent(getApplicationContext(), ExpectedInfo.class);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    resultIntent.putExtra("id", nid);
                    resultIntent.putExtra("type", "back");

                }
                else if (purpose.equalsIgnoreCase("GuardNotif")) {
                    resultIntent = new Intent(getApplicationContext(), PendingVisitActivity.class);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    resultIntent.putExtra("purpose", purpose);
                    resultIntent.putExtra("type", "back");

                }
                else if (purpose.equalsIgnoreCase("GuardSOS")) {
                    resultIntent = new Intent(getApplicationContext(), SOSInfo.class);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    resultIntent.putExtra("purpose", purpose);
                    resultIntent.putExtra("type", "back");

                }
                else if (purpose.equalsIgnoreCase("Staff")) {
                    resultIntent = new Intent(getApplicationContext(), TabAcivity.class);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    resultIntent.putExtra("purpose", purpose);
                    resultIntent.putExtra("type", "back");
                    resultIntent.putExtra("NID", nid);
                }

                else if (purpose.equalsIgnoreCase("Expected")) {
                    resultIntent = new Intent(getApplicationContext(), TabAcivity.class);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    resultIntent.putExtra("purpose", purpose);
                    resultIntent.putExtra("type", "back");
                }

                else if (purpose.equalsIgnoreCase("AutoApproved")) {
                    resultIntent = new Intent(getApplicationContext(), TabAcivity.class);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    resultIntent.putExtra("purpose", purpose);
                    resultIntent.putExtra("type", "back");
                    resultIntent.putExtra("NID", "");

                }
                else if (purpose.equalsIgnoreCase("BlogLikes")) {
                    resultIntent = new Intent(getApplicationContext(), PostDetails.class);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    resultIntent.putExtra("purpose", purpose);
                    resultIntent.putExtra("id_bl", id);
                    resultIntent.putExtra("type", "back");
                    resultIntent.putExtra("NID", nid);

                }
                else if (purpose.equalsIgnoreCase("Events")) {
                    resultIntent = new Intent(getApplicationContext(), EventPhotoActivity.class);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    resultIntent.putExtra("id", id);
                    resultIntent.putExtra("NID", nid);
                    resultIntent.putExtra("type", "back");
                }
                else if (purpose.equalsIgnoreCase("BlogComment")) {
                    resultIntent = new Intent(getApplicationContext(), PostDetails.class);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    resultIntent.putExtra("purpose", purpose);
                    resultIntent.putExtra("id_bl", id);
                    resultIntent.putExtra("type", "back");
                    resultIntent.putExtra("NID", nid);

                }
                else if (purpose.equalsIgnoreCase("Complain")) {
                    resultIntent = new Intent(getApplicationContext(), ComplaintInfoActvity.class);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    resultIntent.putExtra("id_noti", id);
                    resultIntent.putExtra("purpose", purpose);
                    resultIntent.putExtra("type", "back");
                    resultIntent.putExtra("NID", nid);
                }

                else if (purpose.equalsIgnoreCase("AdminReply")) {
                    resultIntent = new Intent(getApplicationContext(), AdminInfoActivity.class);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    resultIntent.putExtra("id_rwa", names);
                    resultIntent.putExtra("purpose", purpose);
                    resultIntent.putExtra("type", "back");
                    resultIntent.putExtra("NID", nid);
                }

                else if (purpose.equalsIgnoreCase("VendorChat")) {
                    resultIntent = new Intent(getApplicationContext(), VendorChatActivity.class);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    resultIntent.putExtra("vid", nid);
                    resultIntent.putExtra("purpose", purpose);
                    resultIntent.putExtra("type", "back");
                    resultIntent.putExtra("NID", nid);
                }
                else if (purpose.equalsIgnoreCase("RWAReply")) {
                    resultIntent = new Intent(getApplicationContext(), RWAInfoActivity.class);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    resultIntent.putExtra("id_rwa", names);
                    resultIntent.putExtra("names", names);
                    resultIntent.putExtra("purpose", purpose);
                    resultIntent.putExtra("type", "back");
                }

                else if (purpose.equalsIgnoreCase("GuardReply")) {
                    resultIntent = new Intent(getApplicationContext(), GatekeeperInfoActivity.class);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    resultIntent.putExtra("id_rwa", names);
                    resultIntent.putExtra("names", names);
                    resultIntent.putExtra("purpose", purpose);
                    resultIntent.putExtra("type", "back");
                }
                else if (purpose.equalsIgnoreCase("FlatReply")) {
                    resultIntent = new Intent(getApplicationContext(), GuardRWAInfoActivity.class);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    resultIntent.putExtra("id_rwa", names);
                    resultIntent.putExtra("names", names);
                    resultIntent.putExtra("purpose", purpose);
                    resultIntent.putExtra("type", "back");
                }

                else if (purpose.equalsIgnoreCase("SOSReply")) {
                    resultIntent = new Intent(getApplicationContext(), TabAcivity.class);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    resultIntent.putExtra("id", id);
                    resultIntent.putExtra("purpose", purpose);
                    resultIntent.putExtra("type", "back");
                }

                else if (purpose.equalsIgnoreCase("GateSOSReply")) {
                    resultIntent = new Intent(getApplicationContext(), ResidentSos.class);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    resultIntent.putExtra("id", id);
                    resultIntent.putExtra("purpose", purpose);
                    resultIntent.putExtra("type", "back");
                }
                else if (purpose.equalsIgnoreCase("Offer")) {
                    resultIntent = new Intent(getApplicationContext(), TabAcivity.class);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    resultIntent.putExtra("id", id);
                    resultIntent.putExtra("purpose", purpose);
                    resultIntent.putExtra("type", "back");
                }
                else if (purpose.equalsIgnoreCase("SOS")) {
                    resultIntent = new Intent(getApplicationContext(), NotificationActivity.class);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    resultIntent.putExtra("purpose", purpose);
                    resultIntent.putExtra("type", "back");
                }
                else if (purpose.equalsIgnoreCase("Expected")) {
                    resultIntent = new Intent(getApplicationContext(), NotificationActivity.class);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    resultIntent.putExtra("type", "Today");
                    resultIntent.putExtra("types", "Last 24 Hours");
                }
                else {
                    // As in the foreground chain, an empty or unknown purpose falls back to
                    // TabAcivity, here with type "back".
                    resultIntent = new Intent(getApplicationContext(), TabAcivity.class);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    resultIntent.putExtra("id", id);
                    resultIntent.putExtra("purpose", purpose);
                    resultIntent.putExtra("type", "back");
                }

                // In the background the tray notification is posted whatever "image" holds.
                if (purpose.equalsIgnoreCase("GuardSOS"))
                {
                    // The background methods take a fresh notification id from the clock for each
                    // message, so alerts stack in the tray instead of replacing one another. The
                    // channel split matches the foreground one.
                    showNotificationMessage_sos(getApplicationContext(), title, message, resultIntent);
                }
                else  if (purpose.equalsIgnoreCase("VisitorNotification"))
                {
                    showNotificationMessage_Visitor(getApplicationContext(), title, message, resultIntent);
                }
                else  if (purpose.equalsIgnoreCase("Staff"))
                {
                    showNotificationMessage_Visitor(getApplicationContext(), title, message, resultIntent);
                }
                else
                {
                    showNotificationMessage(getApplicationContext(), title, message, resultIntent);
                }
            }
        } catch (JSONException e) {
            // A JSONException here comes from a missing or mistyped payload key. Any other
            // exception, such as one thrown while starting an activity or posting, reaches the
            // second handler. In both cases the message is only logged.
            Log.e(TAG, "Json Exception: " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "Exception JSONObject : " + e.getMessage());
        }
    }

    /**
     * Posts a foreground notification on the default channel under fixed id 0. The tap
     * PendingIntent opens the given Intent directly, with no back stack built around it.
     */
    private void APP_FOREGROUND_showNotificationMessage(Context context, String title, String message, Intent intent) {

        // FLAG_ACTIVITY_CLEAR_TOP is added to the caller's Intent object itself. If the target
        // activity is already in the task, the activities above it are closed and it receives this
        // Intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT puts this message's extras into the PendingIntent shared by screen
        // (same activity, request code 0); FLAG_ONE_SHOT lets it fire once.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        // "CHANNEL_ID" is shared with showNotificationMessage. Foreground and background default
        // notifications therefore land on the same user-visible channel and follow the same
        // channel settings.
        String NOTIFICATION_CHANNEL_ID = "CHANNEL_ID";
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26. Below that, the builder's priority and
        // sound decide how the alert behaves.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // Calling createNotificationChannel for a channel that already exists mainly updates
            // its name and description. Importance, lights, vibration and the ringtone set here
            // take effect only when the channel is first created. The description ends up as the
            // title of the latest message.
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "CHANNEL NAME", importance);
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
            notificationChannel.setDescription(title);
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            notificationChannel.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.vbringtone), audioAttributes);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        // From API 26 on, the channel's settings take the place of the builder's setSound and
        // setPriority, which matter only on older versions. setAutoCancel removes the notification
        // when tapped, and BigTextStyle lets a long message expand past one line.
        NotificationCompat.Builder notificationManagerCompat = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID).setSmallIcon(R.mipmap.vb_grey).setContentTitle(title).setColor(Color.RED).setPriority(Notification.PRIORITY_MAX).setStyle(new NotificationCompat.BigTextStyle().bigText(message)).setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.vbringtone)).setContentText(message).setAutoCancel(true).setContentIntent(resultPendingIntent);
        notificationManager.notify(0, notificationManagerCompat.build());
    }

    /**
     * Posts a background notification on the default channel. It uses a one-activity back stack
     * from TaskStackBuilder and a clock-based id, so each message gets its own tray entry and its
     * own tap target.
     */
    private void showNotificationMessage(Context context, String title, String message, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String NOTIFICATION_CHANNEL_ID = "CHANNEL_ID";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "CHANNEL NAME", importance);
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
            notificationChannel.setDescription(title);
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            notificationChannel.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.vbringtone), audioAttributes);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        // This PendingIntent (request code 0) is shared by screen, but it is replaced below: the tap
        // uses contentIntent, whose request code is unique per notification, so each keeps its extras.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Uri alarmSound = Uri.parse("android.resource://"
                + getPackageName() + "/raw/alarm_buzzer");


        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.mipmap.vb_grey)
                .setColor(Color.RED)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.vbringtone))
                .setContentIntent(resultPendingIntent);
        // addNextIntent adds only the target Intent, so the task started from the tap holds just
        // that activity, with no parent activities placed under it.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(intent);
        // System.currentTimeMillis() is a long, and the int cast keeps its low 32 bits. For
        // example, 4294967396 (2^32 + 100) becomes 100. The value can be negative, but it differs
        // between messages posted in different milliseconds.
        PendingIntent contentIntent = stackBuilder.getPendingIntent((int) System.currentTimeMillis(), PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);
        // The clock is read again for the notification id, so it can differ by a millisecond from
        // the request code above; the two values are independent. Two messages handled in the same
        // millisecond would share an id, and the second would replace the first.
        notificationManager.notify((int) System.currentTimeMillis(), builder.build());
    }

    /**
     * Foreground counterpart of showNotificationMessage_Visitor, used for VisitorNotification and
     * Staff. It posts on "CHANNEL_ID_Visitor" under fixed id 0, with a one-shot PendingIntent that
     * opens the Intent directly.
     */
    private void APP_FOREGROUND_showNotificationMessage_Visitor(Context context, String title, String message, Intent intent) {

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        String NOTIFICATION_CHANNEL_ID = "CHANNEL_ID_Visitor";
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // The visitor channel is configured like the default one but has its own id. Its
            // sound, importance and blocking are kept separately in the system's channel settings.
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "CHANNEL NAME Visitor", importance);
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
            notificationChannel.setDescription(title);
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            notificationChannel.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.vbringtone), audioAttributes);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        NotificationCompat.Builder notificationManagerCompat = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID).setSmallIcon(R.mipmap.vb_grey).setContentTitle(title).setColor(Color.RED).setPriority(Notification.PRIORITY_MAX).setStyle(new NotificationCompat.BigTextStyle().bigText(message)).setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.vbringtone)).setContentText(message).setAutoCancel(true).setContentIntent(resultPendingIntent);
        notificationManager.notify(0, notificationManagerCompat.build());
    }

    /**
     * Background counterpart for VisitorNotification and Staff. It follows showNotificationMessage
     * step for step, with a back stack and a clock-based id, but posts on the visitor channel.
     */
    private void showNotificationMessage_Visitor(Context context, String title, String message, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String NOTIFICATION_CHANNEL_ID = "CHANNEL_ID_Visitor";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "CHANNEL NAME Visitor", importance);
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
            notificationChannel.setDescription(title);
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            notificationChannel.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.vbringtone), audioAttributes);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Uri alarmSound = Uri.parse("android.resource://"
                + getPackageName() + "/raw/visitorringtone");


        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.mipmap.vb_grey)
                .setColor(Color.RED)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.vbringtone))
                .setContentIntent(resultPendingIntent);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(intent);
        // As in showNotificationMessage, the clock-based request code keeps FLAG_UPDATE_CURRENT
        // from overwriting the extras of an older visitor notification still in the tray.
        PendingIntent contentIntent = stackBuilder.getPendingIntent((int) System.currentTimeMillis(), PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);
        notificationManager.notify((int) System.currentTimeMillis(), builder.build());
    }

    /**
     * Foreground posting for GuardSOS only. It uses the "CHANNEL_ID_SOS1" channel and shares fixed
     * id 0 with the other foreground methods, so an SOS alert replaces any earlier foreground
     * notification.
     */
    private void APP_FOREGROUND_showNotificationMessage_sos(Context context, String title, String message, Intent intent) {

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        String NOTIFICATION_CHANNEL_ID = "CHANNEL_ID_SOS1";
       NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // The SOS channel id is used only by this method and showNotificationMessage_sos. Like
            // the other channels, its sound and importance are fixed when it is first created.
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "CHANNEL NAME SOS1", importance);
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
            notificationChannel.setDescription(title);
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            notificationChannel.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.vbringtone), audioAttributes);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        NotificationCompat.Builder notificationManagerCompat = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID).setSmallIcon(R.mipmap.vb_grey).setContentTitle(title).setColor(Color.RED).setPriority(Notification.PRIORITY_MAX).setStyle(new NotificationCompat.BigTextStyle().bigText(message)).setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.vbringtone)).setContentText(message).setAutoCancel(true).setContentIntent(resultPendingIntent);
        notificationManager.notify(0, notificationManagerCompat.build());
    }

    /**
     * Background posting for GuardSOS. It uses the SOS channel, a one-activity back stack and a
     * clock-based id, so repeated SOS alerts each stay in the tray.
     */
    private void showNotificationMessage_sos(Context context, String title, String message, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String NOTIFICATION_CHANNEL_ID = "CHANNEL_ID_SOS1";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "CHANNEL NAME SOS1", importance);
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
            notificationChannel.setDescription(title);
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            notificationChannel.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.vbringtone), audioAttributes);

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        // This request-code-0 PendingIntent is set first and then replaced by contentIntent before
        // notify, so the tap uses the per-notification one.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);


        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.mipmap.vb_grey)
                .setColor(Color.RED)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.vbringtone))
                .setContentIntent(resultPendingIntent);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(intent);
        PendingIntent contentIntent = stackBuilder.getPendingIntent((int) System.currentTimeMillis(), PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);
        notificationManager.notify((int) System.currentTimeMillis(), builder.build());
    }


    /**
     * Sends the received visitor alert's id to the server in a POST and only prints whether the
     * reply's "error" field is "true". handleDataMessage neither waits for nor uses the result.
     */
    private void CheckNotStatus(final String id) {

        // Volley.newRequestQueue creates and starts a new queue with its own threads on each call.
        // Both listeners call stop(), so those threads end once this single request has succeeded
        // or failed.
        final RequestQueue requestQueue = Volley.newRequestQueue(this);
        final StringRequestCustom stringRequest = new StringRequestCustom(MyFirebaseMessagingService.this, Request.Method.POST, "https://www.visitorapp.example/json/CheckNotStatus.php?", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                requestQueue.stop();
                try {

                    // getString coerces the value, so both a JSON true and the string "true"
                    // match. Any other value takes the false branch. A reply that is not JSON, or
                    // lacks "error", throws JSONException, whose stack trace is printed.
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("error").equals("true")) {
                        System.out.println("status check true");
                    } else {
                        System.out.println("status check false");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error listener runs once the retry policy below is used up, after a timeout
                // or network failure. It stops the queue as well, so a failed request leaves no
                // threads behind.
                requestQueue.stop();
                VolleyLog.d(TAG, "Error: " + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Supplies the request's only form field, "id", holding the data id of the visitor
                // alert. A new map is built on each call.
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", id);
                Log.e("params status:",String.valueOf(params));
                return params;
            }
        };

        // Initial timeout is Volley's default. DEFAULT_MAX_RETRIES is 1 with a backoff multiplier of 1.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // add() hands the request to the queue started above and returns at once. The reply
        // arrives later through one of the two listeners.
        requestQueue.add(stringRequest);
    }

}
