package com.belnotix.commons.util;

public class Objects {

    public static <T> T requireNonNull(T object) {
        return java.util.Objects.requireNonNull(object);
    }

    /** A new instance through the class's no-argument constructor, even a non-public one. */
    public static <T> T newInstance(Class<T> type) {
        try {
            java.lang.reflect.Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create " + type.getName(), e);
        }
    }
}
