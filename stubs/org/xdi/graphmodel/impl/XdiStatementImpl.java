package org.xdi.graphmodel.impl;

import org.xdi.graphmodel.api.graph.XdiStatement;

/**
 * Stand-in for the XDI graph-model client library (stubs/, see README.md): a statement parsed from its text.
 */
public class XdiStatementImpl implements XdiStatement {
	private final String m_text;
	private final String m_subject;
	private final String m_predicate;
	private final String m_object;

	private XdiStatementImpl(String p_text, String p_subject, String p_predicate, String p_object) {
		m_text = p_text;
		m_subject = p_subject;
		m_predicate = p_predicate;
		m_object = p_object;
	}

	/**
	 * Splits the text at the first two slashes that stand outside parentheses, since objects such
	 * as "(data:,senderInGraph(@!1111/manager))" hold slashes. Anything but three non-empty parts
	 * throws IllegalArgumentException.
	 */
	public static XdiStatementImpl valueOf(String p_text) {
		int[] slashes = new int[2];
		int found = 0;
		int depth = 0;
		for (int i = 0; (p_text != null) && (i < p_text.length()) && (found < 2); i++) {
			char c = p_text.charAt(i);
			if (c == '(') {
				depth++;
			} else if (c == ')') {
				depth--;
			} else if ((c == '/') && (depth == 0)) {
				slashes[found++] = i;
			}
		}
		if ((found < 2) || (slashes[0] == 0) || (slashes[1] == slashes[0] + 1) || (slashes[1] == p_text.length() - 1)) {
			throw new IllegalArgumentException("Not an XDI statement: " + p_text);
		}

		return new XdiStatementImpl(p_text, p_text.substring(0, slashes[0]), p_text.substring(slashes[0] + 1, slashes[1]), p_text.substring(slashes[1] + 1));
	}

	public String getSubject() {
		return m_subject;
	}

	public String getPredicate() {
		return m_predicate;
	}

	public String getObject() {
		return m_object;
	}

	@Override
	public String toString() {
		return m_text;
	}
}
