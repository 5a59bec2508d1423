/*
 * Annotated model class for a school class context, with an auto-increment index. Teachers and
 * students are relations to Person nodes, and rooms is a Room subcontext. Its link contract rules
 * are stored under *linkcontracts but the rule array is empty, so generating default link
 * contracts for it gives none. The constructors pass xri, parent and actual link contract up to
 * the base class.
 */
package org.eldaro.oxmodel.model.room;

import java.util.ArrayList;
import java.util.List;

import org.eldaro.oxmodel.annotation.rule.condition.LinkContractRules;
import org.eldaro.oxmodel.annotation.xdi.Context;
import org.eldaro.oxmodel.annotation.xdi.IndexType;
import org.eldaro.oxmodel.annotation.xdi.Relational;
import org.eldaro.oxmodel.annotation.xdi.SubContext;
import org.eldaro.oxmodel.manager.model.base.XriNodeWithLinkContract;

/**
 * The XriNode twin of SchoolClassSimple: the same relations and rooms, with the xri, parent, alias
 * and link contract properties inherited.
 */
@Context(indexType = IndexType.AUTO_INCREMENT)
@LinkContractRules(xri = "*linkcontracts", linkContracts = {})
public class SchoolClass extends XriNodeWithLinkContract {

	private static final long serialVersionUID = 3176202419574133518L;

    /**
     * Teachers and students start as empty lists, not null, so callers can add to them at once.
     */
    @Relational(name = "teacher")
    private List<Person> teachers = new ArrayList<Person>();

    @Relational(name = "student")
    private List<Person> students = new ArrayList<Person>();

    // Unlike teachers and students, rooms has no initial value. It stays null until it is set, so
    // callers must check it before adding.
    @SubContext(name = "*room")
    private List<Room> rooms;

    public SchoolClass() {
    }

    public SchoolClass(String xri) {
        // Null is passed as the parent, so an entry built this way starts with no parent XRI.
        super(xri, null);
    }

    public SchoolClass(String xri, String xriParent) {
        super(xri, xriParent);
    }

	public SchoolClass(String xri, String xriParent, String actualXriLinkContract) {
		super(xri, xriParent, actualXriLinkContract);
	}

    public List<Person> getTeachers() {
        return teachers;
    }

    public void setTeachers(List<Person> teachers) {
        this.teachers = teachers;
    }

    public List<Person> getStudents() {
        return students;
    }

    public void setStudents(List<Person> students) {
        this.students = students;
    }

    public List<Room> getRooms() {
        return rooms;
    }

    public void setRooms(List<Room> rooms) {
        this.rooms = rooms;
    }

	@Override
	public String toString() {
		return String.format("SchoolClass [teachers=%s, students=%s, rooms=%s, toString()=%s]", teachers, students, rooms,
				super.toString());
	}

}
