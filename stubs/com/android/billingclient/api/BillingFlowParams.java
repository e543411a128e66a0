// Stand-in for Play Billing Library 3.x (a billing service, not served here): only what this project calls.
package com.android.billingclient.api;

public class BillingFlowParams {
    private SkuDetails skuDetails;
    private String obfuscatedAccountId;
    private String obfuscatedProfileId;

    public static Builder newBuilder() {
        return new Builder();
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        public Builder setObfuscatedAccountId(String obfuscatedAccountId) {
            params.obfuscatedAccountId = obfuscatedAccountId;
            return this;
        }

        public Builder setObfuscatedProfileId(String obfuscatedProfileId) {
            params.obfuscatedProfileId = obfuscatedProfileId;
            return this;
        }

        /**
         * Returns the builder's own object, so later setters change it; the library's build()
         * creates a new one.
         */
        public BillingFlowParams build() {
            return params;
        }
    }
}
