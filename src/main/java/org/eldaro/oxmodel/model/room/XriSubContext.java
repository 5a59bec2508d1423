/*
 * Node type for a sub-context that holds a list of further sub-contexts of its own type, so
 * instances form a tree. The class annotations mark it as an auto-increment-indexed context with a
 * link-contract rule at *linkcontracts that lists no contracts.
 */
package org.eldaro.oxmodel.model.room;

import java.util.List;

import org.eldaro.oxmodel.annotation.rule.condition.LinkContractRules;
import org.eldaro.oxmodel.annotation.xdi.Context;
import org.eldaro.oxmodel.annotation.xdi.IndexType;
import org.eldaro.oxmodel.annotation.xdi.SubContext;
import org.eldaro.oxmodel.manager.model.base.XriNodeWithLinkContract;

@Context(indexType=IndexType.AUTO_INCREMENT)
@LinkContractRules(xri = "*linkcontracts", linkContracts = {})
public class XriSubContext extends XriNodeWithLinkContract {

	// Children of this node; this stays null until a setter or the mapping layer assigns it.
	@SubContext(name = "")
	private List<XriSubContext> subContexts;

	public XriSubContext() {
		super();
	}

	public XriSubContext(String xri) {
		// Passes null as the parent XRI, so this node starts without a parent.
		super(xri, null);
	}

	public XriSubContext(String xri, String xriParent) {
		super(xri, xriParent);
	}

	public XriSubContext(String xri, String xriParent, String actualXriLinkContract) {
		super(xri, xriParent, actualXriLinkContract);
	}

	// Returns the stored list itself, so changes made through it affect this node.
	public List<XriSubContext> getSubContexts() {
		return this.subContexts;
	}

	public void setSubContexts(List<XriSubContext> subContexts) {
		this.subContexts = subContexts;
	}

}
