/*
 * Checks at class level that the product of the named numeric fields, optionally rounded half-up
 * to a configured scale, equals the value of the result field. initialize copies the annotation's
 * attributes into fields. isValid reads each field through FieldUtils, converts it to BigDecimal
 * with getFieldValue, multiplies the values and compares the product with the result field. A
 * mismatch is reported through the inherited setupContextWithValidationError with the configured
 * message.
 */
package ru.lorletro.esf.validation.common.clazz;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;

import javax.validation.ConstraintValidatorContext;

import ru.lorletro.core.validation.common.AbstractClassLevelValidator;
import ru.lorletro.core.validation.common.FieldUtils;

/**
 * Проверка корректности умножения полей.
 */
public class MultiplicationOfValidator extends AbstractClassLevelValidator<MultiplicationOf, Object> {

    private String resultField;
    private String[] multiplyFields;
    private String message;
    /**
     * Stays null when the annotation's scale cannot be turned into an Integer, and a null scale
     * switches rounding off in isValid.
     */
    private Integer scale;
    /**
     * When false, an object whose multiply fields are all null passes without any arithmetic.
     */
    private boolean checkOnNullMultiplyFields;

    @Override
    public void initialize(MultiplicationOf constraintAnnotation) {
        this.resultField = constraintAnnotation.resultField();
        this.multiplyFields = constraintAnnotation.multiplyFields();
        this.message = constraintAnnotation.message();
        this.checkOnNullMultiplyFields = constraintAnnotation.checkOnNullMultiplyFields();
        try {
            // Any exception here is swallowed and leaves scale null.
            this.scale = Integer.valueOf(constraintAnnotation.scale());
        } catch (Exception ignored) {
            // scale не задан или не является числом - округление не выполняется
        }
    }

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {
        if (!checkOnNullMultiplyFields) {
            // allMatch on an empty multiplyFields array yields true, so with no fields configured
            // the check passes at this point.
            boolean allMultiplyFieldsIsNull = Arrays.stream(multiplyFields)
                    .allMatch(fieldName -> FieldUtils.getFieldValue(value, fieldName) == null);
            if (allMultiplyFieldsIsNull) {
                return true;
            }
        }
        // Starting from ONE makes the product of a single field equal to that field. A null field
        // becomes zero through getFieldValue and zeroes the whole product.
        BigDecimal multiplyResult = BigDecimal.ONE;
        for (String field : multiplyFields) {
            multiplyResult = multiplyResult.multiply(getFieldValue(value, field));
        }
        if (scale != null) {
            // Example: 2.5 × 3.333 = 8.3325, which rounds to 8.33 with scale 2.
            multiplyResult = multiplyResult.setScale(scale, RoundingMode.HALF_UP);
        }
        // compareTo ignores scale, so 8.33 and 8.330 count as equal here. A null result field is
        // compared as zero.
        if (multiplyResult.compareTo(getFieldValue(value, resultField)) != 0) {
            return setupContextWithValidationError(context, message);
        }
        return true;
    }

    // Приводит числовое значение поля к BigDecimal, отсутствующее значение считается нулём
    private BigDecimal getFieldValue(Object object, String fieldName) {
        Object value = FieldUtils.getFieldValue(object, fieldName);
        if (value == null) {
            return BigDecimal.ZERO;
        }
        if (value instanceof Integer) {
            return BigDecimal.valueOf((Integer) value);
        }
        if (value instanceof Long) {
            return BigDecimal.valueOf((Long) value);
        }
        if (value instanceof Double) {
            // BigDecimal.valueOf(double) goes through Double.toString, so 0.1 stays 0.1 rather
            // than its full binary expansion.
            return BigDecimal.valueOf((Double) value);
        }
        // A value of any other type is cast directly to BigDecimal.
        return (BigDecimal) value;
    }
}
