/*
 * The two directions a Contextual annotation can give: up or down.
 */
package org.eldaro.oxmodel.annotation;

public enum ContextualType {
	UP,
	DOWN;
}
