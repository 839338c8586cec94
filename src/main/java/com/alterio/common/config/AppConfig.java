/*
 * One shared holder whose whole Properties map is replaced by setProperties(), never merged with
 * the old one.
 */
package com.alterio.common.config;

import java.util.Properties;

/** The values of the server version file, as the last update check read them. */
public class AppConfig {

	private static final AppConfig instance = new AppConfig();

	/**
	 * Empty until setProperties() runs, so every lookup gives null before then.
	 */
	private Properties properties = new Properties();

	public static AppConfig getInstance() {
		return instance;
	}

	/** The value, or null when the version file has no such key. */
	public String getPropertie(String key) {
		return properties.getProperty(key);
	}

	public void setProperties(Properties properties) {
		this.properties = properties;
	}
}
