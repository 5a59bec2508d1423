/*
 * OxPlus is an unindexed XriNode whose only state of its own is a list of SchoolClass entries
 * under the "*class" subcontext. Its constructors just forward to XriNode.
 */
package org.eldaro.oxmodel.model.room;

import java.util.List;

import org.eldaro.oxmodel.annotation.xdi.Context;
import org.eldaro.oxmodel.annotation.xdi.IndexType;
import org.eldaro.oxmodel.annotation.xdi.SubContext;
import org.eldaro.oxmodel.manager.model.base.XriNode;

@Context(indexType = IndexType.NONE)
public class OxPlus extends XriNode {

    /**
     * Stays null until setSchoolClasses is called; no constructor fills it.
     */
    @SubContext(name = "*class")
    private List<SchoolClass> schoolClasses;

    public OxPlus() {
    }

    public OxPlus(String xri) {
        super(xri, null);
    }

    public OxPlus(String xri, String xriParent) {
        super(xri, xriParent);
    }

	/**
	 * Forwards the actual link contract XRI to the three-argument XriNode constructor.
	 */
	public OxPlus(String xri, String xriParent, String actualXriLinkContract) {
		super(xri, xriParent, actualXriLinkContract);
	}

	/**
	 * @return the schoolClasses
	 */
	public List<SchoolClass> getSchoolClasses() {
		return schoolClasses;
	}

	/**
	 * @param schoolClasses the schoolClasses to set
	 */
	public void setSchoolClasses(List<SchoolClass> schoolClasses) {
		this.schoolClasses = schoolClasses;
	}

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
	@Override
	public String toString() {
		return String.format("OxPlus [schoolClasses=%s, toString()=%s]", schoolClasses, super.toString());
	}

}
