/*
 * Entity type carrying one welcome text, whose field is annotated with the key used for its
 * attribute mapping.
 */
package org.eldaro.oxmodel;

import org.eldaro.oxmodel.annotation.Attribute;
import org.eldaro.oxmodel.annotation.Entry;
import org.eldaro.oxmodel.base.BaseEntity;

@Entry
public class Room extends BaseEntity {
	@Attribute(xri = "$welcomeText")
	private String welcomeText;

	public String getWelcomeText() {
		return welcomeText;
	}
	public void setWelcomeText(String p_welcomeText) {
		welcomeText = p_welcomeText;
	}
}
