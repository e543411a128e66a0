/*
 * Forwards a Play Billing SKU details query result to the listener held by the
 * GoogleBillingManager singleton, either as a success with the list or as a QUERY-tagged failure.
 */
package com.weltara.iab;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

class LanrevoSkuDetailListener implements SkuDetailsResponseListener {
    public LanrevoSkuDetailListener() {}

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        // A null list counts as failure even with an OK code, so onFail can then receive OK as its
        // code.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
            // The listener is fetched when the response arrives; if none is set, the result is
            // dropped.
            MufGoogleBillingListener listener = GoogleBillingManager.getInstance().getMufGoogleBillingListener();
            if (listener != null) {
                listener.onQuerySuccess(skuDetailsList);
            }
        } else {
            MufGoogleBillingListener listener = GoogleBillingManager.getInstance().getMufGoogleBillingListener();
            if (listener != null) {
                listener.onFail(GoogleBillingManager.GoogleBillingTag.QUERY, billingResult.getResponseCode(), billingResult.getDebugMessage());
            }
        }
    }
}
