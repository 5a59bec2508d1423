package org.eldaro.oxmodel.annotation.rule.condition;

public enum LogicalType {
	/**
	 * These XRI strings are the literal tokens for combining conditions, so renaming one changes
	 * what is matched.
	 */
	AND("$and"), OR("$or");
	
	private String xri;
	
	private LogicalType(String xri) {
		this.xri = xri;
	}

	public String getXri() {
		return xri;
	}
	
}
