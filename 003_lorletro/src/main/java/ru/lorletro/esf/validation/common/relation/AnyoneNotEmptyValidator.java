/*
 * Passes as soon as any listed field is non-empty according to FieldUtils.fieldNotEmpty. Otherwise
 * it fails and leaves the default violation in place.
 */
package ru.lorletro.esf.validation.common.relation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import ru.lorletro.core.validation.common.FieldUtils;

public class AnyoneNotEmptyValidator implements ConstraintValidator<AnyoneNotEmpty, Object> {

    private String[] fields;

    @Override
    public void initialize(AnyoneNotEmpty constraintAnnotation) {
        this.fields = constraintAnnotation.fields();
    }

    @Override
    public boolean isValid(Object object, ConstraintValidatorContext context) {
        for (String field : fields) {
            if (FieldUtils.fieldNotEmpty(object, field)) {
                return true;
            }
        }
        // An empty fields array also ends here, so that configuration always fails.
        return false;
    }
}
