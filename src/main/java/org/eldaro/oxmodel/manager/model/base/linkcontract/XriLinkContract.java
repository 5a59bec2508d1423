/*
 * Serializable link contract: the XRI it applies to, an access type, a rule type, the permitted
 * operations and an optional rule. XriNodeWithLinkContract holds a list of these.
 */
package org.eldaro.oxmodel.manager.model.base.linkcontract;

import java.io.Serializable;
import java.util.Arrays;

import org.eldaro.oxmodel.annotation.rule.condition.AccessType;
import org.eldaro.oxmodel.annotation.rule.condition.OperationType;
import org.eldaro.oxmodel.annotation.rule.condition.RuleType;

/**
 * Basic model object for link contract
 * 
 */
public class XriLinkContract implements Serializable {

	private static final long serialVersionUID = -5948559666699104763L;

	private String xri;
	private AccessType access;
	private RuleType type;
	/**
	 * Stored as the caller's array without a copy, so later edits to that array show through this
	 * object.
	 */
	private OperationType[] operations;
	private XriRule rule;

	public XriLinkContract() {
	}

	public XriLinkContract(String xri) {
		this.xri = xri;
	}

	/**
	 * Leaves rule null; it can only be given through setRule.
	 */
	public XriLinkContract(String xri, AccessType access, RuleType type, OperationType[] operations) {
		this.xri = xri;
		this.access = access;
		this.type = type;
		this.operations = operations;
	}

	public String getXri() {
		return xri;
	}

	public void setXri(String xri) {
		this.xri = xri;
	}

	public AccessType getAccess() {
		return access;
	}

	public void setAccess(AccessType access) {
		this.access = access;
	}

	public RuleType getType() {
		return type;
	}

	public void setType(RuleType type) {
		this.type = type;
	}

	public OperationType[] getOperations() {
		return operations;
	}

	public void setOperations(OperationType[] operations) {
		this.operations = operations;
	}

	public XriRule getRule() {
		return rule;
	}

	public void setRule(XriRule rule) {
		this.rule = rule;
	}

	@Override
	public String toString() {
		// Arrays.toString prints operations element by element, e.g. a two-element array as
		// "[first, second]", and prints "null" when the array is unset.
		return String.format(
				"XriLinkContract [xri=%s, access=%s, type=%s, operations=%s, rule=%s]", xri, access, type, Arrays.toString(operations), rule);
	}
}
