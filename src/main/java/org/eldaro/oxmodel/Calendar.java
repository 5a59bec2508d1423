/*
 * Declares an entity type that adds no fields to its base class.
 */
package org.eldaro.oxmodel;

import org.eldaro.oxmodel.annotation.Entry;
import org.eldaro.oxmodel.base.BaseEntity;

@Entry
public class Calendar extends BaseEntity {
}
