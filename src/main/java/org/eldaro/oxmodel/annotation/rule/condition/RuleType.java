/*
 * Pairs each rule kind with its xri token and resolves tokens back.
 */
package org.eldaro.oxmodel.annotation.rule.condition;

public enum RuleType {
	IF("$if"), SELF("$is$do");

	private String xri;

	private RuleType(String xri) {
		this.xri = xri;
	}

	public String getXri() {
		return xri;
	}

	/**
	 * Returns null for an unknown xri.
	 */
	public static RuleType resolveByXri(String xri) {
		for (RuleType type : values()) {
			// Only the whole token matches, so "$is" alone resolves to null.
			if (type.xri.equals(xri)) {
				return type;
			}
		}

		return null;
	}
}
