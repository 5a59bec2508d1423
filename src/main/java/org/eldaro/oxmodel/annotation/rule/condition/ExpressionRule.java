package org.eldaro.oxmodel.annotation.rule.condition;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Expressions joined by the condition; {n} in an expression takes the n-th parameter.
 */
@Target({})
@Retention(RetentionPolicy.RUNTIME)
public @interface ExpressionRule {
	LogicalType condition();
	// With no expressions, or an empty first one, the generated contract gets no rule at all.
	String[] expressions() default {};
}
