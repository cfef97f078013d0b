// 替身（stand-in）：Play Billing Library 3 的 BillingClientStateListener。
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
    void onBillingServiceDisconnected();
}
