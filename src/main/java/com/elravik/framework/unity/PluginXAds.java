/*
 * Exposes the ad and points operations of a native ads plugin to Unity as static methods, and
 * relays the plugin's results back to Unity. Each public static method passes its arguments
 * through one shared instance, created on first use, to a private native call. Native code reports
 * results through adsResultCallback and playerGetPointsResultCallback. These pick a Unity method
 * name and send it, with the message text, to every GameObject name registered through
 * registerActionResultCallback. While no name is registered, the results reach no one.
 */
package com.elravik.framework.unity;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

@SuppressWarnings("unchecked")
public class PluginXAds {

	private PluginXAds() {
	}

	/**
	 * Created on the first call and reused afterwards, so every static entry point shares one
	 * GameObject set; package-visible so other classes in this package reach the same instance.
	 */
	static PluginXAds instance() {
		if (_instance == null) {
			_instance = new PluginXAds();
		}
		return _instance;
	}

	/**
	 * The int goes to native code unchanged; AdsTypeEnum is not consulted on this path.
	 */
	public static void showAds(int type) {
		instance()._showAds(type);
	}

	public static void hideAds(int type) {
		instance()._hideAds(type);
	}

	public static float queryPoints() {
		return instance()._queryPoints();
	}

	public static void spendPoints(int points) {
		instance()._spendPoints(points);
	}

	public static boolean isSupportFunction(String functionName) {
		return instance()._doesSupportFunction(functionName);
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
	 * The list is handed to native code as it is, and its element types are not checked here.
	 */
	public static void callFunction(String functionName, ArrayList array) {
		instance()._callFunction(functionName, array);
	}

	/**
	 * Names are held in a set, so registering the same name twice keeps one entry and that
	 * GameObject gets each result once.
	 */
	public static void registerActionResultCallback(String gameObjectName) {
		instance()._registerActionResultCallback(gameObjectName);
	}

	public static void unRegisterActionResultCallback(String gameObjectName) {
		instance()._unRegisterActionResultCallback(gameObjectName);
	}

	// call from native to java
	public static void adsResultCallback(
			int resultCode,
			String msg) {
		instance()._adsResultCallback(resultCode, msg);
	}

	//call from native to java
	public static void playerGetPointsResultCallback(
			int points) {
		instance()._playerGetPointsResultCallback(points);
	}

	/**
	 * Holds the names of the Unity GameObjects that receive callback messages. HashSet iteration
	 * order is not defined, so the order in which objects are messaged is not fixed.
	 */
	private HashSet<String> mGameObjects = new HashSet<String>(10);

	private static native void nativeShowAds(int adsType);

	private void _showAds(int adsType) {
		nativeShowAds(adsType);
	}

	private static native void nativeHideAds(int adsType);

	private void _hideAds(int adsType) {
		nativeHideAds(adsType);
	}

	// ndk interface
	private static native float nativeQueryPoints();

	// ndk interface
	private float _queryPoints() {
		return nativeQueryPoints();
	}

	// ndk interface
	private static native void nativeSpendPoints(int points);

	// ndk interface
	private void _spendPoints(int points) {
		nativeSpendPoints(points);
	}

	// ndk function
	private static native boolean nativedoesSupportFunction(String functionName);

	// ndk function
	private boolean _doesSupportFunction(String functionName) {
		return nativedoesSupportFunction(functionName);
	}

	/**
	 * enum for plugin callback code with c++
	 */
	enum AdsResultEnum {
		kAdsReceived(0), kAdsShown(1), kAdsDismissed(2), kPointsSpendSucceed(3), kPointsSpendFailed(
				4), kNetworkError(5), kUnknownError(6), kOfferWallOnPointsChanged(
				7), kUnkown(-1);
		private int resultCode;

		AdsResultEnum(int resultcode) {
			resultCode = resultcode;
		}

		public int getResultCode() {
			return resultCode;
		}

		/**
		 * Turns a native result code back into a constant; any code outside 0..7, such as 9 or -1,
		 * falls to the default branch and yields kUnkown.
		 */
		public static AdsResultEnum from(int resultCode) {
			AdsResultEnum ret = AdsResultEnum.kUnkown;
			switch (resultCode) {
			case 0:
				ret = kAdsReceived;
				break;

			case 1:
				ret = kAdsShown;
				break;

			case 2:
				ret = kAdsDismissed;
				break;

			case 3:
				ret = kPointsSpendSucceed;
				break;

			case 4:
				ret = kPointsSpendFailed;
				break;

			case 5:
				ret = kNetworkError;
				break;

			case 6:
				ret = kUnknownError;
				break;

			case 7:
				ret = kOfferWallOnPointsChanged;
				break;

			default:
				break;
			}
			return ret;
		}
	}

	enum AdsTypeEnum {
		AD_TYPE_BANNER(0),
		AD_TYPE_FULLSCREEN(1),
		AD_TYPE_MOREAPP(2),
		AD_TYPE_OFFERWALL(3),
		kUnkown(4)
		;

		private int resultCode;

		AdsTypeEnum(int resultcode) {
			resultCode = resultcode;
		}

		public int getResultCode() {
			return resultCode;
		}

		/**
		 * Codes 0..3 map to the four ad types, and everything else returns kUnkown; from(4) also
		 * reaches kUnkown through the default branch, and that constant carries code 4.
		 */
		public static AdsTypeEnum from(int resultCode) {
			AdsTypeEnum ret = AdsTypeEnum.kUnkown;
			switch (resultCode) {
			case 0:
				ret = AD_TYPE_BANNER;
				break;
			case 1:
				ret = AD_TYPE_FULLSCREEN;
				break;
			case 2:
				ret = AD_TYPE_MOREAPP;
				break;
			case 3:
				ret = AD_TYPE_OFFERWALL;
				break;
			default:
				break;
			}
			return ret;
		}
	}

	// plugin callback for c++
	private void _adsResultCallback(int resultCode, String msg) {
		// Starts from the generic action-result name, so a code with no specific mapping still
		// reaches Unity. For example, 2 becomes kAdsDismissed and sends onAdsDismissed, while 9
		// becomes kUnkown and sends onAdsActionResult.
		String functionName = PLUGINX_ADS_ACTION_RESULT;
		AdsResultEnum code = AdsResultEnum.from(resultCode);
		switch (code) {
		case kAdsReceived:
			functionName = PLUGINX_ADS_RECEIVED;
			break;
		case kAdsShown:
			functionName = PLUGINX_ADS_SHOWN;
			break;
		case kAdsDismissed:
			functionName = PLUGINX_ADS_DISMISSED;
			break;
		case kPointsSpendSucceed:
			functionName = PLUGINX_ADS_POINTS_SPEND_SUCCESS;
			break;

		case kPointsSpendFailed:
			functionName = PLUGINX_ADS_POINTS_SPEND_FAILED;
			break;
		case kNetworkError:
			functionName = PLUGINX_ADS_NETWORK_ERROR;
			break;
		case kUnknownError:
			functionName = PLUGINX_ADS_UNKNOWN_ERROR;
			break;
		case kOfferWallOnPointsChanged:
			functionName = PLUGINX_ADS_OFFER_WALL_ON_POINTS_CHANGED;
			break;
		default:
			break;
		}
		sendMessageToTarget(functionName, msg);
	}

	private void _playerGetPointsResultCallback(int points) {
		// The point count is sent as decimal text because UnitySendMessage carries a string; for
		// example, 150 arrives as "150".
		sendMessageToTarget(PLUGINX_ADS_PLAYER_GET_POINTS, String.valueOf(points));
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
		// Makes one UnitySendMessage call per registered name, with the same method name and
		// message for each.
		Iterator<String> it = mGameObjects.iterator();
		while (it.hasNext()) {
			UnityPlayer.UnitySendMessage(it.next(), functionName, msg);
		}
	}

	private void _registerActionResultCallback(String gameObjectName) {
		mGameObjects.add(gameObjectName);
	}

	private void _unRegisterActionResultCallback(String gameObjectName) {
		// Removing a name that was never registered leaves the set unchanged.
		mGameObjects.remove(gameObjectName);
	}

	/**
	 * UnitySendMessage invokes these method names on each registered Unity GameObject, so renaming
	 * one also needs the matching method renamed on the Unity side.
	 */
	private static final String PLUGINX_ADS_RECEIVED = "onAdsReceived";
	private static final String PLUGINX_ADS_SHOWN = "onAdsShown";
	private static final String PLUGINX_ADS_DISMISSED = "onAdsDismissed";
	private static final String PLUGINX_ADS_POINTS_SPEND_SUCCESS = "onAdsPointsSpendSuccess";
	private static final String PLUGINX_ADS_POINTS_SPEND_FAILED = "onAdsPointsSpendFailed";
	private static final String PLUGINX_ADS_NETWORK_ERROR = "onAdsNetworkError";
	private static final String PLUGINX_ADS_UNKNOWN_ERROR = "onAdsUnkownError";
	private static final String PLUGINX_ADS_OFFER_WALL_ON_POINTS_CHANGED = "onAdsOfferWallOnPointsChanged";
	private static final String PLUGINX_ADS_ACTION_RESULT = "onAdsActionResult";
	private static final String PLUGINX_ADS_PLAYER_GET_POINTS = "onAdsPlayerGetPoints";

	private static PluginXAds _instance;

}
