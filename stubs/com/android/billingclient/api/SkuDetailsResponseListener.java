// 替身（stand-in）：Play Billing Library 3 的 SkuDetailsResponseListener。
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
