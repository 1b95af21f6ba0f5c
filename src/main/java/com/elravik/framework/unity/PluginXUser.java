/*
 * Keeps a single PluginXUser for the class, built on the first instance() call and returned on
 * every later call; the private constructor stops other code from making more.
 */
package com.elravik.framework.unity;

/**
 * User (sign-in) plugin facade. PluginX.getPluginXUser hands it out once the plugin system is
 * inited.
 */
public class PluginXUser {

	private PluginXUser() {
	}

	/**
	 * Lazy singleton with no locking.
	 */
	static PluginXUser instance() {
		if (_instance == null) {
			_instance = new PluginXUser();
		}
		return _instance;
	}

	private static PluginXUser _instance;
}
