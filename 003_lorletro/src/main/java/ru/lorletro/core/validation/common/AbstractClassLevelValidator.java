package ru.lorletro.core.validation.common;

import java.lang.annotation.Annotation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

/**
 * Base of class-level validators: reports one violation with the given message instead of the default one.
 */
public abstract class AbstractClassLevelValidator<A extends Annotation, T> implements ConstraintValidator<A, T> {

    protected boolean setupContextWithValidationError(ConstraintValidatorContext context, String message) {
        context.disableDefaultConstraintViolation();
        context.buildConstraintViolationWithTemplate(message).addConstraintViolation();
        return false;
    }
}
