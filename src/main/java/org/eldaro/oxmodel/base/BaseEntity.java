package org.eldaro.oxmodel.base;

/**
 * Base of the stored entries; holds the id that Manager lookups use.
 */
public class BaseEntity implements Entity {
	/**
	 * Carries no mapping annotation, so persist and find don't read or write it.
	 */
	private String m_id;

	public String getId() {
		return m_id;
	}
	public void setId(String p_id) {
		m_id = p_id;
	}
}
