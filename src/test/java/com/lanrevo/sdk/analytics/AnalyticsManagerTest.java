/*
 * Exercises AnalyticsManager with the Adjust provider under Robolectric. The test redirects Adjust
 * to a closed local port, tracks an event before any provider is loaded and loads providers
 * through nativeInit. It feeds an install-referrer broadcast and cycles pause, resume and destroy.
 * It then checks Adjust's verbose log for the callback parameters, the parsed referrer and the
 * subsession end, and checks that Adjust ends disabled.
 */
package com.lanrevo.sdk.analytics;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustTestOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Adjust sends over HTTPS only, so its test options point it at a closed local port; what it
 * tracked is read from its own verbose log, and its failure callbacks go to the native stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsManagerTest {
    @Test
    public void adjustProviderTracksEvents() throws Exception {
        AdjustTestOptions options = new AdjustTestOptions();
        options.baseUrl = "http://127.0.0.1:1";
        options.gdprUrl = options.baseUrl;
        options.subscriptionUrl = options.baseUrl;
        options.tryInstallReferrer = false;
        Adjust.setTestOptions(options);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);

        AnalyticsManager manager = AnalyticsManager.getInstance();
        // Debug is set first so that init of the provider raises Adjust's log level to verbose,
        // which the log checks below depend on.
        manager.setDebug(true);
        // Construction loads the native library, so a native call works before nativeInit.
        manager.trackEvent("level_up", "{}");
        // firebase has no AnalyticsType constant, so init with that name leaves it unavailable.
        manager.init("firebase", "{\"appToken\":\"abcdefghijkl\"}");
        assertFalse(manager.isAvailable("firebase"));
        manager.nativeInit(null, null);
        assertTrue(manager.isAvailable("adjust"));
        manager.setListener();
        manager.trackEvent("adjust", "lvlup1", "{\"k\":\"v\"}");
        manager.onReceive(RuntimeEnvironment.getApplication(), new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=test"));
        // Thirty rounds of a 100 ms sleep plus main-looper idling give Adjust's background work
        // about three seconds to handle the event and referrer and post its callbacks.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        manager.pause();
        manager.resume();
        manager.destroy();
        // Half a second for the pause, resume and destroy work to reach the log before it is read.
        Thread.sleep(500);
        String log = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Adjust")) {
            log += item.msg + "\n";
        }
        assertTrue(log.contains("callback_params  {\"k\":\"v\"}"));
        assertTrue(log.contains("Referrer to parse (utm_source=test)"));
        assertTrue(log.contains("Subsession end"));
        // destroy maps to Adjust.setEnabled(false), so isEnabled reads false.
        assertFalse(Adjust.isEnabled());
        // Any UnsatisfiedLinkError logged by the manager fails the test, with the offending
        // message as the assertion text.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AnalyticsManager")) {
            assertFalse(item.msg, item.msg.contains("UnsatisfiedLinkError"));
        }
    }
}
