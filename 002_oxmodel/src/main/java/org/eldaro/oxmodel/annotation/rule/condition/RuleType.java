package org.eldaro.oxmodel.annotation.rule.condition;

public enum RuleType {
	/**
	 * Two kinds of rule; their handling is defined wherever they are read.
	 */
	IF, SELF
}
