/*
 * Handles the alarm broadcast set by PushNotification. It looks up the JSON stored for the alarm's
 * tag, posts a notification with that title and content, and then deletes the entry. Tapping the
 * notification opens the app's launch activity with the tag and extras attached, where
 * PushNotification.init reads them back.
 */
package com.renrolin.pushnotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the scheduled notification of the tag that its alarm carries.
 */
public class PushReceiver extends BroadcastReceiver
{
    private static final String CHANNEL = "push";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String tag = intent.getStringExtra(PushNotification.EXTRA_TAG);
        // A tag removed after its alarm was set finds no entry here, and the broadcast is ignored.
        String data = tag == null ? null : PushNotification.schedule(context).getString(tag, null);
        if (data == null)
        {
            return;
        }
        try
        {
            JSONObject push = new JSONObject(data);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= 26)
            {
                // From API 26 on, a notification needs a channel. Creating the same channel id
                // again on each alarm keeps the existing channel.
                manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(context, CHANNEL);
            }
            else
            {
                builder = new Notification.Builder(context);
            }
            // The small icon is a drawable looked up by the name push_icon. getIdentifier returns
            // 0 when there is no such drawable.
            builder.setSmallIcon(context.getResources().getIdentifier("push_icon", "drawable", context.getPackageName()))
                    .setContentTitle(push.getString("title"))
                    .setContentText(push.getString("content"))
                    .setAutoCancel(true);
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launch != null)
            {
                launch.putExtra(PushNotification.EXTRA_TAG, tag).putExtra(PushNotification.EXTRA_EXTRAS, push.getString("extras"));
                // The tag's hash code serves as the request code, so each tag keeps its own
                // PendingIntent and extras instead of sharing one with other notifications.
                builder.setContentIntent(PendingIntent.getActivity(context, tag.hashCode(), launch, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            }
            // The tag with id 0 matches the cancel(tag, 0) in removePushNotifacation. A later
            // alarm for the same tag replaces the notification already shown.
            manager.notify(tag, 0, builder.build());
            PushNotification.schedule(context).edit().remove(tag).commit();
        }
        catch (JSONException e)
        {
            Log.e(PushNotification.TAG, "onReceive, " + e.toString());
        }
    }
}
