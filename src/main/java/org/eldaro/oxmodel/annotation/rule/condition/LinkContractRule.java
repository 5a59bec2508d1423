package org.eldaro.oxmodel.annotation.rule.condition;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * One link contract: who gets which operations, under which rule. A SELF rule needs no expressions.
 */
@Target({})
@Retention(RetentionPolicy.RUNTIME)
public @interface LinkContractRule {
	String xri();
	AccessType access();
	RuleType type();
	OperationType[] operations();
	// The default has no expressions, so it yields no rule, and persisting an IF contract without
	// a rule throws.
	ExpressionRule rule() default @ExpressionRule(condition = LogicalType.AND);
}
