/*
 * Runtime-visible meta-annotation, placed only on other annotation types, that pairs an operation
 * type with an optional list of target names.
 */
package org.eldaro.oxmodel.annotation.rule.condition;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.ANNOTATION_TYPE})
public @interface Operation {

	public OperationType type();

	// Left empty when the annotation omits it.
	public String[] targets() default {};

}
