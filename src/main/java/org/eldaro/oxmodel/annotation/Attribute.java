/*
 * Field annotation naming an xri key, retained at runtime so reflection can read it from fields.
 */
package org.eldaro.oxmodel.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)

public @interface Attribute {
	String xri();		
}
