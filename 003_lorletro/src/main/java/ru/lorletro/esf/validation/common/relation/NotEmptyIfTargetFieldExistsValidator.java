/*
 * Calls FieldUtils.fieldNotEmpty twice. The first call checks whether the target is present. The
 * second call, with a PathInfo, tests the dependent field and collects the paths where violations
 * are attached.
 */
package ru.lorletro.esf.validation.common.relation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import ru.lorletro.core.validation.common.FieldUtils;
import ru.lorletro.core.validation.common.PathInfo;

/**
 * Если существует targetField то поле должно быть не пустым
 */
public class NotEmptyIfTargetFieldExistsValidator implements ConstraintValidator<NotEmptyIfTargetFieldExists, Object> {

    private String fieldName;
    private String targetFieldName;
    private String message;

    @Override
    public void initialize(NotEmptyIfTargetFieldExists constraintAnnotation) {
        this.fieldName = constraintAnnotation.field();
        this.targetFieldName = constraintAnnotation.targetField();
        this.message = constraintAnnotation.message();
    }

    @Override
    public boolean isValid(Object object, ConstraintValidatorContext context) {
        context.disableDefaultConstraintViolation();
        // An empty target imposes no requirement on the field.
        if (!FieldUtils.fieldNotEmpty(object, targetFieldName)) {
            return true;
        }
        PathInfo pathInfo = new PathInfo();
        // Each recorded path gets its own violation, so one field can yield several messages when
        // fieldNotEmpty records more than one path.
        if (!FieldUtils.fieldNotEmpty(object, fieldName, pathInfo)) {
            for (String path : pathInfo.getPaths()) {
                context.buildConstraintViolationWithTemplate(message).addPropertyNode(path).addConstraintViolation();
            }
            return false;
        }
        return true;
    }
}
