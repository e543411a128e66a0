/*
 * Static wrapper around SensorsDataAPI analytics. init must run first: it stores Game_ID, opens
 * the SharedPreferences used for session timing, configures the SDK with a server URL and debug
 * mode, registers Game_ID as a super property sent with each event, and tracks an "active" event.
 * The report overloads track events from a JSON string or a JSONObject. ReportPause saves the
 * session length in seconds, and ReportResume restarts the timer and reports the saved length as a
 * SessionTime event.
 */
package com.zalvanix.sensorslib;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class ZalvaNixReport {

    /**
     * Integer codes accepted by init's debug argument, mapped one-to-one onto SDK debug modes.
     */
    private static final int DEBUG_OFF = 1;
    private static final int DEBUG_ONLY = 2;
    private static final int DEBUG_AND_TRACK = 3;
    public static String Game_ID = "";
    private static final String SESSION_TIME = "SESSION_TIME";
    private static long resumeTime;
    private static SharedPreferences sp;

    public static void init(Context context, String SA_SERVER_URL, String Client_Id, int debug) {
        Log.d("tianhao", "init() called with: context = [" + context + "], SA_SERVER_URL = [" + SA_SERVER_URL + "], Client_Id = [" + Game_ID + "], debugMode = [" + debug + "]");
        Game_ID = Client_Id;
        sp = context.getSharedPreferences("timeSp", Context.MODE_PRIVATE);

        SensorsDataAPI.DebugMode debugMode = SensorsDataAPI.DebugMode.DEBUG_OFF;
        // Stays null when debug matches no code, so the mode remains DEBUG_OFF and the SDK's log
        // setting is left unchanged.
        Boolean enableLog = null;

        switch (debug) {
            case DEBUG_OFF:
                debugMode = SensorsDataAPI.DebugMode.DEBUG_OFF;
                enableLog = false;
                break;
            case DEBUG_ONLY:
                debugMode = SensorsDataAPI.DebugMode.DEBUG_ONLY;
                enableLog = false;
                break;
            case DEBUG_AND_TRACK:
                debugMode = SensorsDataAPI.DebugMode.DEBUG_AND_TRACK;
                enableLog = true;
                break;
        }

        SensorsDataAPI.sharedInstance(context, SA_SERVER_URL, debugMode);
        // Applied once the real instance exists; before that sharedInstance() is a placeholder.
        if (enableLog != null) {
            SensorsDataAPI.sharedInstance().enableLog(enableLog);
        }

        try {
            JSONObject properties = new JSONObject();
            properties.put("Game_ID", Game_ID);

            SensorsDataAPI.sharedInstance().registerSuperProperties(properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        report("active", "");
    }

    /**
     * Parses with Gson and converts the result to org.json because track takes a JSONObject.
     * Malformed text or a non-object value such as an array makes the parser throw an unchecked
     * exception, which is not caught here.
     */
    public static void report(String eventName, String properties) {
        Log.d("tianhao", "report() called with: eventName = [" + eventName + "], properties = [" + properties + "]");
        try{
            JsonParser parser = new JsonParser();      //创建JSON解析器
            JsonElement element = parser.parse(properties);
            JsonObject jsonObject = null;
            // A JSON null becomes an empty object, so the event is tracked with no extra
            // properties.
            if (element.isJsonNull()) {
                jsonObject = new JsonObject();
            } else {
                jsonObject = element.getAsJsonObject();
            }
            SensorsDataAPI.sharedInstance().track(eventName, new JSONObject(jsonObject.toString()));

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static void report(String eventName, JSONObject obj) {
        Log.d("tianhao", "report() called with: eventName = [" + eventName +  "], obj = [" + obj + "]");
        SensorsDataAPI.sharedInstance().track(eventName, obj);
    }

    /**
     * The value reported is the one saved by the most recent pause, not the session now starting.
     */
    public static void ReportResume() {
        resumeTime = System.currentTimeMillis();

        reportLastTime();
    }

    public static void ReportPause() {
        // The cast applies to the millisecond difference before division; 90,500 ms gives 90
        // seconds.
        int lastSessionTime = (int) (System.currentTimeMillis() - resumeTime) / 1000;
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(SESSION_TIME, lastSessionTime);
        // commit writes synchronously, so the value is on disk before the app is paused.
        editor.commit();
    }

    public static void reportLastTime() {
        // Defaults to 0 when no pause has been recorded yet.
        int lastSessionTime = sp.getInt(SESSION_TIME, 0);

        JSONObject properties = new JSONObject();
        try {
            properties.put("LastSessionTime", lastSessionTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ZalvaNixReport.report("SessionTime", properties);
    }
}
