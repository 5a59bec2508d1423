/*
 * Facade that forwards each persistence call to a single entry manager supplied at construction.
 * The persist, remove, find and link-contract methods catch that manager's BaseMappingException
 * and rethrow it as a checked XdiException whose message names the operation, keeping the original
 * as its cause. close passes straight through without any translation.
 */
package org.eldaro.oxmodel.manager.persistence;

import java.util.List;

import org.eldaro.oxmodel.manager.exception.BaseMappingException;
import org.eldaro.oxmodel.manager.exception.XdiException;
import org.eldaro.oxmodel.manager.model.base.linkcontract.XriLinkContract;

public class XdiManagerImpl implements XdiManager {

	private AbstractXdiEntryManager xdiEntryManager;

	/**
	 * The constructor is protected, so only this package or subclasses can create instances; every
	 * later call uses this one manager.
	 */
	protected XdiManagerImpl(AbstractXdiEntryManager xdiEntryManager) {
		this.xdiEntryManager = xdiEntryManager;
	}

	@Override
	public void persist(Object entry) throws XdiException {
		try {
			this.xdiEntryManager.persist(entry);
		} catch (BaseMappingException ex) {
			throw new XdiException("Failed to execute add messages", ex);
		}
	}

	@Override
	public void remove(Object entry) throws XdiException {
		try {
			this.xdiEntryManager.remove(entry);
		} catch (BaseMappingException ex) {
			throw new XdiException("Failed to execute del messages", ex);
		}
	}

	@Override
	public <T> T find(Class<T> entryClass, Object primaryKey) throws XdiException {
		try {
			// The explicit type argument keeps the result typed as T. For example, passing
			// XriSubContext.class yields an XriSubContext without a cast.
			return this.xdiEntryManager.<T> find(entryClass, primaryKey);
		} catch (BaseMappingException ex) {
			throw new XdiException("Failed to execute get messages", ex);
		}
	}

	@Override
	public void close() {
		// No catch here, so anything close throws reaches the caller unchanged.
		this.xdiEntryManager.close();
	}

	@Override
	public <T> List<XriLinkContract> generateDefaultLinkContracts(Class<T> entryClass, String... params) throws XdiException {
		try {
			// The varargs params arrive as one array and are handed on unchanged.
			return this.xdiEntryManager.generateDefaultLinkContracts(entryClass, params);
		} catch (BaseMappingException ex) {
			throw new XdiException("Failed to generate default link contracts", ex);
		}
	}

}
