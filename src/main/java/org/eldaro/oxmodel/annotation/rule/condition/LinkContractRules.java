package org.eldaro.oxmodel.annotation.rule.condition;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The link contracts of an entry class, stored under the xri below the entry.
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface LinkContractRules {
	// Appended to the entry path with no separator. For example, "@a!1" + "$lc" = "@a!1$lc".
	String xri();
	LinkContractRule[] linkContracts();
}
