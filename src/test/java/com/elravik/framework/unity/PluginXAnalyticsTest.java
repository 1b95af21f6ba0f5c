package com.elravik.framework.unity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class PluginXAnalyticsTest extends BridgeTestSupport {

	@Test
	public void eachCallReachesNativeWithItsArguments() {
		PluginXAnalytics.startSession();
		PluginXAnalytics.setSessionContinueMillis(30000L);
		PluginXAnalytics.logError("E1", "texture missing");
		// A one-entry map keeps the logged text fixed; a larger HashMap could print its entries in
		// any order.
		PluginXAnalytics.logEvent("level_up", Collections.singletonMap("level", "3"));
		PluginXAnalytics.logTimedEventBegin("boss");
		PluginXAnalytics.logTimedEventEnd("boss");
		PluginXAnalytics.setCaptureUncaughtException(true);
		PluginXAnalytics.stopSession();
		// The long 30000L is logged without its suffix, and the map is logged by its toString, as
		// {level=3}.
		assertEquals(Arrays.asList("PluginXAnalytics.nativeStartSession()",
				"PluginXAnalytics.nativeSetSessionContinueMillis(30000)",
				"PluginXAnalytics.nativeLogError(E1, texture missing)",
				"PluginXAnalytics.nativeLogEvent(level_up, {level=3})",
				"PluginXAnalytics.nativeLogTimedEventBegin(boss)",
				"PluginXAnalytics.nativeLogTimedEventEnd(boss)",
				"PluginXAnalytics.nativeSetCaptureUncaughtException(true)",
				"PluginXAnalytics.nativeStopSession()"), logged("elravik"));
	}

	@Test
	public void pluginNameAndVersionsComeBack() {
		assertEquals("elravik stand-in analytics", PluginXAnalytics.getPluginName());
		assertEquals("stand-in analytics 1.0", PluginXAnalytics.getPluginVersion());
		assertEquals("stand-in analytics SDK 1.0", PluginXAnalytics.getSDKVersion());
	}
}
