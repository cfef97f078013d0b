// 替身（stand-in）：Play Billing Library 3 的 PurchasesUpdatedListener。
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
