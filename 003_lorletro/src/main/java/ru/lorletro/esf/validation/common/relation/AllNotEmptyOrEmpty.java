/*
 * Class-level constraint, checked by AllNotEmptyOrEmptyValidator: the listed fields must be either
 * all filled or all empty. ConstraintsTest expects a mixed bean to report each listed field, or
 * only the errorNodes names when those are given.
 */
package ru.lorletro.esf.validation.common.relation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import javax.validation.Constraint;
import javax.validation.Payload;

@Documented
@Constraint(validatedBy = AllNotEmptyOrEmptyValidator.class)
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface AllNotEmptyOrEmpty {
    String message() default "Поля должны быть либо все заполнены, либо все пустые";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    String[] fields();

    String[] errorNodes() default {};
}
