/*
 * Holds the application Context in a static field, which each init call overwrites.
 */
package com.elravik.framework;

import android.content.Context;

/**
 * Java side of the plugin system. PluginX hands it the context before any native init runs.
 */
public class PluginWrapper {

	private static Context sContext = null;

	public static void init(Context context) {
		sContext = context;
	}
}
