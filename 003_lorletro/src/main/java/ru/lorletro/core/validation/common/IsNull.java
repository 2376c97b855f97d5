/*
 * Declares a Bean Validation constraint for fields, getters and parameters, checked by
 * IsNullValidator. ConstraintsTest expects a non-null value to be reported as "Поле a.b должно
 * быть пустым", with fieldPath inserted.
 */
package ru.lorletro.core.validation.common;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import javax.validation.Constraint;
import javax.validation.Payload;

@Documented
@Constraint(validatedBy = IsNullValidator.class)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface IsNull {
    String message() default "Значение должно быть пустым";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    String fieldPath() default "";
}
