// 替身（stand-in）：Play Billing Library 3 的 ConsumeResponseListener。
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
