package org.eldaro.oxmodel.annotation.xdi;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the single entry class of a model; the graph builder requires exactly one on its root
 * class.
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface RootContext {
	// Name of the root node of the XRI tree, e.g. "@mustardseed"
	String name();
}
