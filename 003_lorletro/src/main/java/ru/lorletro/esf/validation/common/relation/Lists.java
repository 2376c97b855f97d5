/*
 * Constraint for a class or a list field, checked by ListsValidator, whose rule is chosen by
 * constraint. ConstraintsTest expects EQUALS_SETS to compare element field values ignoring order
 * and duplicates, DISJOINT_SETS to reject shared values, and NOT_EMPTY_ELEMENTS to reject an
 * element whose field is empty.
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
@Constraint(validatedBy = ListsValidator.class)
@Target({ElementType.TYPE, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Lists {
    String message() default "Списки не соответствуют условию";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    String[] lists() default {};

    // Inside this body the simple name Constraint means the nested enum, because a member type
    // shadows the import there. The @Constraint meta-annotation sits outside the body and still
    // resolves to the import.
    Constraint constraint();

    String field() default "";

    String[] errorNodes() default {};

    enum Constraint {
        EQUALS_SETS, DISJOINT_SETS, NOT_EMPTY_ELEMENTS
    }
}
