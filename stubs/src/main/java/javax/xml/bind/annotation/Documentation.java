/*
 * Stand-in: a documentation annotation of this name is used by 003_lorletro, but no registry
 * serves an artifact that holds it. It only carries the text; nothing reads it.
 */
package javax.xml.bind.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD, ElementType.METHOD})
public @interface Documentation {
    String value();
}
