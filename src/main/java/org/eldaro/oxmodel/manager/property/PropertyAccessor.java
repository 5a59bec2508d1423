/*
 * Finds the Getter or Setter for a named property of a class, and declares
 * PropertyNotFoundException for lookups that cannot be resolved.
 */
package org.eldaro.oxmodel.manager.property;

import org.eldaro.oxmodel.manager.exception.PropertyNotFoundException;

public interface PropertyAccessor {

    public Getter getGetter(Class<?> clazz, String propertyName) throws PropertyNotFoundException;

    public Setter getSetter(Class<?> clazz, String propertyName) throws PropertyNotFoundException;

}
