/*
 * Organization is the root node, named "@mustardseed" and unindexed, and it carries link contracts
 * through XriNodeWithLinkContract. It holds persons in a subcontext, managers as a relation to the
 * same Person type, and one OxPlus subcontext. A class-level rule grants access according to an
 * expression over the manager relation.
 */
package org.eldaro.oxmodel.model.room;

import java.util.List;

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
import org.eldaro.oxmodel.annotation.xdi.RootContext;
import org.eldaro.oxmodel.annotation.xdi.SubContext;
import org.eldaro.oxmodel.manager.model.base.XriNodeWithLinkContract;

/**
 * Rule "!1" allows all operations. Since OR is applied over a single expression, the rule holds
 * exactly when senderInGraph({1}/manager) does.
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
                                        "senderInGraph({1}/manager)"
                                }
                        )
                )
        }
)
@RootContext(name = "@mustardseed")
@Context(indexType = IndexType.NONE)
public class Organization extends XriNodeWithLinkContract {

    @SubContext(name = "!0000")
    private List<Person> persons;

    // Both persons and managers hold Person objects, but persons lives under the "!0000"
    // subcontext, while managers is the relation named "manager" that the rule expression above
    // queries.
    @Relational(name = "manager")
    private List<Person> managers;

    @SubContext(name = "*oxplus")
    private OxPlus oxPlus;

    // Leaves every field null, the lists included.
    public Organization() {
    }

    // Passes a null parent, the same as the two-argument form with xriParent set to null.
    public Organization(String xri) {
        super(xri, null);
    }

    public Organization(String xri, String xriParent) {
        super(xri, xriParent);
    }

	public Organization(String xri, String xriParent, String actualXriLinkContract) {
		super(xri, xriParent, actualXriLinkContract);
	}

	/**
	 * @return the persons
	 */
	public List<Person> getPersons() {
		return persons;
	}

	/**
	 * @param persons the persons to set
	 */
	public void setPersons(List<Person> persons) {
		this.persons = persons;
	}

	/**
	 * @return the managers
	 */
	public List<Person> getManagers() {
		return managers;
	}

	/**
	 * @param managers the managers to set
	 */
	public void setManagers(List<Person> managers) {
		this.managers = managers;
	}

	/**
	 * @return the oxPlus
	 */
	public OxPlus getOxPlus() {
		return oxPlus;
	}

	/**
	 * @param oxPlus the oxPlus to set
	 */
	public void setOxPlus(OxPlus oxPlus) {
		this.oxPlus = oxPlus;
	}

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
	@Override
	public String toString() {
		// Lists the three fields of this class, then the superclass string. A null list prints as
		// "null".
		return String.format("Organization [persons=%s, managers=%s, oxPlus=%s, toString()=%s]", persons, managers,
				oxPlus, super.toString());
	}

}
