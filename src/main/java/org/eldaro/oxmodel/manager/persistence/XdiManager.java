package org.eldaro.oxmodel.manager.persistence;

import java.util.List;

import org.eldaro.oxmodel.manager.exception.XdiException;
import org.eldaro.oxmodel.manager.model.base.linkcontract.XriLinkContract;

/**
 * Persists, finds and removes annotated entries in an XDI graph.
 */
public interface XdiManager {

	public void persist(Object entry) throws XdiException;

	public void remove(Object entry) throws XdiException;

	/**
	 * The samples pass an entry object that carries the key's name and parent path, not a plain
	 * key value.
	 */
	public <T> T find(Class<T> entryClass, Object primaryKey) throws XdiException;

	/**
	 * One link contract per rule of the entry class's @LinkContractRules, with {n} in its
	 * expressions replaced by the n-th parameter.
	 */
	public <T> List<XriLinkContract> generateDefaultLinkContracts(Class<T> entryClass, String... params) throws XdiException;

	public void close();

}
