/*
 * Extends the base context entry with a list of link contracts tagged by the LinkContract
 * annotation; the list stays null until it is set, because no constructor fills it.
 */
package org.eldaro.oxmodel.manager.model.base;

import java.util.List;

import org.eldaro.oxmodel.annotation.rule.condition.LinkContract;
import org.eldaro.oxmodel.manager.model.base.linkcontract.XriLinkContract;

/**
 * XRI node model object with link contracts
 * 
 */
public class XriNodeWithLinkContract extends XriNode {

	private static final long serialVersionUID = -8809495587424934727L;

	@LinkContract
	private List<XriLinkContract> xriLinkContracts;

	public XriNodeWithLinkContract() {
		super();
	}

	public XriNodeWithLinkContract(String xri) {
		// Delegates with a null parent, which in turn leaves the actual link contract null.
		this(xri, null);
	}

	public XriNodeWithLinkContract(String xri, String xriParent) {
		super(xri, xriParent);
	}

	public XriNodeWithLinkContract(String xri, String xriParent, String actualXriLinkContract) {
		super(xri, xriParent, actualXriLinkContract);
	}

	public List<XriLinkContract> getXriLinkContracts() {
		return xriLinkContracts;
	}

	public void setXriLinkContracts(List<XriLinkContract> xriLinkContracts) {
		this.xriLinkContracts = xriLinkContracts;
	}

	@Override
	public String toString() {
		// Prints the contract list first, then the base fields nested through super.toString().
		return String.format("XriNodeWithLinkContract [xriLinkContracts=%s, toString()=%s]", xriLinkContracts, super.toString());
	}
}
