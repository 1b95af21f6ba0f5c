/*
 * Stand-in for Unity's player, which Unity supplies in a real game: it delivers each message by
 * logging one line "gameObject.methodName(message)" through android.util.Log, tag Unity.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		Log.i("Unity", gameObject + "." + methodName + "(" + message + ")");
	}
}
