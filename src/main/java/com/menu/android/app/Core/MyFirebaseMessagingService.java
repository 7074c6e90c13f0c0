/*
 * Receives Firebase Cloud Messaging data messages and turns each one into a notification with a
 * custom layout that opens a screen chosen from the payload. onMessageReceived reads title, body
 * and type from the data map. A non-chat message first restores the logged-in user's saved city,
 * area, user id and token into the application-wide Global object, then opens the last-order
 * screen when addition_data carries an order_id, or the start screen otherwise. A chat message
 * opens Chat only when Chat is not already the top activity and the data has an order_id. The
 * chosen Intent, title and body are kept in fields that showNotification reads, so they must be
 * set before it is called.
 */
package com.menu.android.app.Core;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.menu.android.app.R;
import com.menu.android.app.View.Chat;
import com.menu.android.app.View.Start;
import com.menu.android.app.View.select_last_order;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCM Service";

    /**
     * Counts the notifications posted by this service object; it is raised after each one and read
     * nowhere else in this class.
     */
    int id = 0;
    /**
     * title and body carry the current message's values from onMessageReceived to
     * showNotification; each becomes null when the data map lacks that key.
     */
    String title = "";
    String body = "";
    int notificationId;
    /**
     * Holds the last message received; it is replaced on every call.
     */
    RemoteMessage remoteM;
    String orderid;
    /**
     * Target screen for the next notification, replaced on every routed message before
     * showNotification runs.
     */
    Intent intent;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage != null) {

            remoteM = remoteMessage;

            // Seconds since the epoch, reduced modulo Integer.MAX_VALUE so the cast to int cannot
            // overflow: a count of seconds below 2,147,483,647 is kept as it is, and a larger
            // count wraps to the remainder.
            notificationId = (int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE);
            title = "Menu";
            Log.v("notificationData", remoteMessage.getData().toString());

            title = remoteMessage.getData().get("title");
            body = remoteMessage.getData().get("body");

            String type = remoteMessage.getData().get("type");

            // Comparing from the literal makes a missing type key fall into the non-chat branch
            // instead of throwing.
            if (!"chat".equals(type)) {

                // The cast needs the app's Application class to be Global; it sits outside any
                // try, so a mismatch ends this method with a ClassCastException.
                Global mGlobal = (Global) getApplicationContext();
                mGlobal.setC(getApplicationContext());
                Session session = new Session(getBaseContext());
                SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // The logged-in flag is kept in the "myapp" preferences that Session reads, while
                // the user's ids and token come from the default preferences, so both stores are
                // consulted.
                if (session.loggedin()) {

                    String userid = SP.getString("userid", "");
                    String token = SP.getString("token", "");

                    mGlobal.setCity_id(SP.getString("CityID", ""));
                    mGlobal.setCity_name(SP.getString("CityName", ""));
                    mGlobal.setArea_id(SP.getString("AreaID", ""));
                    mGlobal.setArea_name(SP.getString("AreaName", ""));

                    mGlobal.setUserid(userid);
                    mGlobal.setLogout(false);
                    session.setLoggedin(true);
                    mGlobal.setToken(token);

                }
                // the order id belongs to this message only
                orderid = null;
                JSONObject addition_data = null;
                try {
                    // A missing addition_data makes the constructor fail, and a payload without
                    // order_id makes getString throw; either case is caught and leaves orderid
                    // null, so the message opens Start.
                    addition_data = new JSONObject(remoteMessage.getData().get("addition_data"));
                    orderid = addition_data.getString("order_id");
                } catch (JSONException | NullPointerException e) {
                    e.printStackTrace();
                }
                if (remoteMessage.getData() != null) {
                    try {
                        if (orderid != null) {
                            intent = new Intent(this, select_last_order.class);
                            intent.putExtra("orderid", orderid);
                            showNotification("order");

                        } else {
                            intent = new Intent(this, Start.class);
                            // Start receives the message body under the "txt" extra.
                            intent.putExtra("txt", body);
                            showNotification("home");

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // If Chat is already the top activity, no notification is posted for the chat
                // message.
                if (!isRunning("com.menu.android.app.View.Chat")) {
                    if (remoteMessage.getData() != null) {
                        try {
                            // Chat messages without order_id post nothing.
                            if (remoteMessage.getData().get("order_id") != null) {

                                intent = new Intent(this, Chat.class);

                                // sender and receiver are swapped: the reply goes back to the sender
                                intent.putExtra("order_id", remoteMessage.getData().get("order_id"));
                                intent.putExtra("sender_id", remoteMessage.getData().get("receiver_id"));
                                intent.putExtra("receiver_id", remoteMessage.getData().get("sender_id"));
                                intent.putExtra("driverToken", remoteMessage.getData().get("sender_push_token"));
                                intent.putExtra("driverDeviceType", remoteMessage.getData().get("sender_device_type"));
                                intent.putExtra("userToken", remoteMessage.getData().get("receiver_push_token"));
                                intent.putExtra("userDeviceType", remoteMessage.getData().get("receiver_device_type"));
                                intent.putExtra("goHome", true);
                                showNotification("chat");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        }
    }

    /**
     * Shows a notification with a custom layout for the received FCM message.
     *
     * @param kind the kind of screen the notification leads to ("order", "home" or "chat")
     */
    private void showNotification(String kind) {


        // Builds the view from the title and body fields, then hands it, with the stored intent
        // and the kind, to the notification helper.
        RemoteViews complexView = getComplexNotificationView(title,body);
        C_NotificationHandeler.ShowNotf(title,intent,complexView,this,body,kind);

        id++;
    }

    /**
     * Inflates the custom_noti layout from this app's package, with the app icon on the left and
     * the given title and details as text.
     */
    private RemoteViews getComplexNotificationView(String title, String details) {
        // Using RemoteViews to bind custom layouts into Notification
        RemoteViews notificationView = new RemoteViews(
                getPackageName(),
                R.layout.custom_noti
        );

        // set image to image view
        notificationView.setImageViewResource(R.id.imagenotileft, R.drawable.icon);

        // set text to title TextView
        notificationView.setTextViewText(R.id.title, title);

        // set text to content TextView
        notificationView.setTextViewText(R.id.text, details);



        return notificationView;
    }

    /**
     * Checks only the top activity of the most recent task against the argument, and is false when
     * the app has no task. The argument must be a fully qualified class name, not a package.
     */
    public boolean isRunning(String className) {

        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Only the most recent task is requested and only its top activity is compared, so Chat
        // lower in the back stack counts as not running.
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = manager.getRunningTasks(1);
        if (runningTaskInfo.isEmpty()) return false;
        ComponentName componentInfo = runningTaskInfo.get(0).topActivity;
        boolean flag = false;
        if (componentInfo.getClassName().equals(className))
            flag = true;

        return flag;
    }
}
