/*
 * Requires a field to be non-empty when the target field is filled and its string length equals
 * the configured targetFieldLength. Violations go to each path that fieldNotEmpty records for the
 * checked field, with the default violation disabled.
 */
package ru.lorletro.esf.validation.common.relation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import ru.lorletro.core.validation.common.FieldUtils;
import ru.lorletro.core.validation.common.PathInfo;

public class NotEmptyIfTargetFieldLengthEqualsValidator implements ConstraintValidator<NotEmptyIfTargetFieldLengthEquals, Object> {

    private String fieldName;
    private String targetFieldName;
    private int targetFieldLength;
    private String message;

    @Override
    public void initialize(NotEmptyIfTargetFieldLengthEquals constraintAnnotation) {
        this.fieldName = constraintAnnotation.field();
        this.targetFieldName = constraintAnnotation.targetField();
        this.targetFieldLength = constraintAnnotation.targetFieldLength();
        this.message = constraintAnnotation.message();
    }

    @Override
    public boolean isValid(Object object, ConstraintValidatorContext context) {
        context.disableDefaultConstraintViolation();
        // The non-empty check keeps a null target away from the cast and length call below.
        if (FieldUtils.fieldNotEmpty(object, targetFieldName)) {
            // The target must hold a String for this cast.
            String targetFieldValue = (String) FieldUtils.getFieldValue(object, targetFieldName);
            // Example: with targetFieldLength 12, a 12-character target makes the field required,
            // while an 11- or 13-character target passes.
            if (targetFieldValue.length() == targetFieldLength) {
                PathInfo pathInfo = new PathInfo();
                if (!FieldUtils.fieldNotEmpty(object, fieldName, pathInfo)) {
                    for (String path : pathInfo.getPaths()) {
                        context.buildConstraintViolationWithTemplate(message).addPropertyNode(path).addConstraintViolation();
                    }
                    return false;
                }
                return true;
            }
        }
        // Any other length, or an empty target, imposes no requirement.
        return true;
    }
}
