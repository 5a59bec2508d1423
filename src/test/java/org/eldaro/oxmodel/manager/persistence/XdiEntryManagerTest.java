/*
 * Runs XdiEntryManager end to end in server test mode. It covers persisting and finding a room
 * with attributes, members and link contracts, and sending only changes when a found entry is
 * persisted again. It also covers removal, lookup with a key of another class, a failed send,
 * default link contract generation, and refusal of entries that don't fit the model. The anonymous
 * subclass built in manager copies every request batch into sent, so tests can assert exactly
 * which operations and messages went out. The manager is closed after each test.
 */
package org.eldaro.oxmodel.manager.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.eldaro.oxmodel.annotation.rule.condition.AccessType;
import org.eldaro.oxmodel.annotation.rule.condition.LogicalType;
import org.eldaro.oxmodel.annotation.rule.condition.OperationType;
import org.eldaro.oxmodel.annotation.rule.condition.RuleType;
import org.eldaro.oxmodel.manager.exception.EntryPersistenceException;
import org.eldaro.oxmodel.manager.exception.MappingException;
import org.eldaro.oxmodel.manager.model.base.XriNode;
import org.eldaro.oxmodel.manager.model.base.attribute.XriAttribute;
import org.eldaro.oxmodel.manager.model.base.linkcontract.XriExpression;
import org.eldaro.oxmodel.manager.model.base.linkcontract.XriLinkContract;
import org.eldaro.oxmodel.manager.model.base.linkcontract.XriRule;
import org.eldaro.oxmodel.model.room.Event;
import org.eldaro.oxmodel.model.room.Organization;
import org.eldaro.oxmodel.model.room.OxPlus;
import org.eldaro.oxmodel.model.room.Person;
import org.eldaro.oxmodel.model.room.Room;
import org.eldaro.oxmodel.model.room.SchoolClass;
import org.eldaro.oxmodel.model.room.SchoolClassSimple;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInfo;

public class XdiEntryManagerTest {

	/**
	 * Parent XRI shared by every room in these tests. Rooms are always persisted and found as its
	 * !1 child.
	 */
	private static final String ROOM_PARENT = "@!1111*oxPlus*class!1*room";

	/**
	 * Request batches passed to executeXdiRequests, in order. Tests clear it just before the
	 * persist they inspect, so setup calls aren't counted.
	 */
	private final List<AbstractXdiEntryManager.XdiRequest> sent = new ArrayList<AbstractXdiEntryManager.XdiRequest>();
	private XdiEntryManager manager;

	/**
	 * A manager in test mode over a graph of this test's own, that records the requests it sends.
	 */
	private XdiEntryManager manager(TestInfo testInfo) {
		Context context = new Context();
		context.setServerTestMode(true);
		// The display name differs for each test method, so no test sees entries persisted by
		// another.
		context.setServerUri("http://xdi.test/" + testInfo.getDisplayName());
		manager = new XdiEntryManager(Organization.class, context) {
			@Override
			protected List<String> executeXdiRequests(List<XdiRequest> xdiRequests) {
				// Batches are recorded before delegating, so a batch whose sending then fails is
				// still in sent.
				sent.addAll(xdiRequests);
				return super.executeXdiRequests(xdiRequests);
			}
		};
		return manager;
	}

	@AfterEach
	public void close() {
		// Null when a test never built a manager.
		if (manager != null) {
			manager.close();
		}
	}

	/**
	 * Builds room !1 with a message, three attributes whose names end in '!' (one holding a Date),
	 * and one member Person. Found rooms are compared against these values.
	 */
	private Room newRoom() {
		Room room = new Room("!1", ROOM_PARENT, "$self");
		room.setMessage("Welcome to room #1");
		room.setAttributes(new ArrayList<XriAttribute>());
		room.getAttributes().add(new XriAttribute("floor!", "2"));
		room.getAttributes().add(new XriAttribute("number!", "202"));
		room.getAttributes().add(new XriAttribute("date!", new Date(0)));
		room.setMembers(new ArrayList<Person>(Arrays.asList(new Person("!1", "@!1111!0000"))));
		return room;
	}

	@Test
	public void persistedRoomIsFoundWithAllItHolds(TestInfo testInfo) {
		XdiEntryManager xdiEntryManager = manager(testInfo);
		Room room = newRoom();
		// The parameters fill {1}, {2} and {3} in Room's rule expressions with organization
		// @!1111, class !1 and room !1. That is why the expression asserted below starts with
		// (@!1111*oxPlus*class!1*room!1/class).
		room.setXriLinkContracts(xdiEntryManager.generateDefaultLinkContracts(Room.class, "@!1111", "!1", "!1"));
		xdiEntryManager.persist(room);

		Room found = xdiEntryManager.find(Room.class, new Room("!1", ROOM_PARENT, "$self"));
		assertEquals("Welcome to room #1", found.getMessage());
		assertEquals(3, found.getAttributes().size());
		for (XriAttribute attribute : found.getAttributes()) {
			// A Date attribute is read back as its toString text, not as a Date, so the value
			// expected for date! is new Date(0).toString().
			assertEquals(attribute.getName().equals("floor!") ? "2" : attribute.getName().equals("number!") ? "202" : new Date(0).toString(), attribute.getValue());
		}
		assertEquals(1, found.getMembers().size());
		// The found member keeps its own parent and xri, so joined they must give the Person's
		// full XRI.
		assertEquals("@!1111!0000!1", found.getMembers().get(0).getXriParent() + found.getMembers().get(0).getXri());

		assertEquals(2, found.getXriLinkContracts().size());
		for (XriLinkContract linkContract : found.getXriLinkContracts()) {
			boolean first = linkContract.getXri().equals("!1");
			assertEquals(RuleType.IF, linkContract.getType());
			// Contract !1 must grant one operation and the other contract four.
			// defaultLinkContractsFollowTheRules lists those four.
			assertEquals(first ? 1 : 4, linkContract.getOperations().length);
			assertEquals(LogicalType.OR, linkContract.getRule().getCondition());
			assertEquals(2, linkContract.getRule().getExpressions().size());
			assertTrue(linkContract.getRule().getExpressions().get(0).getExpression().startsWith("senderInGraph(\"(@!1111*oxPlus*class!1*room!1/class)/"));
		}
	}

	@Test
	public void persistOfFoundEntrySendsOnlyTheDifference(TestInfo testInfo) {
		XdiEntryManager xdiEntryManager = manager(testInfo);
		// The organization, a person and a room are stored first, so the persists below act on
		// entries returned by find.
		xdiEntryManager.persist(new Organization("!1111", "@", "$self"));
		xdiEntryManager.persist(new Person("!1", "@!1111!0000", "$self"));
		xdiEntryManager.persist(newRoom());

		Organization organization = xdiEntryManager.find(Organization.class, new Organization("!1111", "@", "$self"));
		organization.getManagers().add(xdiEntryManager.find(Person.class, new Person("!1", "@!1111!0000", "$self")));
		// Cleared after the finds and just before the persist, so only that persist's requests are
		// counted.
		sent.clear();
		xdiEntryManager.persist(organization);
		assertEquals(1, sent.size());
		assertEquals(OperationType.ADD, sent.get(0).getType());
		// Adding one manager gives a single ADD batch holding the relation both ways: from the
		// person to the organization and from the organization to the person.
		assertEquals(Arrays.asList("@!1111!0000!1/manager/@!1111", "@!1111/manager/@!1111!0000!1"), sent.get(0).getMessages());
		// Finding again shows the relation was stored, not only sent.
		assertEquals("!1", xdiEntryManager.find(Organization.class, new Organization("!1111", "@", "$self")).getManagers().get(0).getXri());

		Room room = xdiEntryManager.find(Room.class, new Room("!1", ROOM_PARENT, "$self"));
		room.setMessage("Moved");
		sent.clear();
		xdiEntryManager.persist(room);
		assertEquals(1, sent.size());
		assertEquals(OperationType.MOD, sent.get(0).getType());
		// Only the changed message goes out, as one MOD that writes the new text as a data literal
		// under the room's message! attribute.
		assertEquals(Arrays.asList(ROOM_PARENT + "!1/message!/(data:,Moved)"), sent.get(0).getMessages());
		assertEquals("Moved", xdiEntryManager.find(Room.class, new Room("!1", ROOM_PARENT, "$self")).getMessage());

		// A relation swapped for another is deleted and added in one persist
		xdiEntryManager.persist(new Person("!2", "@!1111!0000", "$self"));
		Organization swapped = xdiEntryManager.find(Organization.class, new Organization("!1111", "@", "$self"));
		swapped.getManagers().set(0, xdiEntryManager.find(Person.class, new Person("!2", "@!1111!0000", "$self")));
		sent.clear();
		xdiEntryManager.persist(swapped);
		// Replacing the manager sends a DEL batch for the old relation before the ADD batch for
		// the new one, and this order is asserted.
		assertEquals(Arrays.asList(OperationType.DEL, OperationType.ADD), Arrays.asList(sent.get(0).getType(), sent.get(1).getType()));
		assertEquals("!2", xdiEntryManager.find(Organization.class, new Organization("!1111", "@", "$self")).getManagers().get(0).getXri());

		// An attribute set to null is deleted, not written as "null"
		Room nulledRoom = xdiEntryManager.find(Room.class, new Room("!1", ROOM_PARENT, "$self"));
		nulledRoom.setMessage(null);
		xdiEntryManager.persist(nulledRoom);
		// find returns null for an attribute the graph no longer holds.
		assertNull(xdiEntryManager.find(Room.class, new Room("!1", ROOM_PARENT, "$self")).getMessage());

		// Attributes added, changed and removed in one persist are all sent
		Room changedRoom = xdiEntryManager.find(Room.class, new Room("!1", ROOM_PARENT, "$self"));
		changedRoom.setMessage("Moved again");
		changedRoom.setAttributes(new ArrayList<XriAttribute>(Arrays.asList(new XriAttribute("floor!", "3"))));
		sent.clear();
		xdiEntryManager.persist(changedRoom);
		// Only the number of batches is fixed here, not which batch carries which change. Grouping
		// the changes differently would change this count.
		assertEquals(3, sent.size());
		Room foundRoom = xdiEntryManager.find(Room.class, new Room("!1", ROOM_PARENT, "$self"));
		assertEquals("Moved again", foundRoom.getMessage());
		// Only floor! remains, with its new value. number! and date!, which are missing from the
		// new list, are gone.
		assertEquals("3", foundRoom.getAttributes().get(0).getValue());
		assertEquals(1, foundRoom.getAttributes().size());

		// A relation dropped from a found entry is deleted, both ways
		Organization changed = xdiEntryManager.find(Organization.class, new Organization("!1111", "@", "$self"));
		changed.getManagers().clear();
		xdiEntryManager.persist(changed);
		assertEquals(0, xdiEntryManager.find(Organization.class, new Organization("!1111", "@", "$self")).getManagers().size());
		// sent isn't cleared before this persist, so the last batch is the one checked. Its two
		// messages are the two directions of the dropped relation.
		assertEquals(OperationType.DEL, sent.get(sent.size() - 1).getType());
		assertEquals(2, sent.get(sent.size() - 1).getMessages().size());
	}

	@Test
	public void removedEntryIsNoLongerFound(TestInfo testInfo) {
		XdiEntryManager xdiEntryManager = manager(testInfo);
		xdiEntryManager.persist(new Organization("!1111", "@", "$self"));
		xdiEntryManager.persist(new Person("!1", "@!1111!0000", "$self"));
		xdiEntryManager.persist(new Person("!2", "@!1111!0000", "$self"));

		// Removal is given a new object with the same xri and parent, not an entry returned by
		// find.
		xdiEntryManager.remove(new Person("!1", "@!1111!0000", "$self"));
		List<Person> persons = xdiEntryManager.find(Organization.class, new Organization("!1111", "@", "$self")).getPersons();
		assertEquals(1, persons.size());
		assertEquals("!2", persons.get(0).getXri());

		// Removing what isn't stored is refused by the server
		assertThrows(EntryPersistenceException.class, () -> xdiEntryManager.remove(new Person("!1", "@!1111!0000", "$self")));
	}

	@Test
	public void entryIsFoundByAKeyOfAnotherClass(TestInfo testInfo) {
		XdiEntryManager xdiEntryManager = manager(testInfo);
		// Stored as a SchoolClass, then looked up with a key of class SchoolClassSimple. The found
		// entry must carry the key's parent and xri.
		xdiEntryManager.persist(new SchoolClass("!1", "@!1111*oxPlus*class", "$self"));

		SchoolClass found = xdiEntryManager.find(SchoolClass.class, new SchoolClassSimple("!1", "@!1111*oxPlus*class", "$self"));
		assertEquals("@!1111*oxPlus*class", found.getXriParent());
		assertEquals("!1", found.getXri());
	}

	@Test
	public void failedSendIsNotTakenForSuccess() {
		Context context = new Context();
		context.setServerTestMode(true);
		// This URI has no scheme or host, so the request can't be sent, and the failure must
		// surface as EntryPersistenceException.
		context.setServerUri("no-server");
		manager = new XdiEntryManager(Organization.class, context);
		// This manager isn't the recording subclass, so nothing is added to sent here.
		assertThrows(EntryPersistenceException.class, () -> manager.persist(new Person("!1", "@!1111!0000", "$self")));
	}

	@Test
	public void defaultLinkContractsFollowTheRules(TestInfo testInfo) {
		XdiEntryManager xdiEntryManager = manager(testInfo);
		List<XriLinkContract> roomContracts = xdiEntryManager.generateDefaultLinkContracts(Room.class, "@!1111", "!2", "!3");
		assertEquals(2, roomContracts.size());
		XriLinkContract second = roomContracts.get(1);
		assertEquals("!2", second.getXri());
		assertEquals(AccessType.ALLOW, second.getAccess());
		assertEquals(Arrays.asList(OperationType.GET, OperationType.ADD, OperationType.MOD, OperationType.DEL), Arrays.asList(second.getOperations()));
		assertEquals(LogicalType.OR, second.getRule().getCondition());
		List<XriExpression> expressions = second.getRule().getExpressions();
		assertEquals("!1!", expressions.get(0).getXri());
		// The brackets and /teacher come from the rule text. {1}, {2} and {3} supply @!1111, !2
		// and !3.
		assertEquals("senderInGraph(\"(@!1111*oxPlus*class!2*room!3/class)/teacher\")", expressions.get(0).getExpression());
		assertEquals("!2!", expressions.get(1).getXri());
		assertEquals("senderInGraph(\"@!1111*oxPlus*class!2*room!3/owner\")", expressions.get(1).getExpression());

		// Person's first contract is of type SELF, so it carries no expression rule and getRule
		// gives null.
		XriLinkContract self = xdiEntryManager.generateDefaultLinkContracts(Person.class).get(0);
		assertEquals(RuleType.SELF, self.getType());
		assertNull(self.getRule());

		// An empty list, not null, is expected for OxPlus.
		assertEquals(0, xdiEntryManager.generateDefaultLinkContracts(OxPlus.class).size());
	}

	@Test
	public void entriesThatDontFitTheModelAreRefused(TestInfo testInfo) {
		XdiEntryManager xdiEntryManager = manager(testInfo);
		// Every case here must fail before any request is sent, which the final check on sent
		// confirms.
		assertThrows(MappingException.class, () -> xdiEntryManager.persist(null));
		assertThrows(MappingException.class, () -> xdiEntryManager.remove(null));
		assertThrows(MappingException.class, () -> xdiEntryManager.persist(new XriNode("!1", "@", "$self")));

		Organization organization = new Organization("!1111", "@", "$self");
		// A relation list that holds a null element is refused rather than skipped.
		organization.setManagers(Arrays.asList((Person) null));
		assertThrows(MappingException.class, () -> xdiEntryManager.persist(organization));

		Person person = new Person("!1", "@!1111!0000", "$self");
		XriLinkContract linkContract = new XriLinkContract("!1", AccessType.ALLOW, RuleType.IF, new OperationType[] { OperationType.ALL });
		person.setXriLinkContracts(Arrays.asList(linkContract));
		// An IF contract with no rule is refused. Below, a rule with a null condition is refused
		// too.
		assertThrows(MappingException.class, () -> xdiEntryManager.persist(person));
		linkContract.setRule(new XriRule(null, Arrays.asList(new XriExpression("!1!", "senderInGraph(@!1111/manager)"))));
		assertThrows(MappingException.class, () -> xdiEntryManager.persist(person));

		Event event = new Event();
		event.setXri("!1");
		event.setXriParent("@!1111*events");
		event.setActualXriLinkContract("$self");
		event.setAttributes(Arrays.asList(new XriAttribute("place", "hall")));
		// The name "place" is refused. In the next case, "date" without the trailing '!' is
		// refused with a message saying so.
		assertThrows(MappingException.class, () -> xdiEntryManager.persist(event));
		event.setAttributes(Arrays.asList(new XriAttribute("date", "today")));
		assertTrue(assertThrows(MappingException.class, () -> xdiEntryManager.persist(event)).getMessage().contains("should has '!' at the end"));

		Room room = newRoom();
		room.getAttributes().add(new XriAttribute("floor!", "3"));
		// A second floor! attribute repeats a name already in the list, and the persist is
		// refused.
		assertThrows(MappingException.class, () -> xdiEntryManager.persist(room));

		// None of the refused calls reached executeXdiRequests.
		assertTrue(sent.isEmpty());
	}

	@Test
	public void twoMatchesForASingleValuedPropertyAreRefused(TestInfo testInfo) {
		XdiEntryManager xdiEntryManager = manager(testInfo);
		xdiEntryManager.persist(new OxPlus("*oxplus", "@!1111", "$self"));
		// Two OxPlus nodes under @!1111 give two matches for the organization's single-valued
		// OxPlus property, so finding the organization must throw.
		xdiEntryManager.persist(new OxPlus("*oxplus!2", "@!1111", "$self"));

		assertThrows(MappingException.class, () -> xdiEntryManager.find(Organization.class, new Organization("!1111", "@", "$self")));
	}

}
