package org.eldaro.oxmodel.manager.graph;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.eldaro.oxmodel.annotation.rule.condition.LinkContractRule;
import org.eldaro.oxmodel.annotation.rule.condition.LinkContractRules;
import org.eldaro.oxmodel.annotation.xdi.Context;
import org.eldaro.oxmodel.annotation.xdi.Relational;
import org.eldaro.oxmodel.annotation.xdi.RootContext;
import org.eldaro.oxmodel.annotation.xdi.SubContext;
import org.eldaro.oxmodel.manager.exception.MappingException;
import org.eldaro.oxmodel.manager.graph.tree.XriTreeModel;
import org.eldaro.oxmodel.manager.model.base.XriNode;
import org.eldaro.oxmodel.manager.util.ReflectHelper;
import org.eldaro.oxmodel.model.room.Organization;

/**
 * This class builds XRI graph based on object model (JBean model). This graph will be used to map object model
 * objects to XDI graph and vice versa. Reflection used heavily, so this class should be used to pre-process object model. 
 * 
 */
public class ModelToGraphConverter {
	
	/**
	 * Builds the whole tree from the root class by reflection; any mapping problem surfaces here
	 * as a MappingException.
	 */
	public XriTreeModel buildGrapth(Class<? extends XriNode> rootXdiEntryClazz) {
		XriTreeModel xdiTreeModel = new XriTreeModel();
		
		// Create root context and all sub context graph node
		createRootContextNode(rootXdiEntryClazz, xdiTreeModel);
		// Sub contexts are created before relational links, so every class a relational link
		// points to already has a node in the tree when the links are added.
		createContextNodes(xdiTreeModel, rootXdiEntryClazz);
		
		// Add all relational edges
		addRelationalNodes(xdiTreeModel, rootXdiEntryClazz);
		
		return xdiTreeModel;
	}

	private void createRootContextNode(Class<? extends XriNode> rootXdiEntryClazz,
			XriTreeModel xdiTreeModel) {
		// Sanity check in case root xri problems
		List<Annotation> annotations = ReflectHelper.getClassAnnotations(rootXdiEntryClazz, RootContext.class);
		// Exactly one @RootContext is required; zero or several both abort the build.
		if (annotations.size() != 1) {
			throw new MappingException(String.format("Invalid model's root class '%s'. Root class should has @RootContext annotation", rootXdiEntryClazz.getName()));
		}

		// Create root XRI node and add it to result tree. The root class needs its @Context too, but
		// the node is named by @RootContext.
		getXdiEntryContext(rootXdiEntryClazz);
		String rootName = ((RootContext) annotations.get(0)).name();
		
		List<LinkContractRule> conditions = getContextConditions(rootXdiEntryClazz);
		
		// The root is added as its own parent and is never a list context.
		xdiTreeModel.addContextClassToGraph(rootXdiEntryClazz, rootXdiEntryClazz, rootName, false, conditions);
	}

	/**
	 * Create all XRI graph node and edges based on manager model
	 */	
	private void createContextNodes(XriTreeModel xdiTreeModel, Class<? extends XriNode> xdiEntryClazz) {
		// Only fields marked @SubContext become child nodes; each child class is then walked
		// recursively, so a class that reaches itself through sub context fields recurses without
		// end.
		Map<Field, List<Annotation>> propertyAnnotations = ReflectHelper.getPropertiesAnnotations(xdiEntryClazz, SubContext.class);
		for (Entry<Field, List<Annotation>> subContextEntry : propertyAnnotations.entrySet()) {
			// Determine if sub context is single or list
			boolean listContext = isXdiListContextClass(subContextEntry.getKey());
			Class<? extends XriNode> subContextClass = getXdiContextClass(subContextEntry.getKey());

			// Create context XRI node. Its class needs a @Context, but the node is named by the field's
			// @SubContext.
			getXdiEntryContext(subContextClass);
			SubContext subContext = (SubContext) subContextEntry.getValue().get(0);
			List<LinkContractRule> conditions = getContextConditions(subContextClass);
			// The parent passed here is the class whose field declared the sub context, which ties
			// each child node to its owner.
			xdiTreeModel.addContextClassToGraph(xdiEntryClazz, subContextClass, subContext.name(), listContext, conditions);
			
			// Create XRI child nodes
			createContextNodes(xdiTreeModel, subContextClass);
		}
		
	}

	private List<LinkContractRule> getContextConditions(Class<? extends XriNode> xdiEntryClazz) {
		List<Annotation> annotations = ReflectHelper.getClassAnnotations(xdiEntryClazz, LinkContractRules.class);
		
		List<LinkContractRule> conditions = new ArrayList<LinkContractRule>(); 
		// Annotations from all matching @LinkContractRules are flattened into one list; with none,
		// an empty list is returned rather than null.
		if (annotations != null) {
			if (annotations.size() > 0) {
				for (Annotation annotation : annotations) {
					for (LinkContractRule condition : ((LinkContractRules) annotation).linkContracts()) {
						conditions.add(condition);
					}
				}
			}
		}
	
		return conditions;
	}

	/**
	 * Create all XRI graph node and edges based on manager model
	 */	
	private void addRelationalNodes(XriTreeModel xdiTreeModel, Class<? extends XriNode> xdiEntryClazz) {
		// Find all relational links
		List<Annotation> annotations = ReflectHelper.getClassAnnotations(xdiEntryClazz, Relational.class);
		// A class-level @Relational adds a link from the class to itself.
		if (annotations.size() > 0) {
			Relational relational = getXdiEntryRelational(xdiEntryClazz, annotations);
			xdiTreeModel.addRelationLinkToGraph(xdiEntryClazz, xdiEntryClazz, relational.name(), relational.xri());
		}
		
		// Process all relational properties
		Map<Field, List<Annotation>> relationalPropertyAnnotations = ReflectHelper.getPropertiesAnnotations(xdiEntryClazz, Relational.class);
		// Each @Relational field adds a link from the declaring class to the field's element type,
		// whether the field is a single node or a List.
		for (Entry<Field, List<Annotation>> relationalEntry : relationalPropertyAnnotations.entrySet()) {
			Relational relational = getXdiEntryRelational(relationalEntry.getKey(), relationalEntry.getValue());
			Class<? extends XriNode> subContextClass = getXdiContextClass(relationalEntry.getKey());
			xdiTreeModel.addRelationLinkToGraph(xdiEntryClazz, subContextClass, relational.name(), relational.xri());
		}

		// Find all sub contexts with @SubContext annotation
		Map<Field, List<Annotation>> propertyAnnotations = ReflectHelper.getPropertiesAnnotations(xdiEntryClazz, SubContext.class);
		// Relational links are collected again down the same @SubContext fields that
		// createContextNodes walked, so both passes cover the same classes.
		for (Entry<Field, List<Annotation>> subContextEntry : propertyAnnotations.entrySet()) {
			Class<? extends XriNode> subContextClass = getXdiContextClass(subContextEntry.getKey());

			// Create child XRI nodes
			addRelationalNodes(xdiTreeModel, subContextClass);
		}
	}

	private Context getXdiEntryContext(Class<?> xdiEntryClazz) {
		// Sanity check that class marked as XDI entity and has exactly one XDI context annotation
		List<Annotation> annotations = ReflectHelper.getClassAnnotations(xdiEntryClazz, Context.class);
		// Every context class must carry exactly one @Context.
		if (annotations.size() != 1) {
			throw new MappingException(String.format("Failed to determine @Context annotation for entry '%s'", xdiEntryClazz.getName()));
		}
		
		return (Context) annotations.get(0);
	}

	private Relational getXdiEntryRelational(Field propertyField, List<Annotation> annotations) {
		// More than one @Relational on one property is treated as an error rather than picking
		// one.
		if (annotations.size() != 1) {
			throw new MappingException(String.format("Failed to determine @Relational annotation for property '%s'", propertyField.getName()));
		}

		return (Relational) annotations.get(0);
	}

	private Relational getXdiEntryRelational(Class<? extends XriNode> xdiEntryClazz, List<Annotation> annotations) {
		if (annotations.size() != 1) {
			throw new MappingException(String.format("Failed to determine @Relational annotation for class '%s'", xdiEntryClazz.getName()));
		}

		return (Relational) annotations.get(0);
	}

	private boolean isXdiListContextClass(Field subContextField) {
		Class<?> propertyClass = subContextField.getType();

		// A field typed as XriNode or a subclass is a single context.
		if (ReflectHelper.assignableFrom(propertyClass, XriNode.class)) {
			return false;
		}

		// A List field is a list context only if its element type is an XriNode; any other type,
		// including a raw List whose element type does not resolve to an XriNode, ends in the
		// exception below.
		if (ReflectHelper.assignableFrom(propertyClass, List.class)) {
			propertyClass = ReflectHelper.getListType(subContextField.getGenericType());
			if (ReflectHelper.assignableFrom(propertyClass, XriNode.class)) {
				return true;
			}
		}
		
		throw new MappingException(String.format("Base type of property %s should be %s", subContextField.getName(),
				XriNode.class.getName()));
	}

	private Class<? extends XriNode> getXdiContextClass(Field subContextField) {
		Class<?> propertyClass = subContextField.getType();
		// A List field is unwrapped to its generic element type, so List<Foo> maps to Foo.
		if (ReflectHelper.assignableFrom(propertyClass, List.class)) {
			propertyClass = ReflectHelper.getListType(subContextField.getGenericType());
		}
		
		if (ReflectHelper.assignableFrom(propertyClass, XriNode.class)) {
			return (Class<? extends XriNode>) propertyClass;
		} else {
			throw new MappingException(String.format("Base type of property %s should be %s", subContextField.getName(),
					XriNode.class.getName()));
		}
	}

	/**
	 * Prints the tree built from Organization for manual inspection.
	 */
	public static void main(String[] args) {
		ModelToGraphConverter modelConverter = new ModelToGraphConverter();

		XriTreeModel xdiTreeModel = modelConverter.buildGrapth(Organization.class);
		
		System.out.println("XDI tree based on Beans annotations:\n" + xdiTreeModel.toGraphTreeString());
		System.out.println("Classes to XDI tree mapping:\n" + xdiTreeModel.toGraphClassesString());
	}

}
