/*
 * Sends mapped entry changes and lookups to an XDI server as message batches. The messages of each
 * XdiRequest become operations of that request's single type. They are wrapped with the context's
 * sender, graph, link contract and an access token, converted to strings and posted, and the
 * server's reply lines are returned. Tokens come from a TokenManager owned by this instance, so
 * each new instance starts with an empty token cache, and close must be called to stop its
 * scheduler.
 */
package org.eldaro.oxmodel.manager.persistence;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.simple.parser.ParseException;
import org.eldaro.oxmodel.annotation.rule.condition.OperationType;
import org.eldaro.oxmodel.manager.exception.EntryPersistenceException;
import org.eldaro.oxmodel.manager.exception.MappingException;
import org.eldaro.oxmodel.manager.model.base.XriNode;
import org.eldaro.oxmodel.manager.util.OperationHelper;
import org.eldaro.oxmodel.model.room.Organization;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xdi.graphmodel.api.graph.XdiStatement;
import org.xdi.graphmodel.api.operation.Operation;
import org.xdi.graphmodel.common.Utils;
import org.xdi.graphmodel.usage.MessageRequestor;
import org.xdi.graphmodel.usage.RequestGenerator;

public class XdiEntryManager extends AbstractXdiEntryManager {

	private static final Logger log = LoggerFactory.getLogger(XdiEntryManager.class);
	
	private static final String TEST_TOKEN = "testtoken";

	private final Context m_context;
	private final TokenManager m_tokenManager;
	
	/**
	 * Takes the fixed test token in test mode, otherwise a fresh one from TokenManager. IO and
	 * parse failures are thrown as EntryPersistenceException.
	 */
	private List<String> executeXdiMessages(String p_linkContract, Operation... p_operations) {
		try {
			String accessToken;
			if (m_context.isServerTestMode()) {
				accessToken = TEST_TOKEN;
			} else {
				// A failed fetch yields an empty string, which is passed on as the token rather
				// than stopping the send.
				accessToken = m_tokenManager.retrieveToken();
			}

			List<XdiStatement> request = RequestGenerator.createRequest(m_context.getSender(), m_context.getGraphId(), p_linkContract, accessToken, p_operations);
			List<String> serverMessages = Utils.convert(request);
			log.debug("Attempting to send next messages to server: {}", toNewLinesList(serverMessages, false));
			return MessageRequestor.sendRequest2(m_context.getServerUri(), serverMessages);
		} catch (IOException ex) {
			throw new EntryPersistenceException(String.format("Failed to send XDI messages to '%s'", m_context.getServerUri()), ex);
		} catch (ParseException ex) {
			throw new EntryPersistenceException(String.format("Failed to parse XDI server reply from '%s'", m_context.getServerUri()), ex);
		}
	}

    /**
     * The context must already hold its authorize and token URIs, since the TokenManager built
     * here reads them at once and keeps them.
     */
    public XdiEntryManager(Class<? extends XriNode> rootXdiEntryClazz, Context p_context) {
    	super();
    	
		m_context = p_context;
		m_tokenManager = new TokenManager(p_context);
	}

	@Override
    protected List<String> executeXdiRequest(XdiRequest xdiRequest) {
		// One operation per message, so the array is sized from the message list; an empty list
		// passes an empty operations array on to executeXdiMessages.
		Operation[] operations = new Operation[xdiRequest.getMessages().size()];
		int index = 0;
		for (String xdiMessage : xdiRequest.getMessages()) {
			// The type belongs to the whole request, so every message in it becomes the same kind
			// of operation; a null or unlisted type matches none of the four branches and throws
			// MappingException before anything is sent.
			OperationType type = xdiRequest.getType();

			Operation operation = null;
			if (OperationType.ADD.equals(type)) {
				operation = OperationHelper.createAddOp(xdiMessage);
			} else if (OperationType.MOD.equals(type)) {
				operation = OperationHelper.createModOp(xdiMessage);
			} else if (OperationType.GET.equals(type)) {
				operation = OperationHelper.createGetOp(xdiMessage);
			} else if (OperationType.DEL.equals(type)) {
				operation = OperationHelper.createDelOp(xdiMessage);
			} else {
		        throw new MappingException(String.format("Operation '%s' isn't supported yet", type));
			}
			
			operations[index++] = operation;
		}


		return executeXdiMessages(xdiRequest.getLinkContract(), operations);
    }

    @Override
    protected List<String> executeXdiRequests(List<XdiRequest> xdiRequests) {
		List<String> results = new ArrayList<String>();
		for (XdiRequest xdiRequest : xdiRequests) {
			results.addAll(executeXdiRequest(xdiRequest));
		}

		return results;
    }

	@Override
	protected String generateNewContextNodeIndex(String xdiPath) {
        return null;
    }

	/**
	 * Ends the token manager's scheduler threads.
	 */
	@Override
	public void close() {
		m_tokenManager.destroy();
	}

	/**
	 * Builds a context by hand, sends one GET under the given link contract, prints the raw reply
	 * lines and then closes the manager.
	 */
	public static void main(String[] args) {
		Context context = new Context();
		context.setSender("@!1111!0000!9711");
		context.setGraphId("@!1111!0000!9711");
		context.setAuthorizeUri("http://server.example/oxauth/seam/resource/restv1/oxauth/authorize");
		context.setTokenUri("http://server.example/oxauth/seam/resource/restv1/oxauth/token");
		context.setValidateUri("http://server.example/oxauth/seam/resource/restv1/oxauth/validate");
		context.setClientId("CLIENT_ID_PLACEHOLDER");
		context.setCredentials("CLIENT_ID_PLACEHOLDER:CLIENT_SECRET_PLACEHOLDER");
		context.setRedirectUri("http://server.example/oxServer");
		context.setServerUri("http://server.example/oxServer/ox");
		context.setScope("email read_stream manage_pages");
		context.setState("xyz");
		context.setUserId("sampleuser1");

		XdiEntryManager xdiEntryManager = new XdiEntryManager(Organization.class, context);
		List<String> response = xdiEntryManager.executeXdiMessages("$self$do", OperationHelper.createGetOp("@sampleorg*person*sampleuser1"));
		System.out.println(response);
		xdiEntryManager.close();
	}

}
