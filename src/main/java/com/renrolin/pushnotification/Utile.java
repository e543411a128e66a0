/*
 * Debug helpers. isDebug depends on PushNotification.init having stored a context. LogDebug writes
 * to the debug log unconditionally.
 */
package com.renrolin.pushnotification;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

public class Utile
{
    /** The app's debuggable flag; false before InitPushManager. */
    public static boolean isDebug()
    {
        Context context = PushNotification.getInstance().mContext;
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void LogDebug(String tag, String msg)
    {
        Log.d(tag, msg);
    }
}
