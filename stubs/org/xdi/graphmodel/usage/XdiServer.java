package org.xdi.graphmodel.usage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.xdi.graphmodel.api.graph.XdiStatement;
import org.xdi.graphmodel.impl.XdiStatementImpl;

/**
 * Stand-in for the XDI server (stubs/, see README.md): one in-memory graph for each server URI,
 * kept for as long as the JVM runs. It applies a message's operations in order and answers with
 * a JSON array of lines; a refused message or operation gets a line beginning with "$false".
 */
class XdiServer {

	private static final String DATA = "(data:,";
	private static final Map<String, XdiServer> SERVERS = new HashMap<String, XdiServer>();

	private final List<XdiStatement> m_graph = new ArrayList<XdiStatement>();

	static synchronized XdiServer forUri(String p_serverUri) {
		XdiServer server = SERVERS.get(p_serverUri);
		if (server == null) {
			server = new XdiServer();
			SERVERS.put(p_serverUri, server);
		}

		return server;
	}

	@SuppressWarnings("unchecked")
	synchronized String handle(List<String> p_messages) {
		List<XdiStatement> message = new ArrayList<XdiStatement>();
		String token = "";
		for (String line : p_messages) {
			XdiStatement statement = XdiStatementImpl.valueOf(line);
			message.add(statement);
			if (RequestGenerator.TOKEN.equals(statement.getPredicate())) {
				token = statement.getObject().substring(DATA.length(), statement.getObject().length() - 1);
			}
		}

		JSONArray answer = new JSONArray();
		if (token.isEmpty()) {
			answer.add("$false: no access token");
			return answer.toJSONString();
		}

		for (XdiStatement statement : message) {
			if (statement.getSubject().equals(RequestGenerator.MESSAGE + "$do")) {
				apply(statement.getPredicate(), unwrap(statement.getObject()), answer);
			}
		}

		return answer.toJSONString();
	}

	private void apply(String p_operation, String p_target, List<String> p_answer) {
		if ("$add".equals(p_operation)) {
			if (!contains(p_target)) {
				m_graph.add(XdiStatementImpl.valueOf(p_target));
			}
		} else if ("$get".equals(p_operation)) {
			for (XdiStatement stored : m_graph) {
				if (stored.getSubject().startsWith(p_target)) {
					p_answer.add(stored.toString());
				}
			}
		} else if ("$mod".equals(p_operation)) {
			XdiStatement statement = XdiStatementImpl.valueOf(p_target);
			boolean modified = false;
			for (int i = 0; i < m_graph.size(); i++) {
				XdiStatement stored = m_graph.get(i);
				if (stored.getSubject().equals(statement.getSubject()) && stored.getPredicate().equals(statement.getPredicate())) {
					m_graph.set(i, statement);
					modified = true;
				}
			}
			if (!modified) {
				p_answer.add("$false: nothing to modify: " + p_target);
			}
		} else if ("$del".equals(p_operation)) {
			if (!delete(p_target)) {
				p_answer.add("$false: nothing to delete: " + p_target);
			}
		} else {
			p_answer.add("$false: unknown operation " + p_operation);
		}
	}

	/**
	 * Deletes a statement, where an empty data literal matches any value; or, for a bare XRI, the
	 * context statement that made it and every statement whose subject starts with it.
	 */
	private boolean delete(String p_target) {
		XdiStatement statement = null;
		try {
			statement = XdiStatementImpl.valueOf(p_target);
		} catch (IllegalArgumentException ex) {
			// A bare XRI
		}

		boolean deleted = false;
		for (Iterator<XdiStatement> it = m_graph.iterator(); it.hasNext();) {
			XdiStatement stored = it.next();
			boolean matches;
			if (statement != null) {
				matches = stored.getSubject().equals(statement.getSubject()) && stored.getPredicate().equals(statement.getPredicate())
						&& (stored.getObject().equals(statement.getObject()) || (statement.getObject().equals(DATA + ")") && stored.getObject().startsWith(DATA)));
			} else {
				String context = "()".equals(stored.getSubject()) ? stored.getObject() : stored.getSubject() + stored.getObject();
				matches = ("()".equals(stored.getPredicate()) && context.equals(p_target)) || stored.getSubject().startsWith(p_target);
			}
			if (matches) {
				it.remove();
				deleted = true;
			}
		}

		return deleted;
	}

	private boolean contains(String p_statement) {
		for (XdiStatement stored : m_graph) {
			if (stored.toString().equals(p_statement)) {
				return true;
			}
		}

		return false;
	}

	private static String unwrap(String p_object) {
		return p_object.substring(1, p_object.length() - 1);
	}
}
