/*
 * Pairs each of the five operation kinds with its xri token and resolves a token back by a linear
 * scan.
 */
package org.eldaro.oxmodel.annotation.rule.condition;

public enum OperationType {
	ALL("$all"), ADD("$add"), MOD("$mod"), GET("$get"), DEL("$del");
	
	private String xri;
	
	private OperationType(String xri) {
		this.xri = xri;
	}

	public String getXri() {
		return xri;
	}

	/**
	 * Returns null for an unknown xri.
	 */
	public static OperationType resolveByXri(String xri) {
		for (OperationType type : values()) {
			// Matching is exact and case-sensitive.
			if (type.xri.equals(xri)) {
				return type;
			}
		}

		return null;
	}

}
