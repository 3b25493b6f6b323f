/*
 * Stand-in for the field-name annotation of the renamed JSON library under json.core.mapping: the
 * JSON name of a bean property.
 */
package json.core.mapping.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface JsonKey {
    String name();
}
