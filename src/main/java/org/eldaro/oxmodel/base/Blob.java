/*
 * Wraps a byte array by reference, so getBytes returns the same array that was stored.
 */
package org.eldaro.oxmodel.base;

public class Blob {
	private byte[] m_bytes;

	public Blob(byte[] p_bytes) {
		this.m_bytes = p_bytes;
	}

	public byte[] getBytes() {
		return m_bytes;
	}
	public void setBytes(byte[] p_bytes) {
		this.m_bytes = p_bytes;
	}
}
