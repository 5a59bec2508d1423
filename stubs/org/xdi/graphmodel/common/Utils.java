package org.xdi.graphmodel.common;

import java.util.ArrayList;
import java.util.List;

import org.xdi.graphmodel.api.graph.XdiStatement;

/**
 * Stand-in for the XDI graph-model client library (stubs/, see README.md).
 */
public class Utils {

	/**
	 * The statements' text.
	 */
	public static List<String> convert(List<XdiStatement> p_statements) {
		List<String> result = new ArrayList<String>(p_statements.size());
		for (XdiStatement statement : p_statements) {
			result.add(statement.toString());
		}

		return result;
	}
}
