/*
 * Holds one named attribute value, which is a String or a Date, with an optional version. The
 * mapping code reads and writes an entry's attributes through these getters and setters. The copy
 * constructor gives a separate holder with the same name, value and version.
 */
package org.eldaro.oxmodel.manager.model.base.attribute;

import java.io.Serializable;

/**
 * Basic model object for XRI attribute: its name, its value (a String or a Date) and version
 * 
 */
public class XriAttribute implements Serializable {

	private static final long serialVersionUID = 2740651832471529817L;

	private String name;
	private Object value;
	private String version;

	public XriAttribute() {
	}

	public XriAttribute(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	/**
	 * Only references are copied, so a mutable value such as a Date stays shared with the source
	 * object.
	 */
	public XriAttribute(XriAttribute xriAttribute) {
		this(xriAttribute.getName(), xriAttribute.getValue());
		this.version = xriAttribute.getVersion();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	@Override
	public String toString() {
		return String.format("XriAttribute [name=%s, value=%s, version=%s]", name, value, version);
	}
}
