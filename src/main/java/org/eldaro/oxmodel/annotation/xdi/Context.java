/*
 * Class-level annotation retained at runtime so that reflection can find it on model types.
 */
package org.eldaro.oxmodel.annotation.xdi;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface Context {
	// When left unset, this is AUTO_INCREMENT.
	IndexType indexType() default IndexType.AUTO_INCREMENT;
}
