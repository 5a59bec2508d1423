/*
 * Serializable base model for one XRI context entry: its own XRI, the XRI of its parent, a list of
 * alias nodes and the link contract in effect. Annotations tag which field plays each role. The
 * tree model takes this class and its subclasses as entry classes.
 */
package org.eldaro.oxmodel.manager.model.base;

import java.io.Serializable;
import java.util.List;

import org.eldaro.oxmodel.annotation.rule.condition.ActualLinkContract;
import org.eldaro.oxmodel.annotation.xdi.Relational;
import org.eldaro.oxmodel.annotation.xdi.Xri;
import org.eldaro.oxmodel.annotation.xdi.XriParent;

/**
 * Object that represents information about XRI context
 * 
 */
public class XriNode implements Serializable {

	/**
	 * A fixed value lets serialized instances keep deserializing across compatible class changes;
	 * altering it makes streams written earlier unreadable.
	 */
	private static final long serialVersionUID = -851299977768811922L;

	// XRI of this context
	@Xri
	public String xri;

	// XRI of parent manifestation
	@XriParent
	private String xriParent;

	@Relational(name = "$is")
	private List<XriNode> xriAliases;

	@ActualLinkContract
	private String actualXriLinkContract;

	public XriNode() {
	}

	public XriNode(String xri) {
		// The shorter constructors delegate here with null for the parent and link contract they
		// omit.
		this(xri, null, null);
	}

	public XriNode(String xri, String xriParent) {
		this(xri, xriParent, null);
	}

	public XriNode(String xri, String xriParent, String actualXriLinkContract) {
		super();
		this.xri = xri;
		this.xriParent = xriParent;
		this.actualXriLinkContract = actualXriLinkContract;
	}

	public String getXri() {
		return xri;
	}

	public void setXri(String xri) {
		this.xri = xri;
	}

	public String getXriParent() {
		return xriParent;
	}

	public void setXriParent(String xriParent) {
		this.xriParent = xriParent;
	}

	public List<XriNode> getXriAliases() {
		return xriAliases;
	}

	public void setXriAliases(List<XriNode> xriAliases) {
		this.xriAliases = xriAliases;
	}

	public String getActualXriLinkContract() {
		return actualXriLinkContract;
	}

	public void setActualXriLinkContract(String actualXriLinkContract) {
		this.actualXriLinkContract = actualXriLinkContract;
	}

	@Override
	public String toString() {
		// Aliases are formatted through their own toString, so nested alias entries print
		// recursively.
		return String.format(
				"XriNode [xri=%s, xriParent=%s, xriAliases=%s, actualXriLinkContract=%s]", xri, xriParent, xriAliases, actualXriLinkContract);
	}

}
