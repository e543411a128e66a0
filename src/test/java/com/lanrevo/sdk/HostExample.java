package com.lanrevo.sdk;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.lanrevo.sdk.analytics.AnalyticsManager;
import com.renrolin.pushnotification.PushNotifacationManager;
import com.weltara.iab.GoogleBillingManager;
import com.weltara.iab.MufGoogleBillingListener;
import com.zalvanix.sensorslib.ZalvaNixReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

/**
 * The host's part, as the game does it: starts an Activity, calls each facade and prints what
 * comes back. Run: mvn -q test -Dtest=HostExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The direct init sets Game_ID to game-1. The CMSentorSDK init below replaces it with
        // game-2, which the second print shows.
        ZalvaNixReport.init(activity.getApplicationContext(), "http://127.0.0.1:9/sa", "game-1", 3);
        ZalvaNixReport.report("level_up", "{\"level\":3}");
        System.out.println("ZalvaNixReport: Game_ID = " + ZalvaNixReport.Game_ID);

        com.cm.cmanalysisimanager.ReportImpl.CMInitialize("CMInfoCSDK", "{\"url\":\"http://127.0.0.1:9/infoc\",\"product_id\":\"p1\"}");
        // InfoC posts from a background thread, so this call returns at once and a refused
        // connection only shows in the log.
        com.cm.cmanalysisimanager.ReportImpl.CMReportEventWithProperties("CMInfoCSDK", "login", "{\"k\":\"v\"}");
        com.cm.infoc.ReportImpl.CMInitialize("CMSentorSDK", "{\"server_url\":\"http://127.0.0.1:9/sa\",\"client_id\":\"game-2\",\"debug\":1}");
        com.cm.infoc.ReportImpl.CMReportEventWithProperties("CMSentorSDK", "login", "{}");
        System.out.println("ReportImpl: Sensors Game_ID = " + ZalvaNixReport.Game_ID);

        PushNotifacationManager.InitPushManager(activity);
        HashMap<String, String> push = new HashMap<>();
        push.put("tag", "energy_full");
        push.put("title", "Energy");
        push.put("content", "Your energy is full");
        push.put("time", "3600");
        PushNotifacationManager.AddPush(push);
        // The push above fires 3,600,000 ms ahead, while the limit here is only 60,000 ms ahead,
        // so it stays scheduled.
        PushNotifacationManager.RemoveVeryclosedNotifacation(60);
        System.out.println("PushNotifacationManager: launch tag = '" + PushNotifacationManager.GetLaunchNotification()
                + "', extras = '" + PushNotifacationManager.GetLaunchExtras() + "'");

        AnalyticsManager analytics = AnalyticsManager.getInstance();
        analytics.nativeInit("", "");
        analytics.setListener();
        analytics.trackEvent("level_up", "{\"level\":3}");
        System.out.println("AnalyticsManager: adjust available = " + analytics.isAvailable("adjust"));
        analytics.onApplicationPause(true);

        GoogleBillingManager billing = GoogleBillingManager.getInstance().SetMufGoogleBillingListener(new PrintingBillingListener());
        billing.AddSku("gems_100");
        billing.AddSubscription("vip_month");
        // build connects and then queries the SKUs added just before. AddSku and AddSubscription
        // must come first for those SKUs to reach onQuerySuccess.
        billing.build(activity);
    }

    /** What the game hands in: prints each callback; buys the first in-app SKU it is offered. */
    private static class PrintingBillingListener implements MufGoogleBillingListener {
        /**
         * The class is static and cannot reach the Activity in run(), so it builds its own for
         * purchase.
         */
        private Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        public void onError(GoogleBillingManager.GoogleBillingTag tag, String message) {
            System.out.println("billing onError " + tag.TAG + ": " + message);
        }

        public void onPurchaseSuccess(Purchase purchase) {
            System.out.println("billing onPurchaseSuccess " + purchase);
        }

        public void onSetupSuccess() {
            System.out.println("billing onSetupSuccess");
        }

        public void onSetupFailed(String message) {
            System.out.println("billing onSetupFailed " + message);
        }

        public void onBillingServiceDisconnected() {
            System.out.println("billing onBillingServiceDisconnected");
        }

        public void onQuerySuccess(List<SkuDetails> skuDetailsList) {
            System.out.println("billing onQuerySuccess " + skuDetailsList);
            // Only the first SKU of each query result is checked. When IsSubscription reports it
            // is not a subscription, it is bought for player-1 from inside the callback.
            if (!GoogleBillingManager.getInstance().IsSubscription(skuDetailsList.get(0).getSku())) {
                GoogleBillingManager.getInstance().purchase(activity, skuDetailsList.get(0), "player-1");
            }
        }

        public void onFail(GoogleBillingManager.GoogleBillingTag tag, int responseCode, String message) {
            System.out.println("billing onFail " + tag.TAG + " " + responseCode + ": " + message);
        }
    }
}
