/*
 * Marker annotation with no members, applied to each model type here.
 */
package org.eldaro.oxmodel.annotation;

public @interface Entry {

}
