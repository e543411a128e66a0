package com.lanrevo.sdk;

import android.app.Activity;

import com.zalvanix.sensorslib.ZalvaNixReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's part, as the game does it: starts an Activity, calls each facade and prints what
 * comes back. Run: mvn -q test -Dtest=HostExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ZalvaNixReport.init(activity.getApplicationContext(), "http://127.0.0.1:9/sa", "game-1", 3);
        ZalvaNixReport.report("level_up", "{\"level\":3}");
        System.out.println("ZalvaNixReport: Game_ID = " + ZalvaNixReport.Game_ID);
    }
}
