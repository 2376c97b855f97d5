/*
 * Counts the filled fields among those listed in the AnyoneNotEmpty annotation it is bound to. It
 * passes when at most one is filled, so all empty also passes.
 */
package ru.lorletro.esf.validation.common.relation;

import java.util.Arrays;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import ru.lorletro.core.validation.common.FieldUtils;

public class OnlyOneOrEmptyValidator implements ConstraintValidator<AnyoneNotEmpty, Object> {

    private String[] fields;

    @Override
    public void initialize(AnyoneNotEmpty constraintAnnotation) {
        this.fields = constraintAnnotation.fields();
    }

    @Override
    public boolean isValid(Object object, ConstraintValidatorContext context) {
        long count = Arrays.stream(fields).filter(field -> FieldUtils.fieldNotEmpty(object, field)).count();
        // Example: for fields {a, b, c}, only b filled gives count 1 and passes, while a and c
        // filled gives 2 and fails.
        return count <= 1;
    }
}
