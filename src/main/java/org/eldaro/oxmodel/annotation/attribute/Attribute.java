package org.eldaro.oxmodel.annotation.attribute;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a String or XriAttribute property stored as a data literal under the attribute name.
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Attribute {
	// Also the key in persist's attribute map, so two properties sharing one name make persist
	// throw.
	String name();
	AttributeType type();
}
