package org.xdi.graphmodel.usage;

import java.util.ArrayList;
import java.util.List;

import org.xdi.graphmodel.api.graph.XdiStatement;
import org.xdi.graphmodel.api.operation.Operation;
import org.xdi.graphmodel.impl.XdiStatementImpl;

/**
 * Stand-in for the XDI graph-model client library (stubs/, see README.md): builds a message as statements.
 */
public class RequestGenerator {

	static final String MESSAGE = "$msg";
	static final String TOKEN = "$token";

	/**
	 * The message names the sender, the graph, the link contract and the access token, then has
	 * one statement per operation, "$msg$do/$add/(target)"; values stand in parentheses, so
	 * their slashes don't split the statement.
	 */
	public static List<XdiStatement> createRequest(String p_sender, String p_graphId, String p_linkContract, String p_accessToken, Operation... p_operations) {
		List<XdiStatement> result = new ArrayList<XdiStatement>();
		result.add(XdiStatementImpl.valueOf(MESSAGE + "/$from/(" + p_sender + ")"));
		result.add(XdiStatementImpl.valueOf(MESSAGE + "/$to/(" + p_graphId + ")"));
		result.add(XdiStatementImpl.valueOf(MESSAGE + "/$do/(" + p_linkContract + ")"));
		result.add(XdiStatementImpl.valueOf(MESSAGE + "/" + TOKEN + "/(data:," + (p_accessToken == null ? "" : p_accessToken) + ")"));
		for (Operation operation : p_operations) {
			result.add(XdiStatementImpl.valueOf(MESSAGE + "$do/" + operation.getOperationXri() + "/(" + operation.getTarget() + ")"));
		}

		return result;
	}
}
