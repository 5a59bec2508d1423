package org.xdi.graphmodel.impl.operation;

import org.xdi.graphmodel.impl.xri.XriImpl;

/**
 * Stand-in for the XDI graph-model client library (stubs/, see README.md): a $del operation. The first argument, which
 * the callers leave null, is not used.
 */
public class DeleteOperationImpl extends BaseOperation {
	public DeleteOperationImpl(XriImpl p_messageXri, XriImpl p_xri) {
		super("$del", p_xri);
	}
}
