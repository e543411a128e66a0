/*
 * Wraps the Play Billing client in one shared instance that keeps lists of in-app and subscription
 * product IDs, connects, fetches product details and owned purchases, launches purchase flows and
 * consumes purchases, reporting results to an optional MufGoogleBillingListener. Every operation
 * goes through startConnection, which answers true only when the client is already ready;
 * otherwise it starts an asynchronous connect and answers false. On successful setup the
 * connection callback reruns queryInventory and queryPurchases, so queries skipped while
 * disconnected are made then. Purchase and consume calls made while disconnected are not queued:
 * they report a "not connected" error and the caller must retry.
 */
package com.weltara.iab;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.List;

public class GoogleBillingManager {

    /**
     * Created eagerly; it is also the lock object that build synchronizes on.
     */
    private static final GoogleBillingManager Instance = new GoogleBillingManager();
    MufGoogleBillingListener mMufGoogleBillingListener = null;
    private BillingClient mBillingClient;
    /**
     * Kept after the client is built so later build calls can call setListener on it again.
     */
    private BillingClient.Builder builder = null;

    List<String> mSkuList = new ArrayList<>();
    List<String> mSubscriptionList = new ArrayList<>();
    private MufPurchasesListener mMufPurchasesListener = new MufPurchasesListener();



    public static GoogleBillingManager getInstance() {
        return Instance;
    }
    public MufGoogleBillingListener getMufGoogleBillingListener() {
        return mMufGoogleBillingListener;
    }
    /**
     * Skips duplicates, comparing by equals and treating two nulls as equal; adding "gem_100"
     * twice leaves one entry.
     */
    public void AddSku(String sku)
    {
        for (String sk: mSkuList)
        {
            if (sk == sku || (sk != null && sk.equals(sku)))
            {
                return;
            }
        }
        mSkuList.add(sku);
    }

    public  void AddSubscription(String subscription)
    {
        for (String sub: mSubscriptionList)
        {
            if (sub == subscription || (sub != null && sub.equals(subscription)))
            {
                return;
            }
        }
        mSubscriptionList.add(subscription);
    }
    /**
     * Exact, case-sensitive match by compareTo against the registered subscription IDs.
     */
    public boolean IsSubscription(String sku)
    {
        for (String sub: mSubscriptionList)
        {
            if (sub.compareTo(sku) == 0)
            {
                return true;
            }
        }
        return false;
    }
    public GoogleBillingManager SetMufGoogleBillingListener(MufGoogleBillingListener listener)
    {
        mMufGoogleBillingListener = listener;
        return this;
    }
    /**
     * The client is created only on the first call, so the Activity passed later is ignored. Under
     * the lock, if the client is already ready, inventory and purchases are queried at once;
     * otherwise startConnection begins connecting and its setup callback runs both queries when it
     * succeeds. Product IDs should be added before this call so the first query includes them.
     */
    public GoogleBillingManager build(Activity context) {
        if (null == mBillingClient) {
            synchronized (Instance) {
                if (null == mBillingClient ) {
                    builder = BillingClient.newBuilder(context);
                    mBillingClient = builder.setListener(mMufPurchasesListener).enablePendingPurchases().build();
                } else {
                    builder.setListener(mMufPurchasesListener);
                }
            }
        }
        else {
            builder.setListener(mMufPurchasesListener);
        }
        synchronized (Instance)
        {
            if (Instance.startConnection()) {
                this.queryInventory();
                queryPurchases();
            }
        }
        return GoogleBillingManager.Instance;
    }
    public void queryInventory() {
        // Sends up to two asynchronous detail requests, one for in-app products and one for
        // subscriptions, both answered by the same LanrevoSkuDetailListener; an empty list sends
        // no request.
        executeServiceRequest(
                new Runnable() {
                    @Override
                    public void run() {
                        // Query the SKU details async
                        if (null == mBillingClient ){
                            if (null != mMufGoogleBillingListener ){
                                mMufGoogleBillingListener.onError(GoogleBillingTag.QUERY, "mBillingClient is nil");
                            }
                            return;
                        }
                        LanrevoSkuDetailListener listener = new LanrevoSkuDetailListener();
                        if (!mSkuList.isEmpty()) {
                            SkuDetailsParams.Builder myBuilder = SkuDetailsParams.newBuilder();
                            myBuilder.setSkusList(mSkuList).setType(BillingClient.SkuType.INAPP);
                            mBillingClient.querySkuDetailsAsync(myBuilder.build(), listener);
                        }
                        if (!mSubscriptionList.isEmpty()) {
                            SkuDetailsParams.Builder myBuilder = SkuDetailsParams.newBuilder();
                            myBuilder.setSkusList(mSubscriptionList).setType(BillingClient.SkuType.SUBS);
                            mBillingClient.querySkuDetailsAsync(myBuilder.build(), listener);
                        }
                    }
                });
    }

    /**
     * Runs the request synchronously only when connected; otherwise it is dropped and the setup
     * callback repeats queryInventory later.
     */
    private void executeServiceRequest(Runnable runnable)
    {

        if (this.startConnection()) {
            runnable.run();
        }
    }
    /**
     * Only in-app purchases are queried here, and each one found is handed to onPurchaseSuccess; a
     * null result means nothing is reported.
     */
    public void queryPurchases() {
        List<Purchase> purchasesResult = queryPurchases(BillingClient.SkuType.INAPP);
        if (null == purchasesResult ) return;
        for (Purchase purchase : purchasesResult) {
            if (null != mMufGoogleBillingListener) {
                mMufGoogleBillingListener.onPurchaseSuccess(purchase);
            }
        }
    }
    private List<Purchase> queryPurchases(String SkuType)
    {
        if (null == mBillingClient)  return null;
        // Not ready: begins connecting and returns null; purchases are reported later from the
        // setup callback.
        if (!mBillingClient.isReady()){
            this.startConnection();
            return null;
        }
        Purchase.PurchasesResult result = mBillingClient.queryPurchases(SkuType);
        // Any code other than OK yields null, the same as having no purchases.
        if (null == result || result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            return null;
        }
        if (null == result.getPurchasesList()) {
            return null;
        }
        return result.getPurchasesList();
    }
    private boolean startConnection() {
        if (null == mBillingClient ) return false;
        Log.i("Java","startConnection");
        // Each call while not ready starts a new connection attempt with its own state listener.
        if (!mBillingClient.isReady())
        {
            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // Success notifies the listener first, then repeats both queries that may have
                    // been skipped while disconnected.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (null != mMufGoogleBillingListener) mMufGoogleBillingListener.onSetupSuccess();
                        Log.i("Java","billi setup success");
                        queryInventory();
                        queryPurchases();
                    } else {
                        if (null != mMufGoogleBillingListener) mMufGoogleBillingListener.onSetupFailed(billingResult.getDebugMessage());
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    if (null != mMufGoogleBillingListener) mMufGoogleBillingListener.onBillingServiceDisconnected();
                }
            });
            return false;
        }
        return true;
    }
    public enum GoogleBillingTag
    {
        QUERY("query"),
        PURCHASE("purchase"),
        SETUP("setup"),
        COMSUME("comsume");
        private  GoogleBillingTag(String tag)
        {
            this.TAG = tag;
        }
        public  String TAG;

    }
    /**
     * A null purchase is ignored without any callback; the consume result goes to a new
     * MufConsumeProductListener.
     */
    public void comsumeProduct(Purchase purchase) {
        if (null == purchase) return;
        if (null == mBillingClient)
        {
            if (null != mMufGoogleBillingListener )mMufGoogleBillingListener.onError(GoogleBillingTag.COMSUME, "BillingClient is nil");
            return;
        }
        // When not ready, startConnection has already begun connecting, so a retry after setup can
        // succeed.
        if (this.startConnection()) {
            Log.e("Native", "Start consume:" +  purchase.getSku());
            ConsumeParams.Builder cb = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken());
            mBillingClient.consumeAsync(cb.build(), new MufConsumeProductListener());
        } else {
            if (null != mMufGoogleBillingListener )mMufGoogleBillingListener.onError(GoogleBillingTag.COMSUME, "BillingClient is not connected");
        }
    }
    /**
     * userID must not be null, as its length is read before any check.
     */
    public void purchase(Activity context, SkuDetails skuDetails, String userID) {
        if (null == mBillingClient ){
            if (null != mMufGoogleBillingListener){
                mMufGoogleBillingListener.onError(GoogleBillingTag.PURCHASE,"BillingClient is nil");
            }
            return;
        }
        if (this.startConnection()) {
            final BillingFlowParams purchaseParams;
            // IDs of 120 or more characters are dropped entirely, so empty account and profile IDs
            // are sent.
            if (userID.length() >= 120) {
                userID = "";
            }
            String account = userID;
            String profile = "";
            // Long IDs are split: the first 60 chars go to the account ID, the rest (up to 60) to the profile ID
            if (userID.length() >= 64)
            {
                account = userID.substring(0,60);
                // Example: a 100-character ID gives account = characters 0–59 and endIndex = 60 +
                // 40 = 100, so profile = characters 60–99. A 63-character ID is not split and goes
                // whole into the account ID.
                int endIndex = 60 + ((userID.length() - 60 >=60)?60:userID.length() - 60);
                profile = userID.substring(60, endIndex);
            }
            purchaseParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).setObfuscatedAccountId(account).setObfuscatedProfileId(profile).build();
            // The purchase outcome arrives through mMufPurchasesListener, which was set on the
            // client at build time.
            mBillingClient.launchBillingFlow(context, purchaseParams);
        } else {
            if (null != mMufGoogleBillingListener) mMufGoogleBillingListener.onError(GoogleBillingTag.PURCHASE,"BillingClient is not connected");
        }
    }
}
