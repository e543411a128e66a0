/*
 * Schedules, cancels and reports local notifications for the app. init must run first with the
 * launching Activity: every other method uses the application context it stores. init also records
 * the tag and extras the Activity was started with, which PushReceiver puts on its launch intent.
 * createPushNotifacation stores each entry as JSON under its tag and sets an RTC wakeup alarm
 * keyed by that tag. Removal cancels the alarm and any posted notification, then deletes the
 * stored entry.
 */
package com.renrolin.pushnotification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Local notifications scheduled with AlarmManager and posted by PushReceiver. Data keys: tag,
 * title, content, time (seconds from now), extras. The schedule lives in SharedPreferences,
 * tag -> {title, content, extras, fireAt}.
 */
public class PushNotification
{
    static final String TAG = "PushNotification";
    static final String EXTRA_TAG = "push_tag";
    static final String EXTRA_EXTRAS = "push_extras";
    private static final PushNotification mInstance = new PushNotification();
    Context mContext = null;
    private String mLaunchTag = "";
    private String mLaunchExtras = "";

    public static PushNotification getInstance()
    {
        return mInstance;
    }

    public void init(Activity activity)
    {
        mContext = activity.getApplicationContext();
        Intent intent = activity.getIntent();
        String tag = intent == null ? null : intent.getStringExtra(EXTRA_TAG);
        mLaunchTag = tag == null ? "" : tag;
        // Extras are read only when a tag is present, so a launch that carries extras without a
        // tag reports both as empty.
        mLaunchExtras = tag == null || intent.getStringExtra(EXTRA_EXTRAS) == null ? "" : intent.getStringExtra(EXTRA_EXTRAS);
    }

    static SharedPreferences schedule(Context context)
    {
        return context.getSharedPreferences("push_notification", Context.MODE_PRIVATE);
    }

    static PendingIntent alarmIntent(Context context, String tag)
    {
        // The push:<tag> data URI makes each tag's intent distinct under Intent.filterEquals. Tags
        // therefore get separate alarms even though all use request code 0, and a repeated tag
        // replaces its own alarm. PushReceiver reads the tag from the extra.
        Intent intent = new Intent(context, PushReceiver.class).setData(Uri.parse("push:" + Uri.encode(tag))).putExtra(EXTRA_TAG, tag);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public void createPushNotifacation(HashMap<String, String> notifyData)
    {
        String tag = notifyData.get("tag");
        String title = notifyData.get("title");
        if (tag == null || tag.isEmpty() || title == null || title.isEmpty())
        {
            Log.e(TAG, "createPushNotifacation, tag or title is missing: " + notifyData);
            return;
        }
        try
        {
            String time = notifyData.get("time");
            // time is given in seconds from now, and a missing time means now. For time "3600" the
            // alarm fires 3,600,000 ms ahead. A non-numeric time throws NumberFormatException and
            // nothing is stored.
            long fireAt = System.currentTimeMillis() + (time == null ? 0 : Long.parseLong(time)) * 1000;
            JSONObject push = new JSONObject();
            push.put("title", title);
            push.put("content", notifyData.get("content") == null ? "" : notifyData.get("content"));
            push.put("extras", notifyData.get("extras") == null ? "" : notifyData.get("extras"));
            push.put("fireAt", fireAt);
            // The entry is committed before the alarm is set, so the receiver finds the data when
            // the alarm fires. An existing entry for the same tag is overwritten.
            schedule(mContext).edit().putString(tag, push.toString()).commit();
            AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC_WAKEUP, fireAt, alarmIntent(mContext, tag));
        }
        catch (JSONException | NumberFormatException e)
        {
            Log.e(TAG, "createPushNotifacation, " + e.toString());
        }
    }

    public void removePushNotifacation(String tag)
    {
        ((AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE)).cancel(alarmIntent(mContext, tag));
        ((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(tag, 0);
        schedule(mContext).edit().remove(tag).commit();
    }

    public void removeAllNotifacation()
    {
        // Integer.MAX_VALUE seconds puts the limit about 68 years ahead, so every stored entry
        // falls at or below it.
        removeTimecloseNotifacation(Integer.MAX_VALUE);
    }

    public void removeTimecloseNotifacation(int time)
    {
        // Multiplying by 1000L keeps the product in long, so a large time such as
        // Integer.MAX_VALUE does not overflow int.
        long limit = System.currentTimeMillis() + time * 1000L;
        // Loops over a copy of the keys because removePushNotifacation edits the same preferences
        // during the loop.
        for (String tag : new HashMap<String, Object>(schedule(mContext).getAll()).keySet())
        {
            try
            {
                // A missing fireAt reads as 0, which is always at or below the limit, so such an
                // entry is removed.
                if (new JSONObject(schedule(mContext).getString(tag, "{}")).optLong("fireAt") <= limit)
                {
                    removePushNotifacation(tag);
                }
            }
            catch (JSONException e)
            {
                Log.e(TAG, "removeTimecloseNotifacation, " + e.toString());
            }
        }
    }

    public String getLaunchNotification()
    {
        return mLaunchTag;
    }

    public String getLaunchExtras()
    {
        return mLaunchExtras;
    }
}
