/*
 * Wraps the Play Billing client for a Unity game. Building the client starts a connection, and a
 * successful setup loads product details for the configured IDs and consumes any purchases already
 * owned. purchase looks up a loaded SkuDetails by ID and launches the purchase screen, and the
 * result comes back through the purchases listener. New and earlier purchases both go through
 * handlePurchase, which consumes each completed one and tells Unity only after consumption
 * succeeds. The product list is static and shared, and the product IDs and activity are read from
 * BillingChannel, so BillingChannel.instance must be set before this adapter is built.
 */
package com.fenravan.billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * <strong>
 * TODO Billing适配器，主要是和Google Play交互
 * TODO 下单的几个重要状态：支付成功（消耗，交付），支付失败
 * </strong>
 */

public class BillingAdapter {
    /**
     * Created with the purchases listener attached, so results of every launched purchase flow
     * arrive in purchasesUpdatedListener.
     */
    private BillingClient billingClient;

    /**
     * TODO 当前的商品及其详情
     */
    private static List<SkuDetails> skuDetailsListCurrent;
    /**
     * TODO 购买成功失败的回调
     */

    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            if(CheckBillingResult(billingResult)){
                if (purchases!=null){
                    for (Purchase purchase : purchases) {
                        handlePurchase(purchase);
                    }
                }
            }else {
                billingResult.getResponseCode();
            }
        }
    };
    //初始化Helper
    public BillingAdapter(){
        InitBilling();


    }
    //初始化Billing 会下载觉得SKU、查询未交付的Item
    public void InitBilling(){
        // Reset before the client exists, so the details loaded after the new connection do not
        // mix with an earlier adapter's list.
        skuDetailsListCurrent = new ArrayList<SkuDetails>();
        CreatBillingClient();
    }

    /**
     * 创建BillingClient
     */
    private void CreatBillingClient() {
        // enablePendingPurchases lets pending purchases be reported, and handlePurchase ignores
        // them until they reach PURCHASED.
        billingClient = BillingClient.newBuilder(BillingChannel.UnityActivity()).setListener(purchasesUpdatedListener)
                .enablePendingPurchases().build();
        StartConnection();
    }
    //检查是否Ok
    private boolean CheckBillingResult(BillingResult billingResult){

        // A null result counts as failure, so callers can pass results in without their own null
        // check.
        if(billingResult==null)
            return false;
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            return true;
        } else {
            return false;
        }
    }

    //检测Result的 Log
    private void LogBillingResultFaild(BillingResult result,String head){
        BillingChannel.Log( head+result.getResponseCode()+" "+result.getDebugMessage());
    }

    /**
     * 开始连接billing
     * @return 是否连接成功
     */
    public boolean StartConnection(){
        // Returns true only when the client is already connected. Otherwise it creates or starts a
        // connection and returns false at once, because setup finishes asynchronously. purchase
        // therefore does nothing when it is called before the connection is ready.
        if(billingClient == null){
            CreatBillingClient();
            return false;
        }
        if(billingClient.isReady()){
            BillingChannel.Log("billingClient is Ready");
            return true;
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Details and owned purchases are queried only after a successful setup, because
                // both need a ready client. A failed setup is logged and not retried here.
                if (CheckBillingResult(billingResult)) {
                    BillingChannel.Log("startConnection Success..");
                    GetSkuDetails(BillingChannel.instance.productID_Array);
                    queryPurchases(BillingClient.SkuType.INAPP);
                }else{
                    LogBillingResultFaild(billingResult,"onBillingSetup Not :");
                }
            }

            // A dropped connection is not restored here. The next purchase call sees isReady false
            // and starts the connection again, which reloads the details.
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        return false;
    }


    //获取SKU的详情 这个list中读了商店的商品
    public void GetSkuDetails(String[] skuids){
        // Example: {"coin_1","coin_2"} becomes a two-element list, and all IDs are queried as
        // one-time in-app products.
        List<String> skuList = new ArrayList<> ();
        for(int i =0;i<skuids.length;i++){
            skuList.add(skuids[i]);
        }

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // Process the result.
                        if (CheckBillingResult(billingResult) && skuDetailsList != null && skuDetailsList.size() > 0) {
                            for (int i = 0; i < skuDetailsList.size(); i++) {
                                skuDetailsListCurrent.add(skuDetailsList.get(i));
                            }
                            BillingChannel.Log("GetSkuDetails success..skuDetailsListCurrent Length:" + skuDetailsListCurrent.size());
                        }else{
                            LogBillingResultFaild(billingResult,"GetSkuDetails Faild :");
                        }
                    }
                });
    }

    //下单
    public void purchase(String skuIdFromUnity) {
        if(!StartConnection()){
            return;
        }
        SkuDetails skuDetails = null;
        if(skuDetailsListCurrent==null){
            GetSkuDetails(BillingChannel.instance.productID_Array);
            return;
        }
        // Linear search by SKU ID; the first match wins.
        for (int i=0;i<skuDetailsListCurrent.size();i++){
            if(skuDetailsListCurrent.get(i).getSku().equals(skuIdFromUnity)){
                skuDetails  = skuDetailsListCurrent.get(i);
                BillingChannel.Log("start pay Find Item ..break for loop");
                break;
            }
        }
        if(skuDetails==null){
            BillingChannel.Log("start pay Faild ..skuDetails==null");
            // Builds a space-separated list of the loaded IDs, e.g. " coin_1 coin_2", so the log
            // can be compared with the requested ID.
            String skuDetailsListCurrentAll="";
            for (int i=0;i<skuDetailsListCurrent.size();i++){
                skuDetailsListCurrentAll+=" "+skuDetailsListCurrent.get(i).getSku();
            }
            BillingChannel.Log("start pay Faild ..skuIdFromUnity:"+skuIdFromUnity+" skuDetailsListCurrentAll: ");
            BillingChannel.Log(skuDetailsListCurrentAll);

            return;
        }

        Activity activity = BillingChannel.UnityActivity();
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();
        // The code only says whether the purchase screen could be shown. The actual outcome
        // arrives later in purchasesUpdatedListener.
        int responseCode = billingClient.launchBillingFlow(activity, billingFlowParams).getResponseCode();
        BillingChannel.Log("start pay  responseCode:"+ responseCode);
    }

    //交付 消耗
    private void queryPurchases(String skuType) {
        if(billingClient==null){
            BillingChannel.Log("queryPurchases: mBillingClient==NULL return :  "+skuType);
            return;
        }
        if(!billingClient.isReady()){
            BillingChannel.Log("queryPurchases:mBillingClient.isReady() ==False return :  "+skuType);
            return;
        }
        BillingChannel.Log("queryPurchases: Do result   "+skuType);
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(skuType);

        if (purchasesResult != null && BillingClient.BillingResponseCode.OK == purchasesResult.getResponseCode()) {
            List<Purchase> purchaseList = purchasesResult.getPurchasesList();
            if (null != purchaseList) {
                for (Purchase purchase : purchaseList) {
                    handlePurchase(purchase);
                }
            }
        }
    }

    private void handlePurchase(Purchase purchase) {
        // Only completed purchases are consumed. Pending ones are left for a later update or for
        // the next setup query.
        if (purchase == null || purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }

        // Consuming by purchase token makes the product buyable again. Unity is told only after
        // consumption succeeds, so a failed consume sends nothing, and the owned purchase is
        // picked up by the next setup query.
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        // Captured as final so the consume callback can report which product was bought.
        final String sku = purchase.getSku();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.i(BillingChannel.TAG, "onPurchaseSuccess: " + sku);
                    // Sends the SKU to Unity with tag googleIap and value 1. This is the only
                    // success signal the game receives.
                    SendTools.SendMessageToUnity("googleIap", 1, sku);
                }
            }
        };
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Called from BillingChannel.destory before the adapter is dropped.
     */
    public void destory(){
        if(billingClient!=null){
            billingClient.endConnection();
        }
    }
}
