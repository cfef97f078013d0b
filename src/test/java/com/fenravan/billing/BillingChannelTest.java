/*
 * Drives BillingChannel under Robolectric with the billing and Unity stubs, and checks its logs
 * and game messages for init, pay, held purchases, an empty sku list and destroy. Logs are read
 * from ShadowLog. Game messages are read from System.out, where the UnityPlayer stub prints each
 * one. setUp and tearDown reset the static state the tests share.
 */
package com.fenravan.billing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingChannelTest {
    /**
     * Holds all printed output, including the UnitySendMessage lines that messages() picks out.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream stdout;

    @Before
    public void setUp() {
        // Anything reading UnityPlayer.currentActivity gets an Activity that is already created,
        // started and resumed.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        stdout = System.out;
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void tearDown() {
        System.setOut(stdout);
        // Only if the test left a channel alive; destoryEndsIt tears down its own.
        if (BillingChannel.instance != null) {
            BillingChannel.destory();
        }
        // heldPurchases is static, so purchases one test adds would otherwise reach the next
        // test's init.
        BillingClient.heldPurchases.clear();
        UnityPlayer.currentActivity = null;
    }

    //插件的日志
    private List<String> log() {
        List<String> msgs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(BillingChannel.TAG)) {
            msgs.add(item.msg);
        }
        return msgs;
    }

    //游戏收到的消息
    private List<String> messages() {
        List<String> lines = new ArrayList<>();
        for (String line : out.toString().split("\n")) {
            if (line.startsWith("UnitySendMessage")) {
                lines.add(line);
            }
        }
        return lines;
    }

    @Test
    public void initLoadsSkuDetails() {
        BillingChannel.InitGoogleIAP("key", "[\"gem_100\",\"gem_500\"]");

        assertArrayEquals(new String[]{"gem_100", "gem_500"}, BillingChannel.instance.productID_Array);
        assertTrue(log().contains("GetSkuDetails success..skuDetailsListCurrent Length:2"));
    }

    @Test
    public void payLaunchesFlowForLoadedSkuOnly() {
        BillingChannel.InitGoogleIAP("key", "[\"gem_100\",\"gem_500\"]");

        BillingChannel.Pay("gem_500");
        // The stub's launchBillingFlow returns 0 and reports only a cancel, which must not reach
        // the game.
        assertTrue(log().contains("start pay  responseCode:0"));
        assertTrue(messages().isEmpty());

        BillingChannel.Pay("no_such_sku");
        List<String> log = log();
        assertTrue(log.contains("start pay Faild ..skuDetails==null"));
        // The plugin's last log line lists the loaded skus, each one after a space.
        assertEquals(" gem_100 gem_500", log.get(log.size() - 1));
        // Only one response code is logged, so the unknown sku never launched a flow.
        assertEquals(1, log.stream().filter(m -> m.startsWith("start pay  responseCode")).count());
    }

    @Test
    public void initDeliversPurchasedButNotPending() throws Exception {
        Purchase pending = new Purchase("gem_500", "token-2", Purchase.PurchaseState.PENDING);
        BillingClient.heldPurchases.add(new Purchase("gem_100", "token-1", Purchase.PurchaseState.PURCHASED));
        BillingClient.heldPurchases.add(pending);

        BillingChannel.InitGoogleIAP("key", "[\"gem_100\",\"gem_500\"]");

        // init consumed token-1, which the stub's consumeAsync removes, and kept the pending
        // token-2.
        assertEquals(1, BillingClient.heldPurchases.size());
        assertTrue(BillingClient.heldPurchases.contains(pending));
        List<String> messages = messages();
        assertEquals(1, messages.size());
        String line = messages.get(0);
        // The JSON follows the "message:" label that the UnityPlayer stub prints.
        JSONObject message = new JSONObject(line.substring(line.indexOf("message:") + "message:".length()));
        assertEquals("googleIap", message.getString("type"));
        assertEquals(1, message.getInt("code"));
        assertEquals("gem_100", message.getString("data"));
    }

    @Test
    public void emptySkuListLogsWhichStepFailed() {
        BillingChannel.InitGoogleIAP("key", "[]");

        // The stub answers OK with an empty list, so the empty list alone makes the plugin log
        // this failure.
        assertTrue(log().stream().anyMatch(m -> m.startsWith("GetSkuDetails Faild :")));
    }

    @Test
    public void destoryEndsIt() {
        BillingChannel.InitGoogleIAP("key", "[\"gem_100\"]");

        BillingChannel.destory();

        assertNull(BillingChannel.instance);
    }
}
