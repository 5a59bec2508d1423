/*
 * Declares a serializable writer for a property: set stores a value on a target, and the other
 * methods expose the backing reflective Method and its name.
 */
package org.eldaro.oxmodel.manager.property;

import java.io.Serializable;
import java.lang.reflect.Method;

import org.eldaro.oxmodel.manager.exception.BaseMappingException;

public interface Setter extends Serializable {

    public void set(Object target, Object value) throws BaseMappingException;

    public String getMethodName();

    public Method getMethod();

}
