/*
 * Generic tree node holding a name segment, its parent, the mapped entry class and a mutable child
 * list. toTree renders the subtree with two more spaces of indent per level, and getXriPath
 * rebuilds a full path by joining segment names from the top down.
 */
package org.eldaro.oxmodel.manager.graph.tree;

import java.util.ArrayList;
import java.util.List;

import org.eldaro.oxmodel.manager.model.base.XriNode;

/**
 * XRI tree node that represents information about particular XRI context.
 * 
 */
public class XriTreeNode {

	private String name;
	private XriTreeNode parent;
	private Class<? extends XriNode> entryClass;
	private List<XriTreeNode> childs;

	public XriTreeNode(XriTreeNode parent, String name, Class<? extends XriNode> entryClass) {
		this(parent, name, entryClass, new ArrayList<XriTreeNode>());
	}

	private XriTreeNode(XriTreeNode parent, String name, Class<? extends XriNode> entryClass, List<XriTreeNode> childs) {
		this.name = name;
		this.parent = parent;
		this.entryClass = entryClass;
		this.childs = childs;
	}

	public String getName() {
		return name;
	}

	public XriTreeNode getParent() {
		return parent;
	}

	public Class<? extends XriNode> getEntryClass() {
		return entryClass;
	}
	
	/**
	 * Returns the live list, so changes made through it alter the tree.
	 */
	public List<XriTreeNode> getChilds() {
		return childs;
	}

	public void addChild(XriTreeNode child) {
		childs.add(child);
	}

	@Override
	public String toString() {
		return toTree("");
	}

	public String toTree() {
		return toTree("");
	}

	protected String toTree(String align) {
		StringBuilder sb = new StringBuilder(align).append(name).append("\n");
		String childIndent = align + "  ";

		for (XriTreeNode child : childs) {
			sb.append(child.toTree(childIndent));
		}

		return sb.toString();
	}

	public String getXriPath() {
		return getXriPathImpl(this);
	}

	public String getXriParentPath() {
		return getXriPathImpl(parent);
	}

	/**
	 * The parentless root adds nothing, so for root -> "a" -> "b" the path of "b" is "ab" and its
	 * parent path is "a"; on the root itself both give "".
	 */
	private String getXriPathImpl(XriTreeNode node) {
		if (node == null) {
			return "";
		}

		if (node.parent == null) {
			return "";
		}

		return getXriPathImpl(node.parent) + node.getName();
	}
}
