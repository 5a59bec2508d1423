/*
 * Runs the entry manager against a live server. It adds an organization, people, a plus node,
 * classes and rooms, links a person to the organization as a manager, reads several entries back
 * and finally prints what is found from the root. Every step builds its own context and
 * XdiEntryManager, so each fetches its own token and closes its own scheduler. Steps depend on one
 * another only through what is stored on the server, which is why main runs the adds before the
 * relational and get steps.
 */
package org.eldaro.oxmodel.manager.persistence;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eldaro.oxmodel.manager.model.base.attribute.XriAttribute;
import org.eldaro.oxmodel.manager.model.base.linkcontract.XriLinkContract;
import org.eldaro.oxmodel.model.room.Organization;
import org.eldaro.oxmodel.model.room.OxPlus;
import org.eldaro.oxmodel.model.room.Person;
import org.eldaro.oxmodel.model.room.Room;
import org.eldaro.oxmodel.model.room.SchoolClass;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XdiEntryManagerSample {

	private static final Logger log = LoggerFactory.getLogger(XdiEntryManagerSample.class);
	
	/**
	 * Every sample takes its settings from here, so changing the user, client or endpoints affects
	 * all steps at once.
	 */
	private static Context getContext() {
		Context serverContext = new Context();
		serverContext.setSender("@!1111!0000!D4E7");
		serverContext.setGraphId("@!1111!0000!D4E7");
		
		serverContext.setAuthorizeUri("http://server.example/oxauth/seam/resource/restv1/oxauth/authorize");
		serverContext.setTokenUri("http://server.example/oxauth/seam/resource/restv1/oxauth/token");
		serverContext.setValidateUri("http://server.example/oxauth/seam/resource/restv1/oxauth/validate");
		
		serverContext.setClientId("CLIENT_ID_PLACEHOLDER");
		serverContext.setCredentials("CLIENT_ID_PLACEHOLDER:CLIENT_SECRET_PLACEHOLDER");
		serverContext.setRedirectUri("http://server.example/oxServer");
		serverContext.setServerUri("http://server.example/oxServer/ox");

		serverContext.setScope("email read_stream manage_pages");
		serverContext.setState("xyz");
		serverContext.setUserId("sampleuser2");
		
		return serverContext;
	}

	private static void executeAddOrganizationSample1() {
		Context serverContext = getContext();
		XdiEntryManager xdiEntryManager = new XdiEntryManager(Organization.class, serverContext);
		
        Organization organizationInum = new Organization("!1111", "@", "$self");
        // organizationIname is added below as the only alias of organizationInum, and both are
        // persisted.
        Organization organizationIname = new Organization("sampleorg", "@", "$self");

        organizationInum.setXriAliases(new ArrayList<>());
        organizationInum.getXriAliases().add(organizationIname);

        // The generated link contracts are set on organizationInum only, with "@!1111" passed as
        // given.
        List<XriLinkContract> xriLinkContracts = xdiEntryManager.generateDefaultLinkContracts(Organization.class, "@!1111");
        organizationInum.setXriLinkContracts(xriLinkContracts);
		
		// The alias entry is persisted before the entry that lists it among its aliases; the
		// person samples keep the same order.
		xdiEntryManager.persist(organizationIname);
		xdiEntryManager.persist(organizationInum);
		xdiEntryManager.close();
	}

	private static void executeAddPersonSample1() {
		Context serverContext = getContext();
		XdiEntryManager xdiEntryManager = new XdiEntryManager(Organization.class, serverContext);
		
        // Same alias pattern one level down: the parent "@!1111" is the organization's second
        // argument "@" followed by its first, "!1111".
        Person personInum = new Person("!0000", "@!1111", "$self");
        Person personIname = new Person("*person", "@sampleorg", "$self");

        personInum.setXriAliases(new ArrayList<>());
        personInum.getXriAliases().add(personIname);
		
		xdiEntryManager.persist(personIname);
		xdiEntryManager.persist(personInum);
		xdiEntryManager.close();
	}

	private static void executeAddPersonSample2() {
		Context serverContext = getContext();
		XdiEntryManager xdiEntryManager = new XdiEntryManager(Organization.class, serverContext);
		
        // The parent "@!1111!0000" is the previous person's parent "@!1111" plus its first
        // argument "!0000"; here the link contracts are generated from the class alone.
        Person personInum = new Person("!1", "@!1111!0000", "$self");
        Person personIname = new Person("*sampleuser3", "@sampleorg*person", "$self");

        personInum.setXriAliases(new ArrayList<>());
        personInum.getXriAliases().add(personIname);

        List<XriLinkContract> xriLinkContracts = xdiEntryManager.generateDefaultLinkContracts(Person.class);
        personInum.setXriLinkContracts(xriLinkContracts);
		
		xdiEntryManager.persist(personIname);
		xdiEntryManager.persist(personInum);
		xdiEntryManager.close();
	}

	private static void executeAddPersonSample3() {
		Context serverContext = getContext();
		XdiEntryManager xdiEntryManager = new XdiEntryManager(Organization.class, serverContext);
		
        // Differs from the previous sample only in its first arguments, so it adds a sibling under
        // the same parents.
        Person personInum = new Person("!2", "@!1111!0000", "$self");
        Person personIname = new Person("*sampleuser2", "@sampleorg*person", "$self");

        personInum.setXriAliases(new ArrayList<>());
        personInum.getXriAliases().add(personIname);

        List<XriLinkContract> xriLinkContracts = xdiEntryManager.generateDefaultLinkContracts(Person.class);
        personInum.setXriLinkContracts(xriLinkContracts);

		xdiEntryManager.persist(personIname);
		xdiEntryManager.persist(personInum);
		xdiEntryManager.close();
	}

	private static void executeAddOxPlusSample1() {
		Context serverContext = getContext();
		XdiEntryManager xdiEntryManager = new XdiEntryManager(Organization.class, serverContext);
		
        OxPlus oxPlus = new OxPlus("*oxPlus", "@!1111", "$self");

		xdiEntryManager.persist(oxPlus);
		xdiEntryManager.close();
	}

	private static void executeAddClassSample1() {
		Context serverContext = getContext();
		XdiEntryManager xdiEntryManager = new XdiEntryManager(Organization.class, serverContext);
		
        // Each step from here hangs off the one before: "@!1111" plus "*oxPlus" gives this parent,
        // and "*class" then "!1" extend it for the next class and room, so these steps must run in
        // this order.
        SchoolClass schoolClass = new SchoolClass("*class", "@!1111*oxPlus", "$self");

		xdiEntryManager.persist(schoolClass);
		xdiEntryManager.close();
	}

	private static void executeAddClassSample2() {
		Context serverContext = getContext();
		XdiEntryManager xdiEntryManager = new XdiEntryManager(Organization.class, serverContext);
		
        SchoolClass schoolClass = new SchoolClass("!1", "@!1111*oxPlus*class", "$self");

		xdiEntryManager.persist(schoolClass);
		xdiEntryManager.close();
	}

	private static void executeAddRoomSample1() {
		Context serverContext = getContext();
		XdiEntryManager xdiEntryManager = new XdiEntryManager(Organization.class, serverContext);
		
        Room room = new Room("*room", "@!1111*oxPlus*class!1", "$self");

		xdiEntryManager.persist(room);
		xdiEntryManager.close();
	}

	private static void executeAddRoomSample2() {
		Context serverContext = getContext();
		XdiEntryManager xdiEntryManager = new XdiEntryManager(Organization.class, serverContext);
		
        Room room = new Room("!1", "@!1111*oxPlus*class!1*room", "$self");

        // The date attribute takes the current time, so it differs on every run; the three extra
        // link contract arguments are passed as given.
        room.setMessage("Welcome to room #1");
        room.setAttributes(new ArrayList<XriAttribute>());
        room.getAttributes().add(new XriAttribute("floor!", "2"));
        room.getAttributes().add(new XriAttribute("number!", "202"));
        room.getAttributes().add(new XriAttribute("date!", new Date()));

        List<XriLinkContract> xriLinkContracts = xdiEntryManager.generateDefaultLinkContracts(Room.class, "@!1111", "!1", "!1");
        room.setXriLinkContracts(xriLinkContracts);
        
		xdiEntryManager.persist(room);
		xdiEntryManager.close();
	}

	private static void executeGetOrganizationSample1() {
		Context serverContext = getContext();
		XdiEntryManager xdiEntryManager = new XdiEntryManager(Organization.class, serverContext);
		
		// The key is a Person built with the organization's arguments, while find is asked for
		// Organization.class.
		Person organizationToFindByInum = new Person("!1111", "@", "$self");
		Organization organizationFromServerByInum = xdiEntryManager.find(Organization.class, organizationToFindByInum);
		System.out.println("executeGetOrganizationSample1: " + organizationFromServerByInum);
		xdiEntryManager.close();
	}

	private static void executeGetPersonSample1() {
		Context serverContext = getContext();
		XdiEntryManager xdiEntryManager = new XdiEntryManager(Organization.class, serverContext);
		
		Person personToFindByInum = new Person("!0000", "@!1111", "$self");
		Person personFromServerByInum = xdiEntryManager.find(Person.class, personToFindByInum);
		System.out.println("executeGetPersonSample1: " + personFromServerByInum);
		xdiEntryManager.close();
	}

	private static void executeGetPersonSample2() {
		Context serverContext = getContext();
		XdiEntryManager xdiEntryManager = new XdiEntryManager(Organization.class, serverContext);
		
		Person personToFindByInum = new Person("!1", "@!1111!0000", "$self");
		Person personFromServerByInum = xdiEntryManager.find(Person.class, personToFindByInum);
		System.out.println("executeGetPersonSample2: " + personFromServerByInum);
		xdiEntryManager.close();
	}

	private static void executeGetPersonSample3() {
		Context serverContext = getContext();
		XdiEntryManager xdiEntryManager = new XdiEntryManager(Organization.class, serverContext);
		
		// Looks the person up through the alias persisted in executeAddPersonSample2 rather than
		// through its own entry.
		Person personToFindByIname = new Person("*sampleuser3", "@sampleorg*person", "$self");
		Person personFromServerByIname = xdiEntryManager.find(Person.class, personToFindByIname);
		System.out.println("executeGetPersonSample3: " + personFromServerByIname);
		xdiEntryManager.close();
	}

	private static void executeRelationalOrganizationSample1() {
		Context serverContext = getContext();
		XdiEntryManager xdiEntryManager = new XdiEntryManager(Organization.class, serverContext);
		// Relies on the person from executeAddPersonSample2 and the organization from
		// executeAddOrganizationSample1 already being on the server; the person is added to the
		// fetched organization's managers and the whole organization is persisted again.
		Person person = xdiEntryManager.find(Person.class, new Person("!1", "@!1111!0000", "$self"));
		Organization organization = xdiEntryManager.find(Organization.class, new Organization("!1111", "@", "$self"));
		organization.getManagers().add(person);
		xdiEntryManager.persist(organization);
		xdiEntryManager.close();
	}
	
	/**
	 * Runs each add once per call; calling this again re-sends the same entries to the server.
	 */
	private static void executeAddSamples() {
		executeAddOrganizationSample1();
        executeAddPersonSample1();
        executeAddPersonSample2();
        executeAddPersonSample3();
        executeAddOxPlusSample1();
        executeAddClassSample1();
        executeAddClassSample2();
        executeAddRoomSample1();
        executeAddRoomSample2();
	}
	
	/**
	 * Reads back the organization and the three people added above; results are only printed, not
	 * checked.
	 */
	private static void executeGetSamples() {
		executeGetOrganizationSample1();
		executeGetPersonSample1();
		executeGetPersonSample2();
		executeGetPersonSample3();
	}
	
	private static void executeRelationalSamples() {
		executeRelationalOrganizationSample1();
	}
	
	private static void dumpGraph() {
		Context serverContext = getContext();
		XdiEntryManager xdiEntryManager = new XdiEntryManager(Organization.class, serverContext);
		// Prints whatever find returns for the "@" node with an empty parent path.
		Organization organizationGraph = xdiEntryManager.find(Organization.class, new Organization("@", "", "$self"));
		System.out.println("dumpGraph: " + organizationGraph);
		xdiEntryManager.close();
	}

	/**
	 * Adds come first so the relational step can find its person and organization, and the gets
	 * run after it so they read the organization as updated.
	 */
	public static void main(String[] args) {
        executeAddSamples();
        executeRelationalSamples();
		executeGetSamples();
		dumpGraph();
	}

}
