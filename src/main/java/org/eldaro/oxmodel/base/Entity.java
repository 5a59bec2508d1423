/*
 * Minimal contract for model objects: each exposes a string id.
 */
package org.eldaro.oxmodel.base;

public interface Entity {
	public String getId(); 
}
