package org.eldaro.oxmodel.annotation.rule.condition;

/**
 * Access a link contract grants.
 */
public enum AccessType {
	/**
	 * ALLOW is the only access a link contract can declare.
	 */
	ALLOW
}
