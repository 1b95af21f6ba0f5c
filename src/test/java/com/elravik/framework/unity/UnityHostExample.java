package com.elravik.framework.unity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The start: plays Unity's part against the bridge, with the stand-ins of stubs/ behind it.
 * Run with: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

	@Test
	public void playUnitysPart() {
		// Set before init, so lines logged during init are printed too.
		ShadowLog.stream = System.out;
		PluginX.initPluginSystem(RuntimeEnvironment.getApplication(), "sample-app-key",
				"sample-app-secret", "sample-private-key", "https://login.example.invalid");
		// Called after init because getPluginXUser throws before it.
		System.out.println("user plugin: " + PluginX.getPluginXUser());
		PluginXAds.registerActionResultCallback("PluginXListener");
		PluginXAnalytics.registerActionResultCallback("PluginXListener");
		PluginXIAP.registerActionResultCallback("PluginXListener");

		PluginXAds.showAds(0);
		PluginXAds.showAds(3);
		System.out.println("points: " + PluginXAds.queryPoints());
		PluginXAds.spendPoints(4);
		// 1000 is meant to be more than the balance, so this spend shows the failure message.
		PluginXAds.spendPoints(1000);
		PluginXAds.hideAds(0);
		System.out.println("supports spendPoints: " + PluginXAds.isSupportFunction("spendPoints"));
		System.out.println("ads: " + PluginXAds.getPluginName() + ", " + PluginXAds.getPluginVersion()
				+ ", " + PluginXAds.getSDKVersion());

		PluginXAnalytics.startSession();
		Map<String, String> level = new HashMap<String, String>();
		level.put("level", "3");
		PluginXAnalytics.logEvent("level_up", level);
		PluginXAnalytics.logError("E42", "texture missing");
		PluginXAnalytics.logTimedEventBegin("boss_fight");
		PluginXAnalytics.logTimedEventEnd("boss_fight");
		PluginXAnalytics.stopSession();
		System.out.println("analytics: " + PluginXAnalytics.getPluginName() + ", "
				+ PluginXAnalytics.getPluginVersion() + ", " + PluginXAnalytics.getSDKVersion());

		Map<String, String> product = new HashMap<String, String>();
		product.put("productId", "gems_100");
		product.put("price", "0.99");
		PluginXIAP.payForProduct(product);
		System.out.println("order id: " + PluginXIAP.getOrderId());
		System.out.println("iap: " + PluginXIAP.getPluginId() + ", " + PluginXIAP.getPluginName()
				+ ", " + PluginXIAP.getPluginVersion() + ", " + PluginXIAP.getSDKVersion());
		PluginXIAP.callFunction("restorePurchases", new ArrayList<String>(Arrays.asList("all", "now")));

		// After release, getPluginXUser throws until the next init, though the same user instance
		// comes back then.
		PluginX.release();
	}
}
