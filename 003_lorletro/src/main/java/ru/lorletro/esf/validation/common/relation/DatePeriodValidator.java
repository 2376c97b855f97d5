/*
 * Reads the two date fields after confirming both are non-empty and compares them with
 * Date.compareTo. An inverted period gets custom violations, and the default violation stays
 * disabled.
 */
package ru.lorletro.esf.validation.common.relation;

import java.util.Date;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import ru.lorletro.core.validation.common.FieldUtils;

/**
 * Проверяет, что дата начала периода не позже даты окончания.
 * Ошибка адресуется узлам errorNodes, а если они не заданы - полю даты начала.
 */
public class DatePeriodValidator implements ConstraintValidator<DatePeriod, Object> {

    private String startDateField;
    private String endDateField;
    private String message;
    private String[] errorNodes;

    @Override
    public void initialize(DatePeriod constraintAnnotation) {
        startDateField = constraintAnnotation.startDateField();
        endDateField = constraintAnnotation.endDateField();
        message = constraintAnnotation.message();
        errorNodes = constraintAnnotation.errorNodes();
    }

    @Override
    public boolean isValid(Object object, ConstraintValidatorContext context) {
        // Disabling happens before the early return, so a passing object also leaves no default
        // violation.
        context.disableDefaultConstraintViolation();
        // A missing start or end date makes the period pass, and the comparison below never sees a
        // null.
        if (!FieldUtils.fieldNotEmpty(object, startDateField) || !FieldUtils.fieldNotEmpty(object, endDateField)) {
            return true;
        }
        // Both values are cast to Date, so these fields must hold java.util.Date or a subclass.
        Date startDate = (Date) FieldUtils.getFieldValue(object, startDateField);
        Date endDate = (Date) FieldUtils.getFieldValue(object, endDateField);
        // Equal dates compare to 0 and pass. Only a start strictly after the end fails, for
        // example a start on the 10th and an end on the 9th.
        if (startDate.compareTo(endDate) > 0) {
            if (errorNodes.length > 0) {
                for (String errorNode : errorNodes) {
                    context.buildConstraintViolationWithTemplate(message)
                            .addPropertyNode(errorNode).addConstraintViolation();
                }
            } else {
                context.buildConstraintViolationWithTemplate(message)
                        .addPropertyNode(startDateField).addConstraintViolation();
            }
            return false;
        }
        return true;
    }
}
