/*
 * Entity type adding no fields or methods to the inherited base class.
 */
package org.eldaro.oxmodel;

import org.eldaro.oxmodel.annotation.Entry;
import org.eldaro.oxmodel.base.BaseEntity;

@Entry
public class DateEventType extends BaseEntity {    
}
