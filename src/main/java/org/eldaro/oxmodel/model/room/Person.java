/*
 * Person is an auto-increment-indexed node with no fields of its own; all of its state comes from
 * XriNodeWithLinkContract. Organization and SchoolClassSimple reach it through relations, and Room
 * reaches it as members. Its toString adds nothing beyond the superclass.
 */
package org.eldaro.oxmodel.model.room;

import org.eldaro.oxmodel.annotation.rule.condition.AccessType;
import org.eldaro.oxmodel.annotation.rule.condition.LinkContractRule;
import org.eldaro.oxmodel.annotation.rule.condition.LinkContractRules;
import org.eldaro.oxmodel.annotation.rule.condition.OperationType;
import org.eldaro.oxmodel.annotation.rule.condition.RuleType;
import org.eldaro.oxmodel.annotation.xdi.Context;
import org.eldaro.oxmodel.annotation.xdi.IndexType;
import org.eldaro.oxmodel.manager.model.base.XriNodeWithLinkContract;

/**
 * Rule "!1" allows all operations with type SELF. Unlike the rules on Organization and Room, it
 * carries no expression to evaluate.
 */
@LinkContractRules(
        xri = "*linkcontracts",
        linkContracts = {
                @LinkContractRule(
                        xri = "!1",
                        access = AccessType.ALLOW,
                        type = RuleType.SELF,
                        operations = OperationType.ALL
                )
        }
)
@Context(indexType = IndexType.AUTO_INCREMENT)
public class Person extends XriNodeWithLinkContract {

    public Person() {
    }

    // Passes a null parent to the superclass.
    public Person(String xri) {
        super(xri, null);
    }

	public Person(String xri, String xriParent) {
		super(xri, xriParent);
	}

	public Person(String xri, String xriParent, String actualXriLinkContract) {
		super(xri, xriParent, actualXriLinkContract);
	}

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
	@Override
	public String toString() {
		// Wraps only the superclass string, since Person declares no fields.
		return String.format("Person [toString()=%s]", super.toString());
	}

}
