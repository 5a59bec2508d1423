/*
 * Entity type holding a single binary payload as a Blob reference, which stays null until set.
 */
package org.eldaro.oxmodel;

import org.eldaro.oxmodel.annotation.Entry;
import org.eldaro.oxmodel.base.BaseEntity;
import org.eldaro.oxmodel.base.Blob;

@Entry
public class File extends BaseEntity {
	private Blob m_blob;

	public Blob getBlob() {
		return m_blob;
	}
	public void setBlob(Blob p_blob) {
		m_blob = p_blob;
	}
}
