/*
 * Counts the listed fields that FieldUtils.fieldNotEmpty reports as filled and passes only when
 * exactly one is filled. Both zero and several filled fields fail with the default violation.
 */
package ru.lorletro.esf.validation.common.relation;

import java.util.Arrays;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import ru.lorletro.core.validation.common.FieldUtils;

public class OnlyOneExistsValidator implements ConstraintValidator<OnlyOneExists, Object> {

    private String[] fields;

    @Override
    public void initialize(OnlyOneExists constraintAnnotation) {
        this.fields = constraintAnnotation.fields();
    }

    @Override
    public boolean isValid(Object object, ConstraintValidatorContext context) {
        // Every field is checked, and the count does not stop early.
        long count = Arrays.stream(fields).filter(field -> FieldUtils.fieldNotEmpty(object, field)).count();
        return count == 1;
    }
}
