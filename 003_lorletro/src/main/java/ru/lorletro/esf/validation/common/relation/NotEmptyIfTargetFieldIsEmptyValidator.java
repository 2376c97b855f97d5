/*
 * Applies the target-exists rule with the condition reversed: when the target is empty, the field
 * taken from the annotation's checkedField attribute must be filled. Violations are attached to
 * each path fieldNotEmpty recorded for the checked field, and the default violation is disabled.
 */
package ru.lorletro.esf.validation.common.relation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import ru.lorletro.core.validation.common.FieldUtils;
import ru.lorletro.core.validation.common.PathInfo;

/**
 * Если targetField пустое, то поле должно быть не пустым
 */
public class NotEmptyIfTargetFieldIsEmptyValidator implements ConstraintValidator<NotEmptyIfTargetFieldIsEmpty, Object> {

    private String fieldName;
    private String targetFieldName;
    private String message;

    @Override
    public void initialize(NotEmptyIfTargetFieldIsEmpty constraintAnnotation) {
        this.fieldName = constraintAnnotation.checkedField();
        this.targetFieldName = constraintAnnotation.targetField();
        this.message = constraintAnnotation.message();
    }

    @Override
    public boolean isValid(Object object, ConstraintValidatorContext context) {
        context.disableDefaultConstraintViolation();
        // A filled target passes here, and together with the check below this means at least one
        // of the two fields must be non-empty.
        if (FieldUtils.fieldNotEmpty(object, targetFieldName)) {
            return true;
        }
        PathInfo pathInfo = new PathInfo();
        if (FieldUtils.fieldNotEmpty(object, fieldName, pathInfo)) {
            return true;
        }
        for (String path : pathInfo.getPaths()) {
            context.buildConstraintViolationWithTemplate(message).addPropertyNode(path).addConstraintViolation();
        }
        return false;
    }
}
