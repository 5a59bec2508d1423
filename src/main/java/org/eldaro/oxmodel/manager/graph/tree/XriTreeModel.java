/*
 * Builds the tree of XRI context segments under a synthetic "super_root" node and maps each mapped
 * class to its context node in an identity map. Context classes must be added parent first, since
 * the parent is looked up in that map. Relation links then hang a relation node under the owning
 * class's node, pointing at the target class's node when one is registered. The two string methods
 * dump the tree and the class index.
 */
package org.eldaro.oxmodel.manager.graph.tree;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.eldaro.oxmodel.annotation.rule.condition.LinkContractRule;
import org.eldaro.oxmodel.manager.exception.MappingException;
import org.eldaro.oxmodel.manager.model.base.XriNode;

/**
 * In order to provide information about nesting and its context we use graph
 * tree. The idea is to split full XRI addresses on XRI segments and represent
 * it in simple tree with 1:1 bindings between tree nodes and XRI context
 * segments.
 * 
 */
public class XriTreeModel {
	private XriTreeNode graphTree;
	/**
	 * Keyed by Class identity; each class may own at most one context node, which
	 * addNewContextXdiNode enforces.
	 */
	private Map<Class<? extends XriNode>, XriTreeNode> graphTreeClasses;

	public XriTreeModel() {
		this.graphTree = new XriTreeNode(null, "super_root", null);
		this.graphTreeClasses = new IdentityHashMap<Class<? extends XriNode>, XriTreeNode>();
	}

	public XriTreeNode getGraphTreeByClass(Class<? extends XriNode> clazz) {
		return graphTreeClasses.get(clazz);
	}

	public void addContextClassToGraph(Class<? extends XriNode> parentClazz, Class<? extends XriNode> clazz, String xri, boolean listContext, List<LinkContractRule> conditions) {
		XriTreeNode parentClazzNode = getGraphTreeByClass(parentClazz);
		// The parent class has no node yet: this is accepted only for a root class that names
		// itself as its parent, and any other class fails mapping.
		if (parentClazzNode == null) {
			// A class that is its own parent is added under the super root
			if (!parentClazz.equals(clazz)) {
				throw new MappingException("Failed to determine parent XDI node by class: " + clazz);
			}
			addNewContextXdiNode(graphTree, clazz, xri, listContext, conditions);
		} else {
			addNewContextXdiNode(parentClazzNode, clazz, xri, listContext, conditions);
		}
	}

	public void addRelationLinkToGraph(Class<? extends XriNode> clazz, Class<? extends XriNode> relationalClazz, String name, String xri) {
		XriTreeNode clazzNode = getGraphTreeByClass(clazz);
		// Null when the target class has no context node; the relation node then prints its xri
		// instead.
		XriTreeNode relationalClazzNode = getGraphTreeByClass(relationalClazz);

		addNewRelationXdiNode(clazz, clazzNode, relationalClazzNode, name, xri);
	}

	private void addNewContextXdiNode(XriTreeNode parentNode, Class<? extends XriNode> clazz, String xri, boolean listContext, List<LinkContractRule> conditions) {
		// Checked before the node is built, so a duplicate leaves both the tree and the map
		// unchanged.
		if (graphTreeClasses.containsKey(clazz)) {
			throw new MappingException(String.format("Model can't have 2 context nodes '%s' with same type", clazz.getName()));
		}

		XriContextNode newNode = new XriContextNode(parentNode, xri, clazz, listContext);
		newNode.setConditions(conditions);
		parentNode.addChild(newNode);
		graphTreeClasses.put(clazz, newNode);
	}

	private void addNewRelationXdiNode(Class<? extends XriNode> clazz, XriTreeNode clazzNode, XriTreeNode relationalClazzNode, String name, String xri) {
		XriRelationNode newNode = new XriRelationNode(clazzNode, name, clazz, relationalClazzNode, xri);
		clazzNode.addChild(newNode);
	}

	public XriTreeNode getGraphTree() {
		return graphTree;
	}

	public String toGraphTreeString() {
		return graphTree.toString();
	}

	public String toGraphClassesString() {
		StringBuilder sb = new StringBuilder();

		// IdentityHashMap gives no defined iteration order, so the line order of this output is
		// not stable.
		for (Map.Entry<Class<? extends XriNode>, XriTreeNode> graphTreeClassEntry : graphTreeClasses.entrySet()) {
			sb.append(graphTreeClassEntry.getKey().getSimpleName()).append(": ").append(graphTreeClassEntry.getValue().getName()).append("\n");
		}

		return sb.toString();
	}
}
