/*
 * Reads the account field as a String and, when its eighth character is '3', requires the
 * companion field to be non-empty. The violation is reported on that field's property node.
 */
package ru.lorletro.esf.validation.common.relation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import ru.lorletro.core.validation.common.FieldUtils;

public class NotEmptyIfIikIsKsnValidator implements ConstraintValidator<NotEmptyIfIikIsKsn, Object> {

    private String field;
    private String iikField;
    private String message;

    @Override
    public void initialize(NotEmptyIfIikIsKsn constraintAnnotation) {
        field = constraintAnnotation.field();
        iikField = constraintAnnotation.iikField();
        message = constraintAnnotation.message();
    }

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {
        context.disableDefaultConstraintViolation();
        // The cast requires the account field to hold a String.
        String iik = (String) FieldUtils.getFieldValue(value, iikField);
        // A null value or one shorter than eight characters cannot carry the marker at index 7, so
        // it passes instead of reaching charAt.
        if (iik == null || iik.length() < 8) {
            return true;
        }
        // Восьмой символ ИИК '3' - признак КСН
        if (iik.charAt(7) == '3') {
            Object fieldValue = FieldUtils.getFieldValue(value, field);
            // A value whose string form is empty counts as missing, while whitespace such as " "
            // counts as present.
            if (fieldValue == null || fieldValue.toString().isEmpty()) {
                context.buildConstraintViolationWithTemplate(message).addPropertyNode(field).addConstraintViolation();
                return false;
            }
        }
        return true;
    }
}
