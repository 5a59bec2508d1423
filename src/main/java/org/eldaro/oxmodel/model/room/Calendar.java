package org.eldaro.oxmodel.model.room;

import org.eldaro.oxmodel.annotation.xdi.Context;
import org.eldaro.oxmodel.annotation.xdi.IndexType;
import org.eldaro.oxmodel.manager.model.base.XriNode;

/**
 * Context node below a room; it carries only the XriNode properties.
 */
@Context(indexType = IndexType.AUTO_INCREMENT)
public class Calendar extends XriNode {

	/**
	 * Fixed so that instances serialized earlier can still be read after the class changes.
	 */
	private static final long serialVersionUID = 13918508026069L;

}
