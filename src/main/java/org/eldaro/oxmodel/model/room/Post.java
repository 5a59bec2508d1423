/*
 * Post is an XriNode marked for auto-increment indexing. Its only state of its own is a list of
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
public class Post extends XriNode {

    /**
     * Declares three attributes: date as DATE, and text and author as LITERAL. Because of the
     * wildcard type, callers cannot add non-null elements through the getter.
     */
    @AttributeList(
            attribute = {
                    @Attribute(name = "date", type = AttributeType.DATE),
                    @Attribute(name = "text", type = AttributeType.LITERAL),
                    @Attribute(name = "author", type = AttributeType.LITERAL)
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
