/*
 * Stand-in for the Unity engine's UnityPlayer, which is not rebuilt here: only the members that the
 * plug-in calls. UnitySendMessage writes what the game would receive to Android's log.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static final String TAG = "Unity";

    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + "." + method + "(" + message + ")");
    }
}
