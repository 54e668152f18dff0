package com.pelredor.jsmodel;

/**
 * This class represents a plugin entry object.
 */
public final class PluginEntry {
	// Plugin name
	public final String pluginName;
	// Plugin handler
	public final String pluginHanlder;
	/**
	 * @param pluginName
	 *            The plugin name
	 * @param hanlderClass
	 *            The handler class name
	 */
	public PluginEntry(String pluginName, String hanlderClass) {
		this.pluginName = pluginName;
		this.pluginHanlder = hanlderClass;
	}
}
