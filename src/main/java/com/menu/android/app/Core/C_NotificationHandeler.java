package com.menu.android.app.Core;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.menu.android.app.R;

import java.util.Date;

/**
 * Posts the push notifications built by MyFirebaseMessagingService. Each call gets its own
 * notification id, so messages of the same kind (two orders, two chats) do not replace each other.
 */
public class C_NotificationHandeler {

    static final String CHANNEL_ID = "menu_notifications";

    /**
     * Shows view as the notification's content; a tap opens intent.
     *
     * @param kind the kind of screen the notification leads to ("order", "home" or "chat")
     */
    public static void ShowNotf(String title, Intent intent, RemoteViews view, Context ctx, String body, String kind) {
        NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from API 26 on; creating an existing one again changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, ctx.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
        }

        // Milliseconds, so two messages in the same second still differ. It is also the request
        // code, so each notification keeps its own intent extras (its own order id).
        int notificationId = (int) ((new Date().getTime()) % Integer.MAX_VALUE);
        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, CHANNEL_ID)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(title)
                .setContentText(body)
                .setCustomContentView(view)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true);

        // The kind is the tag, so a test or the system can tell order, home and chat apart.
        manager.notify(kind, notificationId, builder.build());
    }
}
