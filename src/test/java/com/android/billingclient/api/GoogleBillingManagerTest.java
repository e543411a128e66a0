/*
 * Drives GoogleBillingManager through its lifecycle with a listener that records each callback as
 * a string. It checks that purchase before build reports an error, and that build reports setup
 * and then one query result each for in-app SKUs and for subscriptions. It checks that purchase
 * and consume fail until BillingClient.paid is set. Finally, a bought purchase is consumed twice
 * and only the second consume is reported.
 */
package com.android.billingclient.api;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.weltara.iab.GoogleBillingManager;
import com.weltara.iab.MufGoogleBillingListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** In this package so that the test alone can set the billing stand-in to paid. */
@RunWith(RobolectricTestRunner.class)
public class GoogleBillingManagerTest {
    private final List<String> calls = new ArrayList<>();
    private Purchase bought;

    @After
    public void unpaid() {
        // The paid flag is static, and the manager is a singleton, so this reset keeps one test's
        // state out of later tests in the same process.
        BillingClient.paid = false;
    }

    @Test
    public void buildPurchaseAndConsume() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The listener is installed first so the error from purchasing before build is recorded.
        // SetMufGoogleBillingListener returns the manager for chaining.
        GoogleBillingManager manager = GoogleBillingManager.getInstance().SetMufGoogleBillingListener(new Recorder());
        manager.purchase(activity, new SkuDetails("gems", BillingClient.SkuType.INAPP), "user");
        assertEquals("[onError PURCHASE BillingClient is nil]", calls.toString());

        manager.AddSku("gems");
        manager.AddSku("coins");
        manager.AddSubscription("vip");
        calls.clear();
        manager.build(activity);
        // In-app SKUs and subscriptions are queried as separate groups, each listed in the order
        // added.
        assertEquals("[onSetupSuccess, onQuerySuccess [gems/inapp, coins/inapp], onQuerySuccess [vip/subs]]", calls.toString());

        calls.clear();
        manager.purchase(activity, new SkuDetails("gems", BillingClient.SkuType.INAPP), "user");
        manager.comsumeProduct(new Purchase("gems", "unowned"));
        // While unpaid, the purchase fails with code 1, and consuming a purchase the user does not
        // own fails with code 8.
        assertEquals("[onFail PURCHASE 1, onFail COMSUME 8]", calls.toString());

        calls.clear();
        BillingClient.paid = true;
        manager.purchase(activity, new SkuDetails("gems", BillingClient.SkuType.INAPP), "user");
        manager.comsumeProduct(bought);
        manager.comsumeProduct(bought);
        // The first consume of the purchase from onPurchaseSuccess succeeds and so records
        // nothing. The second records a COMSUME failure.
        assertEquals("[onPurchaseSuccess gems, onFail COMSUME 8]", calls.toString());
    }

    private class Recorder implements MufGoogleBillingListener {
        public void onError(GoogleBillingManager.GoogleBillingTag tag, String message) {
            calls.add("onError " + tag + " " + message);
        }

        public void onPurchaseSuccess(Purchase purchase) {
            // Keeps the purchase so the test can consume the exact object the billing flow
            // returned.
            bought = purchase;
            calls.add("onPurchaseSuccess " + purchase.getSku());
        }

        public void onSetupSuccess() {
            calls.add("onSetupSuccess");
        }

        public void onSetupFailed(String message) {
            calls.add("onSetupFailed " + message);
        }

        public void onBillingServiceDisconnected() {
            calls.add("onBillingServiceDisconnected");
        }

        public void onQuerySuccess(List<SkuDetails> skuDetailsList) {
            List<String> skus = new ArrayList<>();
            for (SkuDetails details : skuDetailsList) {
                skus.add(details.getSku() + "/" + details.getType());
            }
            calls.add("onQuerySuccess " + skus);
        }

        public void onFail(GoogleBillingManager.GoogleBillingTag tag, int responseCode, String message) {
            // Only tag and code are recorded, so the assertions never depend on debug message
            // text.
            calls.add("onFail " + tag + " " + responseCode);
        }
    }
}
