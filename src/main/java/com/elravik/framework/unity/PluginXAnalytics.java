/*
 * Exposes the session and event-logging calls of a native analytics plugin to Unity scripts as
 * static methods. Each public static method fetches one shared instance, created on first use, and
 * passes its arguments to a matching private native method without changing them. The class also
 * keeps a set of GameObject names that registerActionResultCallback adds and
 * unRegisterActionResultCallback removes. It can broadcast a method name and message to every name
 * in that set through UnityPlayer.UnitySendMessage.
 */
package com.elravik.framework.unity;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

@SuppressWarnings("unchecked")
public class PluginXAnalytics {

	private PluginXAnalytics() {
	}

	/**
	 * Created on the first call and never reset here, so all static entry points share the same
	 * registered GameObject set.
	 */
	static PluginXAnalytics instance() {
		if (_instance == null) {
			_instance = new PluginXAnalytics();
		}

		return _instance;
	}

	public static void startSession() {
		instance()._startSession();
	}

	public static void stopSession() {
		instance()._stopSession();
	}

	/**
	 * The value is passed to native code as a long with no range check in this class; zero or
	 * negative values go through as well.
	 */
	public static void setSessionContinueMillis(long milis) {
		instance()._setSessionContinueMillis(milis);
	}

	public static void logError(String errorId, String message) {
		instance()._logError(errorId, message);
	}

	/**
	 * The map is handed to native code as it is; this class does not copy it or validate its keys
	 * and values.
	 */
	public static void logEvent(String eventId,
			Map<String, String> eventValues) {
		instance()._logEvent(eventId, eventValues);
	}

	/**
	 * Begin and end are separate calls keyed by eventId, and nothing in this class checks that
	 * each begin has a matching end with the same id.
	 */
	public static void logTimedEventBegin(String eventId) {
		instance()._logTimedEventBegin(eventId);
	}

	public static void logTimedEventEnd(String eventId) {
		instance()._logTimedEventEnd(eventId);
	}

	/**
	 * The flag goes straight to native code, and no Java-side uncaught-exception handler is
	 * installed here.
	 */
	public static void setCaptureUncaughtException(boolean enable) {
		instance()._setCaptureUncaughtException(enable);
	}

	public static String getPluginName() {
		return instance()._getPluginName();
	}

	public static String getPluginVersion() {
		return instance()._getPluginVersion();
	}

	public static String getSDKVersion() {
		return instance()._getSDKVersion();
	}

	public static void callFunction(String functionName) {
		instance()._callFunction(functionName);
	}

	/**
	 * The raw list is passed to native code unchanged, with its element types unchecked here.
	 */
	public static void callFunction(String functionName, ArrayList array) {
		instance()._callFunction(functionName, array);
	}

	public static void registerActionResultCallback(String gameObjectName) {
		instance()._registerActionResultCallback(gameObjectName);
	}

	public static void unRegisterActionResultCallback(String gameObjectName) {
		instance()._unRegisterActionResultCallback(gameObjectName);
	}

	// native static method
	private native static String nativeGetPluginName();

	// java method
	public String _getPluginName() {
		return nativeGetPluginName();
	}

	// native static method
	private native static String nativeGetPluginVersion();

	// java method
	public String _getPluginVersion() {
		return nativeGetPluginVersion();
	}

	// native static method
	private native static String nativeGetSDKVersion();

	// java method
	public String _getSDKVersion() {
		return nativeGetSDKVersion();
	}

	// native static method
	private native static void nativeCallFunction(String functionName);

	// java method
	private void _callFunction(String functionName) {
		nativeCallFunction(functionName);
	}

	// native static method
	private native static void nativeCallFunctionWithParam(String functionName,
			ArrayList array);

	// java method
	private void _callFunction(String functionName, ArrayList array) {
		nativeCallFunctionWithParam(functionName, array);
	}

	/**
	 * send msg to unity3d gameobject
	 * 
	 * @param functionName
	 * @param msg
	 */
	private void sendMessageToTarget(String functionName, String msg) {
		// Sends the same method name and message to each registered name, one call per name, in
		// HashSet order, which is not defined.
		Iterator<String> it = mGameObjects.iterator();
		while (it.hasNext()) {
			UnityPlayer.UnitySendMessage(it.next(), functionName, msg);
		}
	}

	/**
	 * Because this is a set, duplicate registrations collapse into one entry, and removing an
	 * unknown name does nothing.
	 */
	private HashSet<String> mGameObjects = new HashSet<String>(10);

	private static native void nativeStartSession();

	public void _startSession() {
		nativeStartSession();
	}

	private static native void nativeStopSession();

	public void _stopSession() {
		nativeStopSession();
	}

	private static native void nativeSetSessionContinueMillis(long milis);

	public void _setSessionContinueMillis(long milis) {
		nativeSetSessionContinueMillis(milis);
	}

	private static native void nativeLogError(String errorId, String message);

	public void _logError(String errorId, String message) {
		nativeLogError(errorId, message);
	}

	private static native void nativeLogEvent(String eventId,
			Map<String, String> eventValues);

	public void _logEvent(String eventId, Map<String, String> eventValues) {
		nativeLogEvent(eventId, eventValues);
	}

	private static native void nativeLogTimedEventBegin(String eventId);

	public void _logTimedEventBegin(String eventId) {
		nativeLogTimedEventBegin(eventId);
	}

	private static native void nativeLogTimedEventEnd(String eventId);

	public void _logTimedEventEnd(String eventId) {
		nativeLogTimedEventEnd(eventId);
	}

	private static native void nativeSetCaptureUncaughtException(boolean enable);

	public void _setCaptureUncaughtException(boolean enable) {
		nativeSetCaptureUncaughtException(enable);
	}

	private void _registerActionResultCallback(String gameObjectName) {
		mGameObjects.add(gameObjectName);
	}

	private void _unRegisterActionResultCallback(String gameObjectName) {
		mGameObjects.remove(gameObjectName);
	}

	private static PluginXAnalytics _instance;

}
