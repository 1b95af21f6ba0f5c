package com.elravik.framework.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

public class PluginXIAPTest extends BridgeTestSupport {

	@Test
	public void purchaseIsUnpaidAndGetsAnOrderId() {
		PluginXIAP.payForProduct(Collections.singletonMap("productId", "gems_100"));
		// The order id is read after payForProduct, so it is the one named in the failure message.
		String orderId = PluginXIAP.getOrderId();
		assertTrue(orderId.startsWith("order-"));
		assertEquals(Arrays.asList("onPayFailed(" + orderId + ": unpaid)"), messagesTo(GAME_OBJECT));
	}

	@Test
	public void emptyProductInfoIsIncomplete() {
		PluginXIAP.payForProduct(new HashMap<String, String>());
		assertEquals(Arrays.asList("onPayProductionInforIncomplete(product info incomplete)"),
				messagesTo(GAME_OBJECT));
	}

	@Test
	public void pluginIdNameAndVersionsComeBack() {
		assertEquals("elravik.standin.iap", PluginXIAP.getPluginId());
		assertEquals("elravik stand-in iap", PluginXIAP.getPluginName());
		assertEquals("stand-in iap 1.0", PluginXIAP.getPluginVersion());
		assertEquals("stand-in iap SDK 1.0", PluginXIAP.getSDKVersion());
	}

	@Test
	public void eachResultCodeReachesItsUnityMethod() {
		for (int code = 0; code <= 7; code++) {
			PluginXIAP.payResultCallback(code, "m" + code);
		}
		assertEquals(Arrays.asList("onPaySuccess(m0)", "onPayFailed(m1)", "onPayCancel(m2)",
				"onPayNetworkError(m3)", "onPayProductionInforIncomplete(m4)", "onPayInitSuccess(m5)",
				"onPayPayInitFail(m6)", "onPayActionResult(m7)"), messagesTo(GAME_OBJECT));
	}
}
