/*
 * SchoolClassSimple is a node that does not extend XriNode. It declares its own XRI, parent, alias
 * relation ("$is") and link contract fields through the marker annotations. It relates to Person
 * through the "teacher" and "student" relations that Room's rules reach through /class, and it
 * holds Room children under "*room". The constructors chain to the three-argument form, which sets
 * only the XRI, the parent and the actual link contract.
 */
package org.eldaro.oxmodel.model.room;

import java.util.ArrayList;
import java.util.List;

import org.eldaro.oxmodel.annotation.rule.condition.ActualLinkContract;
import org.eldaro.oxmodel.annotation.rule.condition.LinkContract;
import org.eldaro.oxmodel.annotation.xdi.Context;
import org.eldaro.oxmodel.annotation.xdi.IndexType;
import org.eldaro.oxmodel.annotation.xdi.Relational;
import org.eldaro.oxmodel.annotation.xdi.SubContext;
import org.eldaro.oxmodel.annotation.xdi.Xri;
import org.eldaro.oxmodel.annotation.xdi.XriParent;
import org.eldaro.oxmodel.manager.model.base.XriNode;
import org.eldaro.oxmodel.manager.model.base.linkcontract.XriLinkContract;

@Context(indexType = IndexType.AUTO_INCREMENT)
public class SchoolClassSimple {

    /**
     * Public even though it has a getter and setter, so other code can assign it directly.
     */
    @Xri
    public String xri;

    @XriParent
    private String xriParent;

    @Relational(name = "$is")
    private List<XriNode> xriAliases;

    @ActualLinkContract
    private String actualXriLinkContract;

    @LinkContract
    private List<XriLinkContract> xriLinkContracts;

    /**
     * Both teachers and students start as empty ArrayLists under every constructor, so their
     * getters return non-null lists until a setter passes null. The other lists start null.
     */
    @Relational(name = "teacher")
    private List<Person> teachers = new ArrayList<Person>();

    @Relational(name = "student")
    private List<Person> students = new ArrayList<Person>();

    @SubContext(name = "*room")
    private List<Room> rooms;

    public SchoolClassSimple() {
    }

    /**
     * Chains to the two-argument form with a null parent, which then chains to the three-argument
     * form with a null link contract.
     */
    public SchoolClassSimple(String xri) {
        this(xri, null);
    }

    public SchoolClassSimple(String xri, String xriParent) {
        this(xri, xriParent, null);
    }

	public SchoolClassSimple(String xri, String xriParent, String actualXriLinkContract) {
		// Object's constructor runs first, then the teachers and students initializers, and then
		// these three assignments.
		super();
		this.xri = xri;
		this.xriParent = xriParent;
		this.actualXriLinkContract = actualXriLinkContract;
	}

    /**
     * @return the xri
     */
    public String getXri() {
        return xri;
    }

    /**
     * @param xri the xri to set
     */
    public void setXri(String xri) {
        this.xri = xri;
    }

    /**
     * @return the xriParent
     */
    public String getXriParent() {
        return xriParent;
    }

    /**
     * @param xriParent the xriParent to set
     */
    public void setXriParent(String xriParent) {
        this.xriParent = xriParent;
    }

    /**
	 * @return the xriAliases
	 */
	public List<XriNode> getXriAliases() {
		return xriAliases;
	}

	/**
	 * @param xriAliases the xriAliases to set
	 */
	public void setXriAliases(List<XriNode> xriAliases) {
		this.xriAliases = xriAliases;
	}

	/**
	 * @return the actualXriLinkContract
	 */
	public String getActualXriLinkContract() {
		return actualXriLinkContract;
	}

	/**
	 * @param actualXriLinkContract the actualXriLinkContract to set
	 */
	public void setActualXriLinkContract(String actualXriLinkContract) {
		this.actualXriLinkContract = actualXriLinkContract;
	}

	/**
	 * @return the xriLinkContracts
	 */
	public List<XriLinkContract> getXriLinkContracts() {
		return xriLinkContracts;
	}

	/**
	 * @param xriLinkContracts the xriLinkContracts to set
	 */
	public void setXriLinkContracts(List<XriLinkContract> xriLinkContracts) {
		this.xriLinkContracts = xriLinkContracts;
	}

	/**
     * @return the teachers
     */
    public List<Person> getTeachers() {
        return teachers;
    }

    /**
     * @param teachers the teachers to set
     */
    public void setTeachers(List<Person> teachers) {
        this.teachers = teachers;
    }

    /**
     * @return the students
     */
    public List<Person> getStudents() {
        return students;
    }

    /**
     * @param students the students to set
     */
    public void setStudents(List<Person> students) {
        this.students = students;
    }

    /**
     * @return the rooms
     */
    public List<Room> getRooms() {
        return rooms;
    }

    /**
     * @param rooms the rooms to set
     */
    public void setRooms(List<Room> rooms) {
        this.rooms = rooms;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
	@Override
	public String toString() {
		// There is no superclass string to append here, so every field is listed explicitly.
		return String
				.format(
						"SchoolClassSimple [xri=%s, xriParent=%s, xriAliases=%s, actualXriLinkContract=%s, xriLinkContracts=%s, teachers=%s, students=%s, rooms=%s]",
						xri, xriParent, xriAliases, actualXriLinkContract, xriLinkContracts, teachers, students,
						rooms);
	}

}
