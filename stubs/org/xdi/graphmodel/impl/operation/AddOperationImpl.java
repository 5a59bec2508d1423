package org.xdi.graphmodel.impl.operation;

import org.xdi.graphmodel.api.graph.XdiStatement;
import org.xdi.graphmodel.impl.xri.XriImpl;

/**
 * Stand-in for the XDI graph-model client library (stubs/, see README.md): a $add operation. The first argument, which
 * the callers leave null, is not used.
 */
public class AddOperationImpl extends BaseOperation {
	public AddOperationImpl(XriImpl p_messageXri, XdiStatement p_statement) {
		super("$add", p_statement);
	}
}
