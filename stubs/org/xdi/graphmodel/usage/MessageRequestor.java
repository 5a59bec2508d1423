package org.xdi.graphmodel.usage;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Stand-in for the XDI graph-model client library (stubs/, see README.md): hands messages to the in-memory XDI server stand-in, XdiServer, with no network.
 */
public class MessageRequestor {

	/**
	 * The server's answer lines, which cross as a JSON array. A missing or malformed URI is an
	 * IOException.
	 */
	public static List<String> sendRequest2(String p_serverUri, List<String> p_messages) throws IOException, ParseException {
		try {
			if ((p_serverUri == null) || (new URI(p_serverUri).getHost() == null)) {
				throw new IOException("No XDI server at: " + p_serverUri);
			}
		} catch (URISyntaxException ex) {
			throw new IOException(ex.getMessage(), ex);
		}

		String answer = XdiServer.forUri(p_serverUri).handle(p_messages);
		List<String> result = new ArrayList<String>();
		for (Object line : (List<?>) new JSONParser().parse(answer)) {
			result.add((String) line);
		}

		return result;
	}
}
