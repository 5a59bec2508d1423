package org.eldaro.oxmodel.manager.util;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eldaro.oxmodel.manager.exception.PropertyNotFoundException;
import org.eldaro.oxmodel.manager.persistence.proxy.XdiProxy;
import org.eldaro.oxmodel.manager.property.BasicPropertyAccessor;
import org.eldaro.oxmodel.manager.property.Getter;
import org.eldaro.oxmodel.manager.property.PropertyAccessor;
import org.eldaro.oxmodel.manager.property.Setter;

/**
 * Reflection helpers for the mapping code. Annotations are looked up along the whole class
 * hierarchy, from the class itself up, because entries are often cglib subclasses and XriNode's
 * annotated fields are inherited.
 */
public class ReflectHelper {

	private static final PropertyAccessor PROPERTY_ACCESSOR = new BasicPropertyAccessor();

	/**
	 * Annotations of the given types on the class and its superclasses.
	 */
	public static List<Annotation> getClassAnnotations(Class<?> clazz, Class<?>... annotationTypes) {
		List<Annotation> result = new ArrayList<Annotation>();
		// This walks from the class up to Object, and annotations on interfaces are not collected.
		for (Class<?> current = clazz; current != null; current = current.getSuperclass()) {
			// getDeclaredAnnotations() skips inherited ones, so an @Inherited annotation is
			// counted only on the class that declares it.
			result.addAll(filterAnnotations(current.getDeclaredAnnotations(), annotationTypes));
		}

		return result;
	}

	/**
	 * Fields of the class and its superclasses that carry annotations of the given types, each with
	 * those annotations, in declaration order.
	 */
	public static Map<Field, List<Annotation>> getPropertiesAnnotations(Class<?> clazz, Class<?>... annotationTypes) {
		Map<Field, List<Annotation>> result = new LinkedHashMap<Field, List<Annotation>>();
		// Fields of the class come before those of its superclasses, and private fields are
		// included.
		for (Class<?> current = clazz; current != null; current = current.getSuperclass()) {
			for (Field field : current.getDeclaredFields()) {
				List<Annotation> annotations = filterAnnotations(field.getDeclaredAnnotations(), annotationTypes);
				// Fields with none of the requested annotations are left out.
				if (annotations.size() > 0) {
					result.put(field, annotations);
				}
			}
		}

		return result;
	}

	private static List<Annotation> filterAnnotations(Annotation[] annotations, Class<?>... annotationTypes) {
		List<Annotation> result = new ArrayList<Annotation>();
		for (Annotation annotation : annotations) {
			if (isOfType(annotation, annotationTypes)) {
				result.add(annotation);
			}
		}

		return result;
	}

	private static boolean isOfType(Annotation annotation, Class<?>... annotationTypes) {
		// With no annotation types given nothing matches, so the callers return empty lists.
		for (Class<?> annotationType : annotationTypes) {
			if (annotationType.isInstance(annotation)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * The first annotation of the given type, or null.
	 */
	public static Annotation getAnnotationByType(List<Annotation> annotations, Class<?> annotationType) {
		for (Annotation annotation : annotations) {
			if (annotationType.isInstance(annotation)) {
				return annotation;
			}
		}

		return null;
	}

	/**
	 * Whether clazz is baseClass or one of its subtypes.
	 */
	public static boolean assignableFrom(Class<?> clazz, Class<?> baseClass) {
		return baseClass.isAssignableFrom(clazz);
	}

	/**
	 * Element type of List<X> or List<? extends X>; Object when it can't be determined.
	 */
	public static Class<?> getListType(Type listType) {
		if (listType instanceof ParameterizedType) {
			// Only the first type argument is read. List<? extends XriNode> gives XriNode, while
			// List<List<X>> or a type variable gives Object.
			Type elementType = ((ParameterizedType) listType).getActualTypeArguments()[0];
			if (elementType instanceof WildcardType) {
				elementType = ((WildcardType) elementType).getUpperBounds()[0];
			}
			if (elementType instanceof Class) {
				return (Class<?>) elementType;
			}
		}

		return Object.class;
	}

	public static Class<?> getListType(Getter getter) {
		return getListType(getter.getMethod().getGenericReturnType());
	}

	public static Class<?> getGetterType(Getter getter) {
		return getter.getReturnType();
	}

	public static Class<?> getSetterType(Setter setter) {
		// findMethod accepts only one-parameter setters, so index 0 always exists.
		return setter.getMethod().getParameterTypes()[0];
	}

	/**
	 * Element type of a List setter, else its parameter type.
	 */
	public static Class<?> getSetterBaseType(Setter setter) {
		Class<?> setterType = getSetterType(setter);
		// Note the argument order: this asks whether the parameter type is List or a subtype of
		// it, such as ArrayList.
		if (assignableFrom(setterType, List.class)) {
			return getListType(setter.getMethod().getGenericParameterTypes()[0]);
		}

		return setterType;
	}

	public static Getter getGetter(Class<?> clazz, String propertyName) throws PropertyNotFoundException {
		return PROPERTY_ACCESSOR.getGetter(getProxiedClass(clazz), propertyName);
	}

	public static Setter getSetter(Class<?> clazz, String propertyName) throws PropertyNotFoundException {
		return PROPERTY_ACCESSOR.getSetter(getProxiedClass(clazz), propertyName);
	}

	/**
	 * A proxy's overriding methods lose their generic types, so a proxy's properties are looked up
	 * on the class it extends; invoked on the proxy, those methods still run through it.
	 */
	private static Class<?> getProxiedClass(Class<?> clazz) {
		// Only one level is stripped, giving the proxy's direct superclass.
		return XdiProxy.class.isAssignableFrom(clazz) ? clazz.getSuperclass() : clazz;
	}

}
