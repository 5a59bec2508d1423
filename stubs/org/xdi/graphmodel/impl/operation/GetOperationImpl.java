package org.xdi.graphmodel.impl.operation;

import org.xdi.graphmodel.impl.xri.XriImpl;

/**
 * Stand-in for the XDI graph-model client library (stubs/, see README.md): a $get operation. The first argument, which
 * the callers leave null, is not used.
 */
public class GetOperationImpl extends BaseOperation {
	public GetOperationImpl(XriImpl p_messageXri, XriImpl p_xri) {
		super("$get", p_xri);
	}
}
