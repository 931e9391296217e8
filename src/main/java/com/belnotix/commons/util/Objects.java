package com.belnotix.commons.util;

public class Objects {

    public static <T> T requireNonNull(T object) {
        return java.util.Objects.requireNonNull(object);
    }
}
