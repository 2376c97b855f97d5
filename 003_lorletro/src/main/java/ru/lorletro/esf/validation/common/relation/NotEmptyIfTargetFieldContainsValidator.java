/*
 * Requires checkedField to be non-empty when targetField holds one of expectedValues. A Collection
 * target is scanned element by element and any other target is compared by its toString. The first
 * match hands off to checkEmpty, which reports each path fieldNotEmpty recorded for the checked
 * field. A null target never triggers the requirement.
 */
package ru.lorletro.esf.validation.common.relation;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import ru.lorletro.core.validation.common.FieldUtils;
import ru.lorletro.core.validation.common.PathInfo;

public class NotEmptyIfTargetFieldContainsValidator implements ConstraintValidator<NotEmptyIfTargetFieldContains, Object> {

    private String checkedField;
    private String targetField;
    private List<String> expectedValues;
    private String message;

    @Override
    public void initialize(NotEmptyIfTargetFieldContains constraintAnnotation) {
        this.checkedField = constraintAnnotation.checkedField();
        this.targetField = constraintAnnotation.targetField();
        // Arrays.asList gives a fixed-size list backed by the annotation array, and it is used
        // only for lookups.
        this.expectedValues = Arrays.asList(constraintAnnotation.expectedValues());
        this.message = constraintAnnotation.message();
    }

    @Override
    public boolean isValid(Object object, ConstraintValidatorContext context) {
        context.disableDefaultConstraintViolation();
        Object targetFieldValue = FieldUtils.getFieldValue(object, targetField);
        if (targetFieldValue != null) {
            if (targetFieldValue instanceof Collection) {
                Collection<?> targetCollection = (Collection<?>) targetFieldValue;
                for (Object collectionElement : targetCollection) {
                    boolean isContain = expectedValues.stream()
                            .anyMatch(value -> Objects.equals(value, Objects.toString(collectionElement, null)));
                    if (isContain) {
                        // The first matching element decides the outcome. For example, with
                        // expectedValues {"01","02"} and a collection ["03","02"], the match
                        // happens at "02".
                        return checkEmpty(object, context);
                    }
                }
            } else {
                // Example: with expectedValues {"01","02"}, target "02" makes the checked field
                // required, while target "" or "03" passes.
                if (!targetFieldValue.toString().isEmpty() && expectedValues.contains(targetFieldValue.toString())) {
                    return checkEmpty(object, context);
                }
            }
        }
        return true;
    }

    private boolean checkEmpty(Object object, ConstraintValidatorContext context) {
        PathInfo pathInfo = new PathInfo();
        // Failure here is an empty checked field, the opposite of the rule in the not-contains
        // validator.
        if (!FieldUtils.fieldNotEmpty(object, checkedField, pathInfo)) {
            for (String path : pathInfo.getPaths()) {
                context.buildConstraintViolationWithTemplate(message).addPropertyNode(path).addConstraintViolation();
            }
            return false;
        }
        return true;
    }
}
