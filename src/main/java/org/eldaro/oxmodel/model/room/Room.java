/*
 * Room is an auto-increment-indexed node with link contracts, and the class itself is marked as a
 * relation named "class". It holds members as a relation, walls and calendars as subcontexts, one
 * literal message, and a list of date and literal attributes. Two class-level rules decide access
 * from where the sender sits in the graph. Each rule builds its paths through
 * *oxPlus*class{2}*room{3} below a first placeholder.
 */
package org.eldaro.oxmodel.model.room;

import java.util.List;

import org.eldaro.oxmodel.annotation.attribute.Attribute;
import org.eldaro.oxmodel.annotation.attribute.AttributeList;
import org.eldaro.oxmodel.annotation.attribute.AttributeType;
import org.eldaro.oxmodel.annotation.rule.condition.AccessType;
import org.eldaro.oxmodel.annotation.rule.condition.ExpressionRule;
import org.eldaro.oxmodel.annotation.rule.condition.LinkContractRule;
import org.eldaro.oxmodel.annotation.rule.condition.LinkContractRules;
import org.eldaro.oxmodel.annotation.rule.condition.LogicalType;
import org.eldaro.oxmodel.annotation.rule.condition.OperationType;
import org.eldaro.oxmodel.annotation.rule.condition.RuleType;
import org.eldaro.oxmodel.annotation.xdi.Context;
import org.eldaro.oxmodel.annotation.xdi.IndexType;
import org.eldaro.oxmodel.annotation.xdi.Relational;
import org.eldaro.oxmodel.annotation.xdi.SubContext;
import org.eldaro.oxmodel.manager.model.base.XriNodeWithLinkContract;
import org.eldaro.oxmodel.manager.model.base.attribute.XriAttribute;

/**
 * Rule "!1" allows all operations when the sender matches either the /student path reached through
 * the room's /class relation or the room's /member relation. Rule "!2" lists GET, ADD, MOD and DEL
 * explicitly and matches the /teacher path through /class or the /owner relation. With OR, one
 * matching expression is enough.
 */
@LinkContractRules(
        xri = "*linkcontracts",
        linkContracts = {
                @LinkContractRule(
                        xri = "!1",
                        access = AccessType.ALLOW,
                        type = RuleType.IF,
                        operations = OperationType.ALL,
                        rule = @ExpressionRule(
                                condition = LogicalType.OR,
                                expressions = {
                                        "senderInGraph(\"({1}*oxPlus*class{2}*room{3}/class)/student\")",
                                        "senderInGraph(\"{1}*oxPlus*class{2}*room{3}/member\")"
                                }
                        )
                ),
                @LinkContractRule(
                        xri = "!2",
                        access = AccessType.ALLOW,
                        type = RuleType.IF,
                        operations = { OperationType.GET, OperationType.ADD, OperationType.MOD, OperationType.DEL },
                        rule = @ExpressionRule(
                                condition = LogicalType.OR,
                                expressions = {
                                        "senderInGraph(\"({1}*oxPlus*class{2}*room{3}/class)/teacher\")",
                                        "senderInGraph(\"{1}*oxPlus*class{2}*room{3}/owner\")"
                                }
                        )
                )
        }
)
@Context(indexType = IndexType.AUTO_INCREMENT)
@Relational(name = "class")
public class Room extends XriNodeWithLinkContract {

    // The relation named "member", the same name that the second expression of rule "!1" tests.
    @Relational(name = "member")
    private List<Person> members;

    // Wall children are held under "*walls"; the list stays null until set.
    @SubContext(name = "*walls")
    private List<Wall> walls;

    // Calendar children are held under "*calendars"; the list stays null until set.
    @SubContext(name = "*calendars")
    private List<Calendar> calendars;

    // A single literal attribute that maps to a plain String rather than to an XriAttribute list.
    @Attribute(name = "message!", type = AttributeType.LITERAL)
    private String message;

    // Unlike in Event and Post, the element type is exactly XriAttribute, so callers can add
    // elements to the list the getter returns.
    @AttributeList(
            attribute = {
                    @Attribute(name = "date!", type = AttributeType.DATE),
                    @Attribute(name = "floor!", type = AttributeType.LITERAL),
                    @Attribute(name = "number!", type = AttributeType.LITERAL)
            }
    )
    private List<XriAttribute> attributes;

    // Leaves every field null.
    public Room() {
    }

    // Passes a null parent to the superclass.
    public Room(String xri) {
        super(xri, null);
    }

	public Room(String xri, String xriParent) {
		super(xri, xriParent);
	}

	public Room(String xri, String xriParent, String actualXriLinkContract) {
		super(xri, xriParent, actualXriLinkContract);
	}

    /**
     * @return the members
     */
    public List<Person> getMembers() {
        return members;
    }

    /**
     * @param members the members to set
     */
    public void setMembers(List<Person> members) {
        this.members = members;
    }

    /**
     * @return the walls
     */
    public List<Wall> getWalls() {
        return walls;
    }

    /**
     * @param walls the walls to set
     */
    public void setWalls(List<Wall> walls) {
        this.walls = walls;
    }

    /**
	 * @return the calendars
	 */
	public List<Calendar> getCalendars() {
		return calendars;
	}

	/**
	 * @param calendars the calendars to set
	 */
	public void setCalendars(List<Calendar> calendars) {
		this.calendars = calendars;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @param message the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * @return the attributes
	 */
	public List<XriAttribute> getAttributes() {
		return attributes;
	}

	/**
	 * @param attributes the attributes to set
	 */
	public void setAttributes(List<XriAttribute> attributes) {
		this.attributes = attributes;
	}

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
	@Override
	public String toString() {
		// Prints the five fields of this class, then the superclass string.
		return String.format("Room [members=%s, walls=%s, calendars=%s, message=%s, attributes=%s, toString()=%s]",
				members, walls, calendars, message, attributes, super.toString());
	}

}
