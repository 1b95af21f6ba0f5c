package com.elravik.framework.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PluginXAdsTest extends BridgeTestSupport {

	@Test
	public void showAndHideReachTheGameObject() {
		PluginXAds.showAds(0);
		PluginXAds.hideAds(0);
		// Showing ad type 0 gives two messages, received and then shown; hiding it gives one,
		// dismissed.
		assertEquals(Arrays.asList("onAdsReceived(banner received)", "onAdsShown(banner shown)",
				"onAdsDismissed(banner dismissed)"), messagesTo(GAME_OBJECT));
	}

	@Test
	public void offerWallPointsAreCountedAndSpent() {
		float before = PluginXAds.queryPoints();
		PluginXAds.showAds(3);
		assertTrue(messagesTo(GAME_OBJECT).contains("onAdsPlayerGetPoints(10)"));
		assertEquals(before + 10, PluginXAds.queryPoints(), 0);

		PluginXAds.spendPoints(4);
		// Showing type 3 added 10 points and spending removes 4, so starting from 0 the balance
		// left is 6; the cast matches the whole-number text in the success message.
		int left = (int) before + 6;
		assertTrue(messagesTo(GAME_OBJECT).contains("onAdsPointsSpendSuccess(" + left + ")"));
		assertEquals(left, PluginXAds.queryPoints(), 0);

		// Spending one more than the balance must fail and leave the balance unchanged.
		PluginXAds.spendPoints(left + 1);
		List<String> messages = messagesTo(GAME_OBJECT);
		assertTrue(messages.get(messages.size() - 1).startsWith("onAdsPointsSpendFailed("));
		assertEquals(left, PluginXAds.queryPoints(), 0);
	}

	@Test
	public void supportedFunctionsAreAdFunctions() {
		assertTrue(PluginXAds.isSupportFunction("showAds"));
		assertFalse(PluginXAds.isSupportFunction("logEvent"));
	}

	@Test
	public void pluginNameAndVersionsComeBack() {
		assertEquals("elravik stand-in ads", PluginXAds.getPluginName());
		assertEquals("stand-in ads 1.0", PluginXAds.getPluginVersion());
		assertEquals("stand-in ads SDK 1.0", PluginXAds.getSDKVersion());
	}

	@Test
	public void callFunctionReachesNativeWithItsArguments() {
		PluginXAds.callFunction("refresh");
		PluginXAds.callFunction("refresh", new ArrayList<String>(Arrays.asList("a", "b")));
		assertEquals(Arrays.asList("PluginXAds.nativeCallFunction(refresh)",
				"PluginXAds.nativeCallFunctionWithParam(refresh, [a, b])"), logged("elravik"));
	}

	@Test
	public void eachResultCodeReachesItsUnityMethod() {
		// Codes 0 to 8 each map to exactly one Unity method, in this order.
		for (int code = 0; code <= 8; code++) {
			PluginXAds.adsResultCallback(code, "m" + code);
		}
		assertEquals(Arrays.asList("onAdsReceived(m0)", "onAdsShown(m1)", "onAdsDismissed(m2)",
				"onAdsPointsSpendSuccess(m3)", "onAdsPointsSpendFailed(m4)", "onAdsNetworkError(m5)",
				"onAdsUnkownError(m6)", "onAdsOfferWallOnPointsChanged(m7)", "onAdsActionResult(m8)"),
				messagesTo(GAME_OBJECT));
	}

	@Test
	public void eachRegisteredGameObjectGetsOneMessageUntilUnregistered() {
		// A is registered twice yet gets each message only once, so registering a name that is
		// already present adds nothing.
		for (String name : Arrays.asList("A", "A", "B")) {
			PluginXAds.registerActionResultCallback(name);
			PluginXIAP.registerActionResultCallback(name);
		}
		PluginXAds.adsResultCallback(0, "ad");
		PluginXIAP.payResultCallback(0, "pay");
		List<String> both = Arrays.asList("onAdsReceived(ad)", "onPaySuccess(pay)");
		assertEquals(both, messagesTo("A"));
		assertEquals(both, messagesTo("B"));

		for (String name : Arrays.asList("A", "B")) {
			PluginXAds.unRegisterActionResultCallback(name);
			PluginXIAP.unRegisterActionResultCallback(name);
		}
		PluginXAds.adsResultCallback(0, "ad");
		PluginXIAP.payResultCallback(0, "pay");
		// After unregistering, the second pair of callbacks adds nothing for A or B, so both lists
		// still hold only the first pair.
		assertEquals(both, messagesTo("A"));
		assertEquals(both, messagesTo("B"));
	}
}
