/*
 * Plays the game's side once by hand: it initializes billing with the key and sku list from system
 * properties or their defaults, pays for one sku, then destroys the channel.
 */
package com.fenravan.billing;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

//做游戏那一边的事：mvn -B test -Dtest=UnityHostExample '-Dskus=["gem_100","gem_500"]' -Dpay=gem_100
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void run() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // Sends the plugin's Log output to the console, mixed in with the stub's UnitySendMessage
        // lines.
        ShadowLog.stream = System.out;

        BillingChannel.InitGoogleIAP(System.getProperty("key", "MIIBIjANBgkq"),
                System.getProperty("skus", "[\"gem_100\",\"gem_500\"]"));
        BillingChannel.Pay(System.getProperty("pay", "gem_100"));
        BillingChannel.destory();
    }
}
