package com.belnotix.commons.util;

import com.badlogic.gdx.math.Vector2;

public class DesignUtils {

    /** Safe-area insets (x: top, y: bottom) in pixels; only iOS has them, so zero here. */
    public static Vector2 getIOSSafeAreaInsets() {
        return new Vector2(0, 0);
    }
}
