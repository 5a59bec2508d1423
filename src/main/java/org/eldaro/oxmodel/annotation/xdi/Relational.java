package org.eldaro.oxmodel.annotation.xdi;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a List property that holds links to other nodes under the relation name; on a class it
 * links the class to itself.
 */
@Target({ElementType.FIELD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface Relational {
	String name();
	// Empty by default and passed unchanged to the tree as the link's xri.
	String xri() default "";
}
