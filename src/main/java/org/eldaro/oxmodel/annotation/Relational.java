/*
 * Annotation carrying only an xri key string, with no other members.
 */
package org.eldaro.oxmodel.annotation;

public @interface Relational {
	String xri();		
}
