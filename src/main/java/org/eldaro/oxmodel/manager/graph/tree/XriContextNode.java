/*
 * Tree node for one context segment that records whether it holds a single entry (1:1) or a set
 * (1:X) and can carry link-contract conditions. Its toTree prints a header line with name, entry
 * class and cardinality, adds its relation children and condition XRIs on that same line, then
 * recurses into its context children below it.
 */
package org.eldaro.oxmodel.manager.graph.tree;

import java.util.List;

import org.eldaro.oxmodel.annotation.rule.condition.LinkContractRule;
import org.eldaro.oxmodel.manager.model.base.XriNode;

/**
 * XRI context node that represents context node manifestation
 * 
 */
public class XriContextNode extends XriTreeNode {

	// True: 1:X set-of context
	// False: 1:1 context
	private boolean listContext;
	/**
	 * Null unless setConditions is called; null leaves out the conditions section in toTree, while
	 * an empty list still prints the label with nothing after it.
	 */
	private List<LinkContractRule> conditions;

	public XriContextNode(XriTreeNode parent, String name,
			Class<? extends XriNode> entryClass, boolean listContext) {
		super(parent, name, entryClass);
		this.listContext = listContext;
	}

	public List<LinkContractRule> getConditions() {
		return this.conditions;
	}

	public void setConditions(List<LinkContractRule> conditions) {
		this.conditions = conditions;
	}

	public boolean isListContext() {
		return listContext;
	}

	/* (non-Javadoc)
	 * @see org.eldaro.oxmodel.manager.graph.tree.XriTreeNode#toTree(java.lang.String)
	 */
	@Override
	protected String toTree(String align) {
		StringBuilder sb = new StringBuilder(align).append(getName()).append(
				" (").append(getEntryClass().getSimpleName()).append(")")
				.append(" (1:").append(listContext ? 'X' : '1').append(")");
		String childIndent = align + "  ";

		// This pass only checks whether any relation child exists, so the relationals label is
		// written once and only when there is one.
		boolean presentRelationNodes = false;
		for (XriTreeNode child : getChilds()) {
			if (!(child instanceof XriRelationNode)) {
				continue;
			}
			presentRelationNodes = true;
			break;
		}

		if (presentRelationNodes) {
			sb.append(" ||| relationals:");
			int index = 0;
			for (XriTreeNode child : getChilds()) {
				if (!(child instanceof XriRelationNode)) {
					continue;
				}
				// Post-increment puts a comma before every entry but the first, e.g. " r1 --> b,
				// r2 --> c".
				if (index++ > 0) {
					sb.append(",");
				}

				sb.append(" ").append(child.toTree(childIndent));
			}
		}

		if (conditions != null) {
			sb.append(" ||| conditions:");
			int index = 0;
			for (LinkContractRule condition : conditions) {
				if (index++ > 0) {
					sb.append(",");
				}

				sb.append(" ").append(condition.xri());
			}
		}

		sb.append("\n");

		// Only context children get their own indented lines; relation children were already
		// printed inline and other node types are skipped.
		for (XriTreeNode child : getChilds()) {
			if (!(child instanceof XriContextNode)) {
				continue;
			}
			sb.append(child.toTree(childIndent));
		}

		return sb.toString();
	}
}
