/*
 * Declares a serializable reader for a property: get returns the property's value from a target,
 * and the other methods describe the backing reflective Method.
 */
package org.eldaro.oxmodel.manager.property;

import java.io.Serializable;
import java.lang.reflect.Method;

import org.eldaro.oxmodel.manager.exception.BaseMappingException;

public interface Getter extends Serializable {

    public Object get(Object target) throws BaseMappingException;

    public Class<?> getReturnType();

    public String getMethodName();

    public Method getMethod();

}
