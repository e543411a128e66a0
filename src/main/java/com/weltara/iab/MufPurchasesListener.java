/*
 * Forwards purchase updates to the game's listener. An OK result with a list gives one
 * onPurchaseSuccess per purchase. Any other result, including OK with a null list, becomes a
 * single PURCHASE onFail.
 */
package com.weltara.iab;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

class MufPurchasesListener implements PurchasesUpdatedListener {
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        MufGoogleBillingListener listener = GoogleBillingManager.getInstance().getMufGoogleBillingListener();
        if (listener == null) {
            return;
        }
        // An OK result with an empty list raises no callback at all.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                listener.onPurchaseSuccess(purchase);
            }
        } else {
            listener.onFail(GoogleBillingManager.GoogleBillingTag.PURCHASE, billingResult.getResponseCode(), billingResult.getDebugMessage());
        }
    }
}
