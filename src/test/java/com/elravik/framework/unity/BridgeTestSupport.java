/*
 * Base for the bridge tests: before each test it inits the plugin system, registers GAME_OBJECT
 * with the ads, analytics and IAP facades, and then clears the log. Results are read back from
 * Robolectric's ShadowLog: messagesTo filters the Unity-tagged lines for one GameObject, and
 * logged returns the raw lines for any tag.
 */
package com.elravik.framework.unity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the bridge as Unity does (which loads the native stand-in) and registers one GameObject.
 * The singletons and the stand-in's state live on across tests, so none counts on another's.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BridgeTestSupport {
	static final String GAME_OBJECT = "TestListener";

	@Before
	public void startBridge() {
		initPluginSystem();
		PluginXAds.registerActionResultCallback(GAME_OBJECT);
		PluginXAnalytics.registerActionResultCallback(GAME_OBJECT);
		PluginXIAP.registerActionResultCallback(GAME_OBJECT);
		// Clearing comes last, so any lines that init and registration logged are dropped and each
		// test sees only what its own calls logged.
		ShadowLog.clear();
	}

	static void initPluginSystem() {
		PluginX.initPluginSystem(RuntimeEnvironment.getApplication(), "test-key", "test-secret",
				"test-private-key", "http://localhost");
	}

	/**
	 * The Unity messages that reached the GameObject, as "method(message)", in order.
	 */
	static List<String> messagesTo(String gameObject) {
		List<String> messages = new ArrayList<String>();
		for (String line : logged("Unity")) {
			if (line.startsWith(gameObject + ".")) {
				// Strips the "Name." prefix; for example, "TestListener.onAdsShown(x)" gives
				// "onAdsShown(x)".
				messages.add(line.substring(gameObject.length() + 1));
			}
		}
		return messages;
	}

	/**
	 * The lines logged under the tag (the native stand-in's is "elravik"), in order.
	 */
	static List<String> logged(String tag) {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			lines.add(item.msg);
		}
		return lines;
	}
}
