/*
 * Checks that PluginX hands out the user plugin only between initPluginSystem and release, and
 * that the same PluginXUser instance comes back even after a release and re-init.
 */
package com.elravik.framework.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class PluginXTest extends BridgeTestSupport {

	@Test
	public void userPluginIsHandedOutOnlyWhileInited() {
		// Releasing first undoes the init that startBridge ran before this test.
		PluginX.release();
		assertNotInited();
		initPluginSystem();
		PluginXUser user = PluginX.getPluginXUser();
		assertNotNull(user);
		assertSame(user, PluginX.getPluginXUser());
		PluginX.release();
		assertNotInited();
		initPluginSystem();
		assertSame(user, PluginX.getPluginXUser());
	}

	private static void assertNotInited() {
		RuntimeException e = assertThrows(RuntimeException.class, PluginX::getPluginXUser);
		assertEquals("Please call initPluginSystem first", e.getMessage());
	}
}
