/*
 * Builds the tree model starting from Organization and checks XRI paths, list-context flags,
 * Room's conditions and the targets of its relations against the annotated model classes. It then
 * checks that the converter refuses two start classes with MappingException: Person, and a root
 * class whose subcontext is its own type.
 */
package org.eldaro.oxmodel.manager.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eldaro.oxmodel.annotation.xdi.Context;
import org.eldaro.oxmodel.annotation.xdi.RootContext;
import org.eldaro.oxmodel.annotation.xdi.SubContext;
import org.eldaro.oxmodel.manager.exception.MappingException;
import org.eldaro.oxmodel.manager.graph.tree.XriContextNode;
import org.eldaro.oxmodel.manager.graph.tree.XriRelationNode;
import org.eldaro.oxmodel.manager.graph.tree.XriTreeModel;
import org.eldaro.oxmodel.manager.graph.tree.XriTreeNode;
import org.eldaro.oxmodel.manager.model.base.XriNode;
import org.eldaro.oxmodel.model.room.Organization;
import org.eldaro.oxmodel.model.room.OxPlus;
import org.eldaro.oxmodel.model.room.Person;
import org.eldaro.oxmodel.model.room.Room;
import org.eldaro.oxmodel.model.room.Wall;
import org.junit.jupiter.api.Test;

public class ModelToGraphConverterTest {

	/**
	 * The *loop subcontext has the class's own type, so following subcontexts down would never
	 * end. The converter is expected to refuse it.
	 */
	@RootContext(name = "@loop")
	@Context
	public static class Loop extends XriNode {
		private static final long serialVersionUID = 1L;

		@SubContext(name = "*loop")
		public Loop loop;
	}

	@Test
	public void treeOfTheModel() {
		XriTreeModel model = new ModelToGraphConverter().buildGrapth(Organization.class);

		assertEquals("@mustardseed", model.getGraphTreeByClass(Organization.class).getXriPath());
		// The path joins the root name with each subcontext name on the way down from the
		// organization to Wall.
		assertEquals("@mustardseed*oxplus*class*room*walls", model.getGraphTreeByClass(Wall.class).getXriPath());
		assertTrue(((XriContextNode) model.getGraphTreeByClass(Person.class)).isListContext());
		assertFalse(((XriContextNode) model.getGraphTreeByClass(OxPlus.class)).isListContext());

		XriContextNode room = (XriContextNode) model.getGraphTreeByClass(Room.class);
		assertEquals("!1", room.getConditions().get(0).xri());
		assertEquals("!2", room.getConditions().get(1).xri());
		// Collects each relation child as "name>target ", in child order, leaving the target empty
		// when the relation has none. The assertion below therefore also fixes the order of the
		// children.
		StringBuilder relations = new StringBuilder();
		for (XriTreeNode child : room.getChilds()) {
			if (child instanceof XriRelationNode) {
				relations.append(child.getName()).append(">").append(((XriRelationNode) child).getRelationalNode() == null ? "" : ((XriRelationNode) child).getRelationalNode().getName()).append(" ");
			}
		}
		// The $is relation has no target node, which is why nothing follows its ">".
		assertEquals("class>*room member>!0000 $is> ", relations.toString());
	}

	@Test
	public void faultyModelsAreRefused() {
		ModelToGraphConverter converter = new ModelToGraphConverter();
		assertThrows(MappingException.class, () -> converter.buildGrapth(Person.class));
		assertThrows(MappingException.class, () -> converter.buildGrapth(Loop.class));
	}

}
