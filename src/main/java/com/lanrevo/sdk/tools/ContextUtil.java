package com.lanrevo.sdk.tools;

import android.content.Context;
import android.util.Log;

/**
 * The application context of the process, for callers that are handed none.
 */
public class ContextUtil {
    public static Context getApplicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            Log.e("ContextUtil", "getApplicationContext, Exception: " + e.toString());
            return null;
        }
    }
}
