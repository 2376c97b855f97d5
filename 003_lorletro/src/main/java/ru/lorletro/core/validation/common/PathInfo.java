package ru.lorletro.core.validation.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Property paths where a checked value sits, filled by {@link FieldUtils#fieldNotEmpty(Object, String, PathInfo)}.
 */
public class PathInfo {
    private final List<String> paths = new ArrayList<>();

    public void addPath(String path) {
        paths.add(path);
    }

    public List<String> getPaths() {
        return paths;
    }
}
