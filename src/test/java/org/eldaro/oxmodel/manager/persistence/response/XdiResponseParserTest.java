/*
 * Feeds a fixed list of XDI statement strings to XdiResponseParser and checks what it reads back:
 * relations by predicate, attribute values from data literals, and link contracts with their type,
 * operations and if-rule.
 */
package org.eldaro.oxmodel.manager.persistence.response;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eldaro.oxmodel.annotation.rule.condition.LogicalType;
import org.eldaro.oxmodel.annotation.rule.condition.OperationType;
import org.eldaro.oxmodel.annotation.rule.condition.RuleType;
import org.eldaro.oxmodel.manager.model.base.XriNode;
import org.eldaro.oxmodel.manager.model.base.attribute.XriAttribute;
import org.eldaro.oxmodel.manager.model.base.linkcontract.XriLinkContract;
import org.eldaro.oxmodel.manager.persistence.Context;
import org.eldaro.oxmodel.manager.persistence.XdiEntryManager;
import org.eldaro.oxmodel.model.room.Organization;
import org.junit.jupiter.api.Test;

public class XdiResponseParserTest {

	/**
	 * Each entry is subject/predicate/object text, with values as (data:,value); the link-contract
	 * subjects carry $do, $do$if and $do$if$or segments.
	 */
	private static final List<String> STATEMENTS = Arrays.asList(
			"@!1111/manager/@!1111!0000!1",
			"@!1111!0000/manager/@!1111!0000!13",
			"@!1111!0000/+friend/@!1111!0000!14",
			"@!1111!0000/floor!/(data:,xxx)",
			"@!1111!0000/roolf!/(data:,yyy)",
			"@!1111!0000!2*linkcontracts!1$do/$all/@!1111!0000!2",
			"@!1111!0000!2*linkcontracts!1$do/$is$do/@!1111!0000!2",
			"@!1111*room!1*linkcontracts!2$do$if$or/!1!/(data:,senderInGroup(\"(@!1111*room!1/class)/teacher\"))",
			"@!1111*room!1*linkcontracts!2$do$if$or/!2!/(data:,senderInGroup(\"@!1111*room!1/owner\"))",
			"@!1111*room!1*linkcontracts!2$do/$add/@!1111*room!1",
			"@!1111*room!1*linkcontracts!2$do/$get/@!1111*room!1",
			"@!1111*room!1*linkcontracts!2$do$if/()/$or");

	private final XdiEntryManager xdiEntryManager = new XdiEntryManager(Organization.class, new Context());
	private final XdiResponseParser parser = XdiResponseParser.instance();

	@Test
	public void relationsAndAttributesAreRead() {
		// The first manager statement has subject @!1111 alone, so only the one under @!1111!0000
		// matches, and its object is split into the node xri !13 and its parent @!1111!0000.
		List<XriNode> managers = parser.getRelations(xdiEntryManager, XriNode.class, "!0000", "@!1111", "manager", STATEMENTS);
		assertEquals(1, managers.size());
		assertEquals("!13", managers.get(0).getXri());
		assertEquals("@!1111!0000", managers.get(0).getXriParent());

		List<XriNode> friends = parser.getRelations(xdiEntryManager, XriNode.class, "!0000", "@!1111", "+friend", STATEMENTS);
		assertEquals(1, friends.size());
		assertEquals("!14", friends.get(0).getXri());

		// Only the requested floor! attribute is read, with its value taken from inside
		// (data:,xxx); roolf! under the same subject is skipped.
		List<XriAttribute> attributes = parser.getAttributes(xdiEntryManager, XriAttribute.class, "!0000", "@!1111", Collections.singletonList("floor!"), STATEMENTS);
		assertEquals(1, attributes.size());
		assertEquals("floor!", attributes.get(0).getName());
		assertEquals("xxx", attributes.get(0).getValue());
	}

	@Test
	public void selfAndIfLinkContractsAreRead() {
		// Contract !1 under @!1111!0000!2 has a $all and a $is$do statement, and is expected to
		// read as a SELF contract with operation ALL and no rule.
		XriLinkContract self = parser.getLinkContracts(xdiEntryManager, XriLinkContract.class, "!2", "@!1111!0000", "*linkcontracts", STATEMENTS).get(0);
		assertEquals("!1", self.getXri());
		assertEquals(RuleType.SELF, self.getType());
		assertEquals(Arrays.asList(OperationType.ALL), Arrays.asList(self.getOperations()));
		assertNull(self.getRule());

		// Contract !2 under @!1111*room!1 has $add and $get, a $do$if/()/$or statement and two
		// $do$if$or expressions, so it reads as an IF contract with an OR rule.
		List<XriLinkContract> contracts = parser.getLinkContracts(xdiEntryManager, XriLinkContract.class, "!1", "@!1111*room", "*linkcontracts", STATEMENTS);
		assertEquals(1, contracts.size());
		XriLinkContract ifContract = contracts.get(0);
		assertEquals("!2", ifContract.getXri());
		assertEquals(RuleType.IF, ifContract.getType());
		assertEquals(Arrays.asList(OperationType.ADD, OperationType.GET), Arrays.asList(ifContract.getOperations()));
		assertEquals(LogicalType.OR, ifContract.getRule().getCondition());
		// Expression index 1 holds the expression numbered !2!.
		assertEquals("!2!", ifContract.getRule().getExpressions().get(1).getXri());
		assertEquals("senderInGroup(\"@!1111*room!1/owner\")", ifContract.getRule().getExpressions().get(1).getExpression());
	}

}
