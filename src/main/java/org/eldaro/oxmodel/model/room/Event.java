/*
 * Event is an XriNode marked for auto-increment indexing. Its only state of its own is a list of
 * mapped attributes.
 */
package org.eldaro.oxmodel.model.room;

import java.util.List;

import org.eldaro.oxmodel.annotation.attribute.Attribute;
import org.eldaro.oxmodel.annotation.attribute.AttributeList;
import org.eldaro.oxmodel.annotation.attribute.AttributeType;
import org.eldaro.oxmodel.annotation.xdi.Context;
import org.eldaro.oxmodel.annotation.xdi.IndexType;
import org.eldaro.oxmodel.manager.model.base.XriNode;
import org.eldaro.oxmodel.manager.model.base.attribute.XriAttribute;

@Context(indexType = IndexType.AUTO_INCREMENT)
public class Event extends XriNode {

    /**
     * Declares three attributes: date as DATE, and name and type as LITERAL. Because of the
     * wildcard type, callers can read elements as XriAttribute but cannot add non-null elements
     * through the getter.
     */
    @AttributeList(
            attribute = {
                    @Attribute(name = "date", type = AttributeType.DATE),
                    @Attribute(name = "name", type = AttributeType.LITERAL),
                    @Attribute(name = "type", type = AttributeType.LITERAL)
            }
    )
    private List<? extends XriAttribute> attributes;

    /**
     * @return the attributes
     */
    public List<? extends XriAttribute> getAttributes() {
        return attributes;
    }

    /**
     * @param attributes the attributes to set
     */
    public void setAttributes(List<? extends XriAttribute> attributes) {
        this.attributes = attributes;
    }

}
