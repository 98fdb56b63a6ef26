package jackfruit.processor;

import org.apache.commons.configuration2.Configuration;
import org.apache.commons.configuration2.PropertiesConfiguration;
import org.apache.commons.configuration2.PropertiesConfigurationLayout;

/**
 * Maps the accessors of T to configuration properties and back.
 */
public interface ConfigFactory<T> {

	/**
	 * Returns an instance that holds the default values.
	 */
	public T getTemplate();
	
	/**
	 * Writes t into a new configuration with a new layout.
	 */
	public default PropertiesConfiguration toConfig(T t) {
		return toConfig(t, new PropertiesConfigurationLayout());
	}
	
	public PropertiesConfiguration toConfig(T t, PropertiesConfigurationLayout layout);
	
	public T fromConfig(Configuration config);
}
