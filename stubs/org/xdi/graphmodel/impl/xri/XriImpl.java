package org.xdi.graphmodel.impl.xri;

/**
 * Stand-in for the XDI graph-model client library (stubs/, see README.md): an XRI made of its segments.
 */
public class XriImpl {
	private final String m_xri;

	public XriImpl(String[] p_segments) {
		m_xri = String.join("", p_segments);
	}

	@Override
	public String toString() {
		return m_xri;
	}
}
