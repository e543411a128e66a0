/*
 * Checks PushNotifacationManager under Robolectric, whose shadows let the test read the alarms and
 * notifications it creates. One test adds pushes, fires the earliest alarm by hand and expects a
 * notification, then removes pushes by tag, by time window and all at once, counting the alarms
 * left after each step. The other starts activities with and without a launch intent and expects
 * the tag and extras taken from it. The manager is driven only through static calls, and each test
 * first calls InitPushManager with a new activity.
 */
package com.renrolin.pushnotification;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class PushNotifacationManagerTest {
    /**
     * Builds the string map AddPush takes: content is built from the tag so the shown text can be
     * checked, and extras holds a JSON string.
     */
    private static HashMap<String, String> push(String tag, String title, String seconds) {
        HashMap<String, String> data = new HashMap<>();
        data.put("tag", tag);
        data.put("title", title);
        data.put("content", "text of " + tag);
        data.put("time", seconds);
        data.put("extras", "{\"gift\":1}");
        return data;
    }

    @Test
    public void pushesAreScheduledShownAndRemoved() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        PushNotifacationManager.InitPushManager(Robolectric.buildActivity(Activity.class).setup().get());
        PushNotifacationManager.AddPush(push("soon", "Energy", "60"));
        PushNotifacationManager.AddPush(push("later", "Chest", "3600"));
        PushNotifacationManager.AddPush(push("last", "Event", "7200"));
        // A push with a null tag is expected not to be scheduled, which is why four adds give
        // three alarms.
        PushNotifacationManager.AddPush(push(null, "No tag", "60"));
        assertEquals(3, alarms.getScheduledAlarms().size());

        // Sends the PendingIntent of the earliest alarm, the 60-second push, instead of waiting
        // for its time; idling the main looper then runs the delivery that posts the notification.
        alarms.getNextScheduledAlarm().operation.send();
        ShadowLooper.idleMainLooper();
        // The notification is looked up by the push tag with id 0, and its title and text must
        // come from the title and content fields.
        Notification shown = Shadows.shadowOf(notifications).getNotification("soon", 0);
        assertEquals("Energy text of soon", Shadows.shadowOf(shown).getContentTitle() + " " + Shadows.shadowOf(shown).getContentText());

        // Removing a push by tag is expected to clear its shown notification as well.
        PushNotifacationManager.RemovePush("soon");
        assertEquals(0, Shadows.shadowOf(notifications).size());
        // With the pushes at 3600 and 7200 seconds still pending, a window of 4000 is expected to
        // drop only the first, leaving one alarm.
        PushNotifacationManager.RemoveVeryclosedNotifacation(4000);
        assertEquals(1, alarms.getScheduledAlarms().size());
        // RemoveAllPush is expected to cancel the one alarm still left.
        PushNotifacationManager.RemoveAllPush();
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void launchFromNotificationGivesTagAndExtras() {
        PushNotifacationManager.InitPushManager(Robolectric.buildActivity(Activity.class).setup().get());
        // An activity started without a launch intent is expected to give an empty string, not
        // null.
        assertEquals("", PushNotifacationManager.GetLaunchNotification());
        Intent intent = new Intent().putExtra(PushNotification.EXTRA_TAG, "soon").putExtra(PushNotification.EXTRA_EXTRAS, "{\"gift\":1}");
        // A second InitPushManager is expected to read the tag and extras keys from the new
        // activity's intent.
        PushNotifacationManager.InitPushManager(Robolectric.buildActivity(Activity.class, intent).setup().get());
        assertEquals("soon {\"gift\":1}", PushNotifacationManager.GetLaunchNotification() + " " + PushNotifacationManager.GetLaunchExtras());
    }
}
