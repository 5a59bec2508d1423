package org.eldaro.oxmodel.manager.persistence;

import org.eldaro.oxmodel.model.room.Organization;

/**
 * Gives the XdiManager a caller uses, over an XdiEntryManager for the model's root class.
 */
public class XdiManagerFactory {

	public static XdiManager create(Context context) {
		// Each call builds a new entry manager with its own token cache and scheduler threads.
		return new XdiManagerImpl(new XdiEntryManager(Organization.class, context));
	}

}
