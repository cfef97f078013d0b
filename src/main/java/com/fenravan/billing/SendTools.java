/*
 * Wraps type, code and data in one JSON object and sends its text to the fixed Unity receiver
 * object and method; if building the object throws, the error is logged and nothing is sent.
 */
package com.fenravan.billing;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class SendTools {
    //Unity 中接收消息的物体和方法
    public static final String UNITY_GAME_OBJECT = "PluginReceiver";
    public static final String UNITY_METHOD = "OnPluginMessage";

    //把消息打包成JSON发给Unity
    public static void SendMessageToUnity(String type, int code, String data) {
        JSONObject message = new JSONObject();
        try {
            message.put("type", type);
            message.put("code", code);
            // Under org.json a null data removes the key, so the game then gets a message with no
            // data field.
            message.put("data", data);
        } catch (JSONException e) {
            Log.i(BillingChannel.TAG, e.getMessage());
            return;
        }
        UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, UNITY_METHOD, message.toString());
    }
}
