/*
 * Exposes push-notification actions as static methods, each forwarding its arguments unchanged to
 * the object returned by PushNotification.getInstance(). The two launch getters also log their
 * result when Utile.isDebug() is true.
 */
package com.renrolin.pushnotification;

import android.app.Activity;

import java.util.HashMap;

public class PushNotifacationManager
{
    public PushNotifacationManager()
    {
    }

    /**
     * Log tag for the debug output of the two launch getters.
     */
    static final String TAG = "PushNotifacationManager";
    public static void InitPushManager(Activity activity)
    {
        PushNotification.getInstance().init(activity);
    }

    public static void AddPush(HashMap<String, String> notifyData)
    {
        PushNotification.getInstance().createPushNotifacation(notifyData);
    }
    public static void  RemovePush(String tag){
        PushNotification.getInstance().removePushNotifacation(tag);
    }
    public static void RemoveAllPush(){
        PushNotification.getInstance().removeAllNotifacation();
    }
    /**
     * The time value is passed through as is; its unit and meaning are decided by
     * removeTimecloseNotifacation.
     */
    public static void  RemoveVeryclosedNotifacation(int time){
        PushNotification.getInstance().removeTimecloseNotifacation(time);
    }
    public static String GetLaunchNotification()
    {
        String tag = PushNotification.getInstance().getLaunchNotification();
        // Logging is only a side effect; the tag is returned whether or not it is logged.
        if( Utile.isDebug()){
            Utile.LogDebug(TAG,"GetLaunchNotification: "+tag);
        }
        return tag;
    }
    public static String GetLaunchExtras()
    {
        String extras_str = PushNotification.getInstance().getLaunchExtras();
        if( Utile.isDebug()){
            Utile.LogDebug(TAG,"GetLaunchExtras: "+extras_str);
        }
        return extras_str;
    }
}
