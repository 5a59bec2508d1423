package org.xdi.graphmodel.api.operation;

/**
 * Stand-in for the XDI graph-model client library (stubs/, see README.md): one operation of a message, such as "$add", on its target, a statement or an XRI.
 */
public interface Operation {
	String getOperationXri();
	String getTarget();
}
