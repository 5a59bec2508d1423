package org.eldaro.oxmodel.annotation.xdi;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field whose type, or List element type, is a child context node class.
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface SubContext {
	// Name of the child context below the owner, e.g. "*room"
	String name();
}
