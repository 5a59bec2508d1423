package org.eldaro.oxmodel.annotation.xdi;

/**
 * How the index of a new context node is chosen.
 */
public enum IndexType {
	AUTO_INCREMENT, NONE
}
