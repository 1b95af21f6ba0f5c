/*
 * Exposes a native in-app purchase plugin to Unity as static methods and turns native payment
 * results into Unity messages. Calls go through one shared instance, created on first use, to
 * private native methods. Native code reports payments through payResultCallback. That callback
 * maps the code through PayResultEnum to a method name such as onPaySuccess and sends it, with the
 * message text, to every GameObject registered by registerActionResultCallback. Names live in a
 * set, so duplicates collapse, and nothing is sent while the set is empty.
 */
package com.elravik.framework.unity;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

@SuppressWarnings("unchecked")
public class PluginXIAP {

	private PluginXIAP() {
	}

	public static String getOrderId() {
		return instance()._getOrderId();
	}

	/**
	 * The product map is passed straight to native code; its keys and values are not checked here.
	 */
	public static void payForProduct(Map<String, String> productInfo) {
		instance()._payForProduct(productInfo);
	}

	/**
	 * Public and static because native code calls it with a result code and a message text.
	 */
	public static void payResultCallback(int resultCode, String msg) {
		instance()._payResultCallback(resultCode, msg);
	}

	//////////////////////////////////////////////////////////////////////////////
	// begin add plugin interface
	public static String getPluginId() {
		return instance()._getPluginId();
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

	public static void callFunction(String functionName, ArrayList array) {
		instance()._callFunction(functionName, array);
	}

	public static void registerActionResultCallback(String gameObjectName) {
		instance()._registerActionResultCallback(gameObjectName);
	}

	public static void unRegisterActionResultCallback(String gameObjectName) {
		instance()._unRegisterActionResultCallback(gameObjectName);
	}

	/**
	 * UnitySendMessage invokes these method names on registered Unity GameObjects, so each must
	 * match a method defined on the Unity side.
	 */
	private static final String PLUGINX_PAY_SUCCESS = "onPaySuccess";
	private static final String PLUGINX_PAY_FAILED = "onPayFailed";
	private static final String PLUGINX_PAY_CANCEL = "onPayCancel";
	private static final String PLUGINX_PAY_NETWORK_ERROR = "onPayNetworkError";
	private static final String PLUGINX_PAY_PRODUCT_INFO_INCOMPLETE = "onPayProductionInforIncomplete";
	private static final String PLUGINX_PAY_INIT_SUCCESS = "onPayInitSuccess";
	private static final String PLUGINX_PAY_INIT_FAIL = "onPayPayInitFail";
	private static final String PLUGINX_PAY_ACTION_RESULT = "onPayActionResult";

	/**
	 * enum for plugin callback code with c++
	 */
	enum PayResultEnum {
		kPaySuccess(0),
		kPayFail(1),
		kPayCancel(2),
		kPayNetworkError(3),
		kPayProductionInforIncomplete(4),
		kPayInitSuccess(5),
		kPayInitFail(6),
		kUnkown(-1);
		private int resultCode;

		PayResultEnum(int resultcode) {
			resultCode = resultcode;
		}

		public int getResultCode() {
			return resultCode;
		}

		/**
		 * Codes 0..6 map to their constants; any other code, such as 7 or -1, returns kUnkown
		 * through the default branch.
		 */
		public static PayResultEnum from(int resultCode) {
			PayResultEnum ret = PayResultEnum.kUnkown;
			switch (resultCode) {
			case 0:
				ret = kPaySuccess;
				break;

			case 1:
				ret = kPayFail;
				break;

			case 2:
				ret = kPayCancel;
				break;

			case 3:
				ret = kPayNetworkError;
				break;

			case 4:
				ret = kPayProductionInforIncomplete;
				break;

			case 5:
				ret = kPayInitSuccess;
				break;

			case 6:
				ret = kPayInitFail;
				break;
			default:
				break;
			}
			return ret;
		}
	}

	public void _payResultCallback(int resultCode, String msg) {
		// This fallback name is used for codes without their own mapping. For example, code 2
		// becomes kPayCancel and sends onPayCancel, while code 9 becomes kUnkown and sends
		// onPayActionResult.
		String functionName = PLUGINX_PAY_ACTION_RESULT;
		PayResultEnum code = PayResultEnum.from(resultCode);
		switch (code) {
		case kPaySuccess:
			functionName = PLUGINX_PAY_SUCCESS;
			break;
		case kPayFail:
			functionName = PLUGINX_PAY_FAILED;
			break;
		case kPayCancel:
			functionName = PLUGINX_PAY_CANCEL;
			break;
		case kPayNetworkError:
			functionName = PLUGINX_PAY_NETWORK_ERROR;
			break;
		case kPayProductionInforIncomplete:
			functionName = PLUGINX_PAY_PRODUCT_INFO_INCOMPLETE;
			break;
		case kPayInitSuccess:
			functionName = PLUGINX_PAY_INIT_SUCCESS;
			break;
		case kPayInitFail:
			functionName = PLUGINX_PAY_INIT_FAIL;
			break;
		default:
			break;
		}

		sendMessageToTarget(functionName, msg);
	}

	private String _getOrderId() {
		return nativeGetOrderId();
	}

	private static native String nativeGetOrderId();

	private void _payForProduct(Map<String, String> info) {
		nativePayForProduct(info);
	}

	private static native void nativePayForProduct(Map<String, String> productInfo);

	private String _getPluginId() {
		return nativeGetPluginId();
	}

	private static native String nativeGetPluginId();

	private String _getPluginName() {
		return nativeGetPluginName();
	}

	private static native String nativeGetPluginName();

	private String _getPluginVersion() {
		return nativeGetPluginVersion();
	}

	private static native String nativeGetPluginVersion();

	private String _getSDKVersion() {
		return nativeGetSDKVersion();
	}

	private static native String nativeGetSDKVersion();

	private void _callFunction(String functionName) {
		nativeCallFunction(functionName);
	}

	private static native void nativeCallFunction(String functionName);

	private void _callFunction(String functionName, ArrayList array) {
		nativeCallFunctionWithParam(functionName, array);
	}

	private static native void nativeCallFunctionWithParam(String functionName,
			ArrayList array);

	/**
	 * Makes one UnitySendMessage call per registered name with identical arguments; HashSet
	 * iteration order is not defined.
	 */
	private void sendMessageToTarget(String functionName, String msg) {
		Iterator<String> it = mGameObjects.iterator();
		while (it.hasNext()) {
			UnityPlayer.UnitySendMessage(it.next(), functionName, msg);
		}
	}

	private void _registerActionResultCallback(String gameObjectName) {
		// Adding a name that is already present leaves a single entry, so that object is not
		// messaged twice per result.
		mGameObjects.add(gameObjectName);	
	}

	private void _unRegisterActionResultCallback(String gameObjectName) {
		// Removing a name that was never registered leaves the set unchanged.
		mGameObjects.remove(gameObjectName);
	}

	// end add plugin interface
	////////////////////////////////////////////////////////////////////////////////

	static PluginXIAP instance() {
		// Created on first use and never reset here, so the result callback and the registration
		// calls all share this instance's GameObject set.
		if (_instance == null) {
			_instance = new PluginXIAP();
		}

		return _instance;
	}

	private HashSet<String> mGameObjects = new HashSet<String>(10);

	private static PluginXIAP _instance;
}
