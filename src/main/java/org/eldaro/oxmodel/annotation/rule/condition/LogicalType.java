/*
 * Pairs each logical combinator with its xri token and resolves a token back to its constant.
 */
package org.eldaro.oxmodel.annotation.rule.condition;

public enum LogicalType {
	AND("$and"), OR("$or");
	
	private String xri;
	
	private LogicalType(String xri) {
		this.xri = xri;
	}

	public String getXri() {
		return xri;
	}

	/**
	 * Returns null for an unknown xri.
	 */
	public static LogicalType resolveByXri(String xri) {
		for (LogicalType type : values()) {
			// A null or unmatched token falls through to the null return.
			if (type.xri.equals(xri)) {
				return type;
			}
		}

		return null;
	}

}
