/*
 * Leaf tree node for a named link from its owning node to another context node, or to a raw XRI
 * when there is no target node.
 */
package org.eldaro.oxmodel.manager.graph.tree;

import org.eldaro.oxmodel.manager.model.base.XriNode;

/**
 * XRI tree node that represents information about relation on some node
 * 
 */
public class XriRelationNode extends XriTreeNode {

	private XriTreeNode relationalNode;
	private String xri;

	public XriRelationNode(XriTreeNode parent, String name, Class<? extends XriNode> entryClass, XriTreeNode relationalNode, String xri) {
		super(parent, name, entryClass);

		this.relationalNode = relationalNode;
		this.xri = xri;
	}
	
	/* (non-Javadoc)
	 * @see org.eldaro.oxmodel.manager.graph.tree.XriTreeNode#toTree(java.lang.String)
	 */
	@Override
	protected String toTree(String align) {
        // Ignores align and adds no newline because the owning context node prints relations
        // inline; the raw xri shows only when relationalNode is null, e.g. name "r1" and target
        // "b" give "r1 --> b".
        StringBuilder sb = new StringBuilder(getName()).append(" --> ").append(relationalNode == null ? xri : relationalNode.getName());

        return sb.toString();
	}

	public XriTreeNode getRelationalNode() {
		return relationalNode;
	}

	public String getXri() {
		return xri;
	}

	public void setXri(String xri) {
		this.xri = xri;
	}

}
