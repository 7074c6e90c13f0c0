/*
 * Feeds data messages straight into MyFirebaseMessagingService.onMessageReceived, then checks the
 * notifications it posts to the shadow NotificationManager and the intent behind each one's
 * contentIntent. The order, home, untyped and chat types are covered. For chat, onTop sets the
 * running task list, because the service posts nothing while Chat is the top screen. Notifications
 * build up across pushes within a test, which is why messageWithoutATypeOrATaskIsPosted cancels
 * them all between its two pushes.
 */
package com.menu.android.app.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.RemoteMessage;
import com.menu.android.app.AppTest;
import com.menu.android.app.Core.MyFirebaseMessagingService;
import com.menu.android.app.Core.Session;
import com.menu.android.app.View.Chat;
import com.menu.android.app.View.Home;
import com.menu.android.app.View.Start;
import com.menu.android.app.View.select_last_order;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Push messages as Firebase delivers them: the notification posted and the screen its tap opens. */
public class PushTest extends AppTest {

    /**
     * Arguments are read in pairs, key then value; for example push("type", "home", "title", "t")
     * gives {type=home, title=t}, and an odd count throws on the last key.
     */
    private List<Notification> push(String... keysAndValues) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) data.put(keysAndValues[i], keysAndValues[i + 1]);
        // A new service is created through Robolectric for each push, so its context is attached
        // before onMessageReceived runs.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(data));
        // Returns every notification posted so far in the test, not only the one this push
        // created.
        return shadowOf((NotificationManager) global.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private Intent opens(Notification n) {
        // The saved intent is the one the PendingIntent would start when the notification is
        // tapped.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    private void onTop(Class<?> screen) {
        // Only topActivity is set, and the task list holds just this one task, so the given class
        // is the only screen the service can find on top.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(global, screen);
        shadowOf((ActivityManager) global.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    @Test
    public void orderUpdateRestoresLoginAndOpensTheOrder() {
        // The user's details sit in preferences; the order push is expected to copy them back into
        // global and clear the logout flag.
        new Session(global).setLoggedin(true);
        PreferenceManager.getDefaultSharedPreferences(global).edit().putString("userid", "1").putString("token", "tok")
                .putString("AreaID", "3").putString("AreaName", "Olaya").commit();

        List<Notification> posted = push("type", "order", "title", "طلبك", "body", "تم شحن طلبك",
                "addition_data", "{\"order_id\":\"12\"}");

        assertEquals(1, posted.size());
        assertEquals("تم شحن طلبك", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        Intent tap = opens(posted.get(0));
        assertEquals(select_last_order.class.getName(), tap.getComponent().getClassName());
        assertEquals("12", tap.getStringExtra("orderid"));
        assertEquals("1", global.getUserid());
        assertEquals("tok", global.getToken());
        assertEquals("3", global.getArea_id());
        assertEquals(false, global.getLogout());
    }

    @Test
    public void plainMessageOpensStartWithItsText() {
        List<Notification> posted = push("type", "home", "title", "مينيو", "body", "عروض اليوم");

        assertEquals(1, posted.size());
        Intent tap = opens(posted.get(0));
        assertEquals(Start.class.getName(), tap.getComponent().getClassName());
        // Start is launched with the tap's intent to check that it shows the push body as an alert
        // message.
        Robolectric.buildActivity(Start.class, tap).setup();
        assertEquals("عروض اليوم", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void chatMessageOpensChatWithTheSidesSwapped() {
        // With Home on top, the chat push is posted rather than dropped.
        onTop(Home.class);
        List<Notification> posted = push("type", "chat", "title", "السائق", "body", "وصلت", "order_id", "12",
                "sender_id", "7", "receiver_id", "1", "sender_push_token", "driver-token", "sender_device_type", "android",
                "receiver_push_token", "user-token", "receiver_device_type", "android");

        assertEquals(1, posted.size());
        Intent tap = opens(posted.get(0));
        assertEquals(Chat.class.getName(), tap.getComponent().getClassName());
        assertEquals("12", tap.getStringExtra("order_id"));
        // The sides are swapped: the push's receiver (1) becomes the screen's sender, its sender
        // (7) the receiver, and the sender's push token becomes driverToken.
        assertEquals("1", tap.getStringExtra("sender_id"));
        assertEquals("7", tap.getStringExtra("receiver_id"));
        assertEquals("driver-token", tap.getStringExtra("driverToken"));
        assertEquals("user-token", tap.getStringExtra("userToken"));
        assertTrue(tap.getBooleanExtra("goHome", false));
    }

    /** A message with no type is a plain one; a chat message may find no task (the app closed). */
    @Test
    public void messageWithoutATypeOrATaskIsPosted() {
        List<Notification> posted = push("title", "مينيو", "body", "عروض اليوم");
        assertEquals(Start.class.getName(), opens(posted.get(0)).getComponent().getClassName());

        ((NotificationManager) global.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // No onTop call precedes this push, and it carries no push tokens or device types, yet it
        // must still be posted.
        posted = push("type", "chat", "title", "السائق", "body", "وصلت", "order_id", "12",
                "sender_id", "7", "receiver_id", "1");
        assertEquals(1, posted.size());
        assertEquals(Chat.class.getName(), opens(posted.get(0)).getComponent().getClassName());
    }

    @Test
    public void chatMessageWhileChatIsOnTopPostsNothing() {
        // With Chat on top, the same chat push posts nothing at all.
        onTop(Chat.class);
        assertTrue(push("type", "chat", "title", "السائق", "body", "وصلت", "order_id", "12",
                "sender_id", "7", "receiver_id", "1").isEmpty());
    }
}
