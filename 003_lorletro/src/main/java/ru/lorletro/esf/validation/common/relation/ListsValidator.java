/*
 * Checks relationships between lists. When the validated object is itself a List, only
 * NOT_EMPTY_ELEMENTS applies, and the field of each element must be non-empty. Otherwise toSet
 * turns the two list properties named in lists into sets, optionally projected to each element's
 * field, and the sets are compared as equal or disjoint. Failures add violations on errorNodes
 * through addErrorPaths.
 */
package ru.lorletro.esf.validation.common.relation;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import ru.lorletro.core.validation.common.FieldUtils;

public class ListsValidator implements ConstraintValidator<Lists, Object> {
    private String[] lists;
    private Lists.Constraint constraint;
    private String field;
    private String[] errorNodes;
    private String message;

    @Override
    public void initialize(Lists constraintAnnotation) {
        lists = constraintAnnotation.lists();
        constraint = constraintAnnotation.constraint();
        field = constraintAnnotation.field();
        errorNodes = constraintAnnotation.errorNodes();
        message = constraintAnnotation.message();
        // At most two list paths are accepted, and isValid reads the entries at index 0 and 1.
        if (lists.length > 2) {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public boolean isValid(Object object, ConstraintValidatorContext context) {
        if (object == null) {
            return true;
        }
        if (object instanceof List) {
            List<?> list = (List<?>) object;
            switch (constraint) {
                case NOT_EMPTY_ELEMENTS:
                    for (Object e : list) {
                        // A null element fails immediately, as does an element whose field is
                        // empty. An empty list passes.
                        if (e == null || !FieldUtils.fieldNotEmpty(e, field)) {
                            return false;
                        }
                    }
                    return true;
                default:
                    // Any other constraint on a List target is treated as a configuration error.
                    throw new IllegalStateException("Invalid constraint");
            }
        }
        Set<?> set1 = toSet(object, lists[0]);
        Set<?> set2 = toSet(object, lists[1]);
        // A null or empty list on either side skips the comparison and passes.
        if (set1 == null || set2 == null) {
            return true;
        }
        switch (constraint) {
            case EQUALS_SETS:
                // Set comparison ignores order and duplicates, so [a, a, b] equals [b, a].
                if (!set1.equals(set2)) {
                    addErrorPaths(context);
                    return false;
                }
                return true;
            case DISJOINT_SETS:
                // removeAll returns true when it removed anything, which means the sets shared at
                // least one element. It changes set1, but set1 is a fresh set built by toSet for
                // this call.
                if (set1.removeAll(set2)) {
                    addErrorPaths(context);
                    return false;
                }
                return true;
            default:
                throw new IllegalStateException("Invalid constraint");
        }
    }

    private void addErrorPaths(ConstraintValidatorContext context) {
        // Without errorNodes, the default violation stays enabled and is reported instead.
        if (errorNodes.length > 0) {
            context.disableDefaultConstraintViolation();
            for (String errorNode : errorNodes) {
                context.buildConstraintViolationWithTemplate(message)
                        .addPropertyNode(errorNode)
                        .addConstraintViolation();
            }
        }
    }

    private Set<?> toSet(Object object, String path) {
        // The property must hold a List, since it is cast directly.
        List<?> list = (List<?>) FieldUtils.getFieldValue(object, path);
        if (list == null || list.isEmpty()) {
            return null;
        }
        Set<Object> set = new HashSet<>();
        for (Object e : list) {
            if (e == null) {
                set.add(null);
                continue;
            }
            // An empty field keeps the elements themselves, otherwise each element's field value
            // is used. Either way, comparison relies on equals and hashCode of the stored values.
            Object fieldValue = field.isEmpty() ? e : FieldUtils.getFieldValue(e, field);
            set.add(fieldValue);
        }
        return set;
    }
}
