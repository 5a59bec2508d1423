package org.eldaro.oxmodel.annotation.attribute;

/**
 * Data type of a stored attribute value.
 */
public enum AttributeType {
	/**
	 * Copied onto each XriAttributeWithDataType next to the attribute's value.
	 */
	DATE, LITERAL
}
