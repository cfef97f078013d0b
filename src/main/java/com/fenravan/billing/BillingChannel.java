/*
 * Static bridge that Unity calls into. InitGoogleIAP keeps a single instance, parses the
 * product-ID JSON and builds a BillingAdapter. Pay forwards a product ID to that adapter, and
 * destory ends the connection and drops both. The adapter reads productID_Array and the current
 * Unity activity back through this class. Pay and destory use instance without a check, so
 * InitGoogleIAP must run first.
 */
package com.fenravan.billing;

import android.app.Activity;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONException;

public class BillingChannel extends Activity {
    private BillingAdapter m_BillingAdapter;
    public static boolean openlog=true;

    public static final String TAG = "GoogleIap";

    //从unity拿到的key
    private String base64EncodedPublicKey = "";
    //从Unity中拿到的SKU集合
    public String[] productID_Array = null;
    //自身的实例
    public static BillingChannel instance;

    /**
     * All billing log output goes through here under the GoogleIap tag.
     */
    public static void Log(String msg){
        Log.i(TAG, msg);
    }

    //静态初始化 单例 从Unity中进入的没有创建出来实例，需要创建。
    public static void InitGoogleIAP(String _base64EncodedPublicKey, String _productIDList)
    {
        // Created directly rather than started by the system, so it only holds the adapter and
        // product IDs. A repeated call reuses it and builds a fresh adapter.
        if (instance==null)
            instance = new BillingChannel();
        instance.InitGoogleIAPChannel(_base64EncodedPublicKey,_productIDList);
    }

    //拿到Activity
    public static Activity UnityActivity() {
        return UnityPlayer.currentActivity;
    }

    /**
     * TODO 从Unity中拿到SKU后解析出来
     */
    private void AnalysisSkus(String _productIDList) throws JSONException {
        //_productIDList初步定为数组
        JSONArray dataJson = new JSONArray(_productIDList);

        // Example: ["coin_1","coin_2"] gives length 2 and the array {"coin_1","coin_2"}.
        // Non-string elements are stored in their toString form.
        int sapceLegh = dataJson.length();

        productID_Array = new String[sapceLegh];

        for (int x = 0; x < sapceLegh; x++)
        {
            productID_Array[x] = dataJson.get(x).toString();
        }
    }

    /**
     * TODO 初始化Google支付 由Unity调起的
     */
    public void InitGoogleIAPChannel(String key,String skus)
    {
        base64EncodedPublicKey = key;
        // A parse failure is only logged, and the adapter is still built with whatever
        // productID_Array held before.
        try {
            AnalysisSkus(skus);
        } catch (Exception e)
        {
            Log.i(TAG, e.getMessage());
        }
        // Must follow parsing, because the adapter's setup callback reads productID_Array.
        m_BillingAdapter = new BillingAdapter();
    }

    //付款  使用Google的SKU支付 由Unity调起
    public static void Pay(String productID_pay)
    {
        Log.i(TAG, " start pay..");
        instance.m_BillingAdapter.purchase(productID_pay);
    }
    public static void destory(){
        // Returns early when no adapter exists. Otherwise it ends the connection and clears
        // instance, so the next InitGoogleIAP creates a new one.
        if(instance.m_BillingAdapter==null){
            return;
        }
        instance.m_BillingAdapter.destory();
        instance.m_BillingAdapter=null;
        instance=null;
    }
}
