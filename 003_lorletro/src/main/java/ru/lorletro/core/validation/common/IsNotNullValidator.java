/*
 * Bean Validation check that accepts a value only when the inherited isNull test says it is not
 * null. When the annotation gives a non-blank fieldPath, the rejection also carries a not-null
 * message built for that path.
 */
package ru.lorletro.core.validation.common;

import javax.validation.ConstraintValidatorContext;

import org.apache.commons.lang3.StringUtils;

public class IsNotNullValidator extends ObjectNullValidator<IsNotNull, Object> {
    private String fieldPath;

    @Override
    public void initialize(IsNotNull constraintAnnotation) {
        this.fieldPath = constraintAnnotation.fieldPath();
    }

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {
        if (isNull(value)) {
            // A blank or empty fieldPath skips the custom message and just returns false, so the
            // constraint's default message is reported.
            if (StringUtils.isNotBlank(fieldPath)) {
                return setupContextWithValidationError(context, generateNotNullFieldMessage(fieldPath));
            }
            return false;
        }
        return true;
    }
}
