/*
 * Requires checkedField to be empty unless targetField holds expectedValue. isValid inspects the
 * target: a Collection is searched element by element through isContainsElement, any other value
 * is compared by its toString, and a null target counts as not containing. Whenever the target
 * lacks the value, checkEmpty reports every path that fieldNotEmpty recorded for the checked
 * field.
 */
package ru.lorletro.esf.validation.common.relation;

import java.util.Collection;
import java.util.Objects;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import ru.lorletro.core.validation.common.FieldUtils;
import ru.lorletro.core.validation.common.PathInfo;

public class EmptyIfTargetFieldNotContainsValidator implements ConstraintValidator<EmptyIfTargetFieldNotContains, Object> {

    private String checkedField;
    private String targetField;
    private String expectedValue;
    private String message;

    @Override
    public void initialize(EmptyIfTargetFieldNotContains constraintAnnotation) {
        this.checkedField = constraintAnnotation.checkedField();
        this.targetField = constraintAnnotation.targetField();
        this.expectedValue = constraintAnnotation.expectedValue();
        this.message = constraintAnnotation.message();
    }

    @Override
    public boolean isValid(Object object, ConstraintValidatorContext context) {
        context.disableDefaultConstraintViolation();
        Object targetFieldValue = FieldUtils.getFieldValue(object, targetField);
        if (targetFieldValue != null) {
            if (targetFieldValue instanceof Collection) {
                Collection<?> targetCollection = (Collection<?>) targetFieldValue;
                if (!isContainsElement(targetCollection, expectedValue)) {
                    return checkEmpty(object, context);
                }
            } else {
                // An empty-string target is treated like a match and leaves the checked field
                // unconstrained. Example: with expectedValue "A", target "B" triggers checkEmpty,
                // while target "" does not.
                if (!targetFieldValue.toString().isEmpty() && !expectedValue.equals(targetFieldValue.toString())) {
                    return checkEmpty(object, context);
                }
            }
        } else {
            // A null target cannot contain the value, so the checked field must be empty.
            return checkEmpty(object, context);
        }
        return true;
    }

    private boolean isContainsElement(Collection<?> targetCollection, String expectedValue) {
        for (Object collectionElement : targetCollection) {
            // Elements are matched by their string form. A null element maps to null, so it never
            // equals a non-null expectedValue.
            if (Objects.equals(expectedValue, Objects.toString(collectionElement, null))) {
                return true;
            }
        }
        return false;
    }

    private boolean checkEmpty(Object object, ConstraintValidatorContext context) {
        PathInfo pathInfo = new PathInfo();
        // Here a non-empty checked field is the violation, the reverse of the not-empty
        // validators.
        if (FieldUtils.fieldNotEmpty(object, checkedField, pathInfo)) {
            for (String path : pathInfo.getPaths()) {
                context.buildConstraintViolationWithTemplate(message).addPropertyNode(path).addConstraintViolation();
            }
            return false;
        }
        return true;
    }
}
