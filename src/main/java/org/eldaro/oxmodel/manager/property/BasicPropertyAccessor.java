/*
 * Turns a property name into public accessor methods by bean naming and wraps each found Method in
 * a getter or setter that calls it by reflection. A getter is sought first as getX, then as isX,
 * with no parameters. A setter is sought as setX with exactly one parameter. A failed lookup
 * raises PropertyNotFoundException, and any failure while calling the method is wrapped in a
 * MappingException that names the class and method.
 */
package org.eldaro.oxmodel.manager.property;

import java.lang.reflect.Method;

import org.eldaro.oxmodel.manager.exception.MappingException;
import org.eldaro.oxmodel.manager.exception.PropertyNotFoundException;

/**
 * Finds a property's public getX/isX and setX methods, and reads or writes the property through
 * them.
 */
public class BasicPropertyAccessor implements PropertyAccessor {

	public Getter getGetter(Class<?> clazz, String propertyName) throws PropertyNotFoundException {
		String suffix = capitalize(propertyName);
		Method method = findMethod(clazz, "get" + suffix, 0);
		if (method == null) {
			// isX is tried only when no public zero-argument getX exists, so getX wins when a
			// class has both.
			method = findMethod(clazz, "is" + suffix, 0);
		}
		if (method == null) {
			throw new PropertyNotFoundException(String.format("Could not find a getter for '%s' in class '%s'", propertyName, clazz.getName()));
		}

		return new BasicGetter(method);
	}

	public Setter getSetter(Class<?> clazz, String propertyName) throws PropertyNotFoundException {
		Method method = findMethod(clazz, "set" + capitalize(propertyName), 1);
		if (method == null) {
			throw new PropertyNotFoundException(String.format("Could not find a setter for '%s' in class '%s'", propertyName, clazz.getName()));
		}

		return new BasicSetter(method);
	}

	/**
	 * Only the first character is upper-cased, so "xriParent" becomes "XriParent" and getXriParent
	 * is sought. An empty name throws StringIndexOutOfBoundsException from charAt.
	 */
	private static String capitalize(String propertyName) {
		return Character.toUpperCase(propertyName.charAt(0)) + propertyName.substring(1);
	}

	/**
	 * Searches public methods only, inherited ones included. It matches by name and parameter
	 * count but not by parameter type. If there are overloads with the same count, it takes the
	 * first one getMethods returns, and that order is not specified.
	 */
	private static Method findMethod(Class<?> clazz, String methodName, int parameterCount) {
		for (Method method : clazz.getMethods()) {
			if (method.getName().equals(methodName) && (method.getParameterTypes().length == parameterCount)) {
				return method;
			}
		}

		return null;
	}

	public static final class BasicGetter implements Getter {

		private static final long serialVersionUID = 6013462379105281763L;

		private final Method method;

		private BasicGetter(Method method) {
			this.method = method;
		}

		public Object get(Object target) throws MappingException {
			try {
				return method.invoke(target);
			} catch (Exception ex) {
				throw new MappingException(String.format("Failed to call '%s.%s'", method.getDeclaringClass().getSimpleName(), method.getName()), ex);
			}
		}

		public Class<?> getReturnType() {
			return method.getReturnType();
		}

		public String getMethodName() {
			return method.getName();
		}

		public Method getMethod() {
			return method;
		}
	}

	public static final class BasicSetter implements Setter {

		private static final long serialVersionUID = -4815126593051839702L;

		private final Method method;

		private BasicSetter(Method method) {
			this.method = method;
		}

		public void set(Object target, Object value) throws MappingException {
			try {
				method.invoke(target, value);
			} catch (Exception ex) {
				throw new MappingException(String.format("Failed to call '%s.%s'", method.getDeclaringClass().getSimpleName(), method.getName()), ex);
			}
		}

		public String getMethodName() {
			return method.getName();
		}

		public Method getMethod() {
			return method;
		}
	}

}
