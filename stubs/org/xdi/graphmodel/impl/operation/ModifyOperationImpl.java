package org.xdi.graphmodel.impl.operation;

import org.xdi.graphmodel.api.graph.XdiStatement;
import org.xdi.graphmodel.impl.xri.XriImpl;

/**
 * Stand-in for the XDI graph-model client library (stubs/, see README.md): a $mod operation. The first argument, which
 * the callers leave null, is not used.
 */
public class ModifyOperationImpl extends BaseOperation {
	public ModifyOperationImpl(XriImpl p_messageXri, XdiStatement p_statement) {
		super("$mod", p_statement);
	}
}
