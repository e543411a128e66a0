/*
 * Callbacks for setup, SKU queries, purchases and consumes. onError carries only a message, as
 * when purchase runs before build. onFail carries the billing response code and debug message.
 */
package com.weltara.iab;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * Implemented by the game and handed in through GoogleBillingManager.SetMufGoogleBillingListener.
 */
public interface MufGoogleBillingListener {
    void onError(GoogleBillingManager.GoogleBillingTag tag, String message);

    void onPurchaseSuccess(Purchase purchase);

    void onSetupSuccess();

    void onSetupFailed(String message);

    void onBillingServiceDisconnected();

    void onQuerySuccess(List<SkuDetails> skuDetailsList);

    void onFail(GoogleBillingManager.GoogleBillingTag tag, int responseCode, String message);
}
