/*
 * Serializable pair of an XRI and an expression string; XriRule holds a list of these. The no-arg
 * constructor leaves both fields null until the setters fill them.
 */
package org.eldaro.oxmodel.manager.model.base.linkcontract;

import java.io.Serializable;

/**
 * Basic model object for XRI expression
 * 
 */
public class XriExpression implements Serializable {

	private static final long serialVersionUID = 6796879511134460503L;

	private String xri;
	private String expression;

	public XriExpression() {
	}

	public XriExpression(String xri, String expression) {
		this.xri = xri;
		this.expression = expression;
	}

	public String getXri() {
		return xri;
	}

	public void setXri(String xri) {
		this.xri = xri;
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	@Override
	public String toString() {
		return String.format("XriExpression [xri=%s, expression=%s]", xri, expression);
	}
}
