/*
 * Shared helpers for the null-check validators, built on AbstractClassLevelValidator. isNull is a
 * plain reference test, so an empty string counts as set. The two builders insert a field path
 * into fixed messages for the must-be-empty and must-be-filled cases.
 */
package ru.lorletro.core.validation.common;

import java.lang.annotation.Annotation;

/**
 * Base of IsNullValidator and IsNotNullValidator.
 */
public abstract class ObjectNullValidator<A extends Annotation, T> extends AbstractClassLevelValidator<A, T> {

    protected boolean isNull(Object value) {
        return value == null;
    }

    protected String generateNullFieldMessage(String fieldPath) {
        return "Поле " + fieldPath + " должно быть пустым";
    }

    protected String generateNotNullFieldMessage(String fieldPath) {
        return "Поле " + fieldPath + " должно быть заполнено";
    }
}
