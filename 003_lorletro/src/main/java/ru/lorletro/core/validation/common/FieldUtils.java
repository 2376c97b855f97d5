/*
 * Reads values from arbitrary objects by reflection, following a dot-separated path one field at a
 * time. getFieldValue walks the path, readField finds each field by searching the runtime class
 * and then each superclass, and fieldNotEmpty applies an emptiness test to the value it resolves.
 * The PathInfo overload records the path before checking, so a caller can later report where the
 * checked value sits. An unknown field name raises IllegalArgumentException instead of yielding
 * null.
 */
package ru.lorletro.core.validation.common;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

/**
 * Reads bean fields by name or dotted path ("a.b.c"); a null step makes the value null.
 */
public final class FieldUtils {

    private FieldUtils() {}

    /**
     * For "a.b" on a bean whose a is null, the loop reads a, sees null before step b and returns
     * null. A null starting object returns null at once.
     */
    public static Object getFieldValue(Object object, String fieldPath) {
        Object value = object;
        // The split is on a literal dot. An empty fieldPath yields one empty name, which no class
        // declares, so readField throws.
        for (String name : fieldPath.split("\\.")) {
            if (value == null) {
                return null;
            }
            value = readField(value, name);
        }
        return value;
    }

    public static boolean fieldNotEmpty(Object object, String fieldPath) {
        return notEmpty(getFieldValue(object, fieldPath));
    }

    public static boolean fieldNotEmpty(Object object, String fieldPath, PathInfo pathInfo) {
        pathInfo.addPath(fieldPath);
        return fieldNotEmpty(object, fieldPath);
    }

    /**
     * Strings count as empty when they hold only whitespace, so "  " is empty. Collections and
     * maps count as empty when they have no entries. Any other value, including the number zero,
     * counts as filled unless it is null.
     */
    private static boolean notEmpty(Object value) {
        if (value instanceof CharSequence) {
            return !value.toString().trim().isEmpty();
        }
        if (value instanceof Collection) {
            return !((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return !((Map<?, ?>) value).isEmpty();
        }
        return value != null;
    }

    private static Object readField(Object object, String name) {
        // Walking getSuperclass lets fields declared privately in a parent be found. When names
        // repeat, the nearest declaration wins.
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("No field " + name + " in " + object.getClass().getName());
    }
}
