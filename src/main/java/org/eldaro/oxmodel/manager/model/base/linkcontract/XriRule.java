/*
 * Serializable rule that pairs one LogicalType with a list of XriExpression operands;
 * XriLinkContract holds a single one in its rule field. The no-arg constructor leaves both fields
 * null.
 */
package org.eldaro.oxmodel.manager.model.base.linkcontract;

import java.io.Serializable;
import java.util.List;

import org.eldaro.oxmodel.annotation.rule.condition.LogicalType;

/**
 * Basic model object for Link contract rule
 * 
 */
public class XriRule implements Serializable {

	private static final long serialVersionUID = -7560966649738131771L;

	private LogicalType condition;
	/**
	 * Null until it is given through the two-argument constructor or setExpressions.
	 */
	private List<XriExpression> expressions;

	public XriRule() {
	}

	public XriRule(LogicalType condition) {
		// Leaves the expression list null, not empty, so readers must handle null.
		this(condition, null);
	}

	public XriRule(LogicalType condition, List<XriExpression> expressions) {
		super();
		this.condition = condition;
		this.expressions = expressions;
	}

	public LogicalType getCondition() {
		return condition;
	}

	public void setCondition(LogicalType condition) {
		this.condition = condition;
	}

	public List<XriExpression> getExpressions() {
		return expressions;
	}

	public void setExpressions(List<XriExpression> expressions) {
		this.expressions = expressions;
	}

	@Override
	public String toString() {
		return String.format("XriExpression [condition=%s, expressions=%s]", condition, expressions);
	}
}
