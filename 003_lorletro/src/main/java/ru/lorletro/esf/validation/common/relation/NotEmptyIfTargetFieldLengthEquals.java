/*
 * Class-level constraint, checked by NotEmptyIfTargetFieldLengthEqualsValidator: field must be
 * filled when targetField has exactly targetFieldLength characters. With length 3, ConstraintsTest
 * passes a target of abcd and reports an empty field beside abc.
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
@Constraint(validatedBy = NotEmptyIfTargetFieldLengthEqualsValidator.class)
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface NotEmptyIfTargetFieldLengthEquals {
    String message() default "Поле должно быть заполнено";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    String field();

    String targetField();

    int targetFieldLength();
}
