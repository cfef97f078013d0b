// 替身（stand-in）：Play Billing Library 3 的 SkuDetails。
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;

    /**
     * Built from a bare sku here; the library parses the store's JSON.
     */
    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
