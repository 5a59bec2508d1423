package org.xdi.graphmodel.api.graph;

/**
 * Stand-in for the XDI graph-model client library (stubs/, see README.md): an XDI statement "subject/predicate/object"; toString() gives its text.
 */
public interface XdiStatement {
	String getSubject();
	String getPredicate();
	String getObject();
}
