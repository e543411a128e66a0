/*
 * Reports consume results to the game's listener only when they fail. A non-OK response becomes a
 * COMSUME onFail with its code and message, and a success raises no callback.
 */
package com.weltara.iab;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;

class MufConsumeProductListener implements ConsumeResponseListener {
    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        // The listener is looked up on each response, so the one current at answer time is used.
        MufGoogleBillingListener listener = GoogleBillingManager.getInstance().getMufGoogleBillingListener();
        if (listener != null && billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            listener.onFail(GoogleBillingManager.GoogleBillingTag.COMSUME, billingResult.getResponseCode(), billingResult.getDebugMessage());
        }
    }
}
