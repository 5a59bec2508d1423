package org.xdi.graphmodel.api;

/**
 * Stand-in for the XDI graph-model client library (stubs/, see README.md): the XDI symbols the code names.
 */
public enum Symbols {
	SYNONYM("$is");

	private final String m_value;

	Symbols(String p_value) {
		m_value = p_value;
	}

	public String getValue() {
		return m_value;
	}
}
