/*
 * Pairs a property name with its list of annotations. compareTo looks only at names, so sorting
 * orders properties alphabetically, and two instances for the same name compare as equal whatever
 * their annotations.
 */
package org.eldaro.oxmodel.manager.property;

import java.lang.annotation.Annotation;
import java.util.List;

/**
 * A property's name with the mapping annotations it carries; ordered by property name.
 */
public class PropertyAnnotation implements Comparable<PropertyAnnotation> {

	private String propertyName;
	private List<Annotation> annotations;

	public PropertyAnnotation(String propertyName, List<Annotation> annotations) {
		this.propertyName = propertyName;
		this.annotations = annotations;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public List<Annotation> getAnnotations() {
		return annotations;
	}

	public int compareTo(PropertyAnnotation other) {
		return propertyName.compareTo(other.propertyName);
	}

}
