/*
 * Class-level constraint, checked by MultiplicationOfValidator, comparing resultField with the
 * product of multiplyFields. ConstraintsTest expects the following with scale "0": 2.5 times 3
 * rounds half up to 8, so a total of 8 passes and 7.5 fails. All-null factors skip the check, but
 * a single null factor fails.
 */
package ru.lorletro.esf.validation.common.clazz;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import javax.validation.Constraint;
import javax.validation.Payload;

@Documented
@Constraint(validatedBy = MultiplicationOfValidator.class)
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface MultiplicationOf {
    String message() default "Произведение полей не равно значению результирующего поля";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    String resultField();

    String[] multiplyFields();

    String scale() default "";

    // Defaults to false. ConstraintsTest never sets it.
    boolean checkOnNullMultiplyFields() default false;
}
