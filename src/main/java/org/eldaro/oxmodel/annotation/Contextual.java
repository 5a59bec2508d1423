/*
 * Annotation pairing an xri key with an up or down direction.
 */
package org.eldaro.oxmodel.annotation;

public @interface Contextual {
	String xri();
	ContextualType type();
}
