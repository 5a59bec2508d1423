package org.xdi.graphmodel.impl.operation;

import org.xdi.graphmodel.api.operation.Operation;

/**
 * Stand-in for the XDI graph-model client library (stubs/, see README.md): the operation XRI and the target's text. The message XRI may be null: the request
 * then names the operation under its own message.
 */
abstract class BaseOperation implements Operation {
	private final String m_operationXri;
	private final String m_target;

	BaseOperation(String p_operationXri, Object p_target) {
		m_operationXri = p_operationXri;
		m_target = String.valueOf(p_target);
	}

	public String getOperationXri() {
		return m_operationXri;
	}

	public String getTarget() {
		return m_target;
	}
}
