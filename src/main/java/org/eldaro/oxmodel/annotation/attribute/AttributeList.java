package org.eldaro.oxmodel.annotation.attribute;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a List<XriAttribute> property; each element must be named by one of the attributes.
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface AttributeList {
	// Only these names are accepted for list elements, and each element's name must end with "!".
	Attribute[] attribute();
}
