package org.eldaro.oxmodel.manager.persistence.proxy;

import java.util.Map;

/**
 * Control interface added to every bean proxy, used to track initialization and the original
 * values of changed properties.
 */
public interface XdiProxy {

	/**
	 * Method to return proxy class initialized state flag
	 * 
	 * @return Whether object initialized object
	 */
	boolean isProxyClassInitialized();

	/**
	 * Method to set proxy class initialized state flag
	 * 
	 * @param initialized Initialized state flag
	 */
	void setProxyClassInitialized(boolean initialized);

	/**
	 * Method to return proxy class modified state flag
	 * 
	 * @return Whether object modified object
	 */
	boolean isProxyClassModified();

	/**
	 * Method to set proxy class modified state flag
	 * 
	 * @param modified Modified state flag
	 */
	void setProxyClassModified(boolean modified);

	/**
	 * Method to return modified properties
	 * 
	 * @return Modified properties
	 */
	Map<String, Object> getModifiedProperties();

}
