// 替身（stand-in）：Unity 引擎的 UnityPlayer，只有本插件调用的成员；游戏里由 Unity 提供真的类。
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    //由游戏设置的当前 Activity
    public static Activity currentActivity;

    //把消息交给游戏：这里只打印一行
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        // Unity instead calls methodName on that GameObject with message.
        System.out.println("UnitySendMessage gameObject:" + gameObject + " methodName:" + methodName + " message:" + message);
    }
}
