/*
 * Checks that ZalvaNixReport records each event with the game id given to init, by reading back
 * the rows the SDK keeps. Events may reach the store only after the report calls return, so the
 * test polls it until five events appear or the tries run out.
 */
package com.zalvanix.sensorslib;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK does not upload under Robolectric (it finds no network), so the events are read from the
 * SDK's own store, through its content provider.
 */
@RunWith(RobolectricTestRunner.class)
public class ZalvaNixReportTest {
    @Test
    public void eventsAreTrackedWithGameId() throws Exception {
        // Every event below is expected to carry game-7 as its Game_ID property.
        ZalvaNixReport.init(RuntimeEnvironment.getApplication(), "http://127.0.0.1:1/sa", "game-7", 1);
        ZalvaNixReport.report("level_up", "{\"level\":3}");
        ZalvaNixReport.report("shop", new JSONObject("{\"item\":\"sword\"}"));
        ZalvaNixReport.ReportResume();
        ZalvaNixReport.ReportPause();
        ZalvaNixReport.ReportResume();

        List<String> events = new ArrayList<>();
        // Up to 50 tries of 100 ms, about five seconds; the list is rebuilt from the whole store
        // on each pass so rows are not counted twice.
        for (int i = 0; i < 50 && events.size() < 5; i++) {
            Thread.sleep(100);
            events.clear();
            Uri uri = Uri.parse("content://com.lanrevo.sdk.SensorsDataContentProvider/events");
            try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
                while (cursor.moveToNext()) {
                    String data = cursor.getString(cursor.getColumnIndex("data"));
                    // Cuts the data at its last closing brace, dropping any text that follows the
                    // JSON object.
                    JSONObject event = new JSONObject(data.substring(0, data.lastIndexOf('}') + 1));
                    JSONObject properties = event.getJSONObject("properties");
                    events.add(event.getString("event") + " "
                            + properties.getString("Game_ID") + " " + properties.optString("level") + properties.optString("item")
                            + properties.optString("LastSessionTime"));
                }
            }
        }
        // optString gives an empty string for absent keys, so active ends in a space, level_up
        // shows only 3, and each SessionTime shows the LastSessionTime of 0.
        assertEquals("[active game-7 , level_up game-7 3, shop game-7 sword, SessionTime game-7 0, SessionTime game-7 0]", events.toString());
    }
}
