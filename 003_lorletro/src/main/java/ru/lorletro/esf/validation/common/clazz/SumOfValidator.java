/*
 * Checks at class level that the sum of the fields listed in the annotation's multiplyFields
 * attribute equals the result field. A mismatch is reported with the configured message through
 * the inherited setupContextWithValidationError, and a missing value counts as zero on both sides.
 */
package ru.lorletro.esf.validation.common.clazz;

import java.math.BigDecimal;

import javax.validation.ConstraintValidatorContext;

import ru.lorletro.core.validation.common.AbstractClassLevelValidator;
import ru.lorletro.core.validation.common.FieldUtils;

/**
 * Проверка, что сумма полей равна значению результирующего поля.
 */
public class SumOfValidator extends AbstractClassLevelValidator<SumOf, Object> {

    private String resultField;
    private String[] multiplyFields;
    private String message;

    @Override
    public void initialize(SumOf constraintAnnotation) {
        this.resultField = constraintAnnotation.resultField();
        this.multiplyFields = constraintAnnotation.multiplyFields();
        this.message = constraintAnnotation.message();
    }

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {
        // Because the sum starts at ZERO, an empty field list passes only when the result field is
        // null or compares equal to zero.
        BigDecimal sum = BigDecimal.ZERO;
        for (String field : multiplyFields) {
            sum = sum.add(getFieldValue(value, field));
        }
        if (sum.compareTo(getFieldValue(value, resultField)) != 0) {
            return setupContextWithValidationError(context, message);
        }
        return true;
    }

    private BigDecimal getFieldValue(Object object, String fieldName) {
        Object value = FieldUtils.getFieldValue(object, fieldName);
        // A non-null value is cast straight to BigDecimal. Unlike the multiplication check, no
        // Integer, Long or Double conversion happens here.
        return value == null ? BigDecimal.ZERO : (BigDecimal) value;
    }
}
