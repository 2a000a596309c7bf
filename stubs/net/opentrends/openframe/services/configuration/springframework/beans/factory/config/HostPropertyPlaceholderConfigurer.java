// Stand-in for openFrame's configuration service, not served: keeps the properties it loaded.
package net.opentrends.openframe.services.configuration.springframework.beans.factory.config;

import java.util.Properties;

import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;

public class HostPropertyPlaceholderConfigurer extends PropertyPlaceholderConfigurer {
	private Properties properties;

	protected void convertProperties(Properties properties) {
		this.properties = properties;
	}

	public String getProperty(String key) {
		return properties.getProperty(key);
	}
}
