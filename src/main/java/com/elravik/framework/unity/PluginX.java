/*
 * Sets up the native plugin system for a Unity-hosted app, and hands out the user plugin accessor
 * only after that setup has run. initPluginSystem must come first: it initializes PluginWrapper
 * with the Context, passes the keys and the login server to native code, loads the plugins, and
 * then sets the inited flag. release unloads the plugins and clears the flag, so getPluginXUser
 * throws until initPluginSystem runs again.
 */
package com.elravik.framework.unity;

import android.content.Context;
import android.util.Log;

import com.elravik.framework.PluginWrapper;

public final class PluginX {
	private static final String TAG = "PluginX";

	private static PluginX _instance = null;
	private PluginXUser _pluginXUser = null;

	/**
	 * Set to true only after PluginWrapper.init, nativeInit and nativeLoadPlugins have all
	 * returned, and read by checkPluginXSystemInited.
	 */
	private boolean isPluginXSystemInited; // PLUGIN_X_SYSTEM inited flag

	private PluginX() {
	}

	private static PluginX instance() {
		if (_instance == null) {
			_instance = new PluginX();
		}
		return _instance;
	}

	public static void initPluginSystem(final Context ctx,
			final String appKey, final String appSecret,
			final String privateKey, final String oauthLoginServer) {
		instance()._initPluginSystem(ctx, appKey, appSecret, privateKey,
				oauthLoginServer);
	}

	public static void release() {
		instance()._release();
	}

	public static PluginXUser getPluginXUser() {
		return instance()._getPluginXUser();
	}

	private void _initPluginSystem(final Context ctx,
			final String appKey, final String appSecret,
			final String privateKey, final String oauthLoginServer) {
		Log.d(TAG, "initPluginSystem...");
		PluginWrapper.init(ctx);
		nativeInit(appKey, appSecret, privateKey, oauthLoginServer);
		nativeLoadPlugins();
		isPluginXSystemInited = true;
	}

	private void _release() {
		nativeUnLoadPlugins();
		isPluginXSystemInited = false;
	}

	private PluginXUser _getPluginXUser() {
		// Throws a RuntimeException before any user object is created if the system was never
		// initialized or has been released.
		checkPluginXSystemInited();
		if (_pluginXUser == null) {
			// Cached on the first successful call and not cleared by release, so a later re-init
			// returns the same object.
			_pluginXUser = PluginXUser.instance();
		}
		return _pluginXUser;
	}

	private void checkPluginXSystemInited() {
		if (!isPluginXSystemInited) {
			throw new RuntimeException("Please call initPluginSystem first");
		}
	}

	private static native void nativeInit(final String appKey,
			final String appSecret, final String privateKey,
			final String oauthLoginServer);

	private static native void nativeLoadPlugins();

	private static native void nativeUnLoadPlugins();

	static {
		// Runs when the class is first initialized, so the library is loaded before any native
		// method here can be called.
		System.loadLibrary("elravik");
	}
}
