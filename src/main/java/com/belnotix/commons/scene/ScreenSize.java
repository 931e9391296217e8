/*
 * Named portrait window sizes in pixels, with a lookup by name that ignores case.
 */
package com.belnotix.commons.scene;

/** Named window sizes (portrait) for the store screenshots. */
public class ScreenSize {

    public static final ScreenSize PHONE = new ScreenSize("phone", 540, 960);
    public static final ScreenSize PHONE_TALL = new ScreenSize("phone-tall", 540, 1170);
    public static final ScreenSize TABLET = new ScreenSize("tablet", 768, 1024);
    /**
     * byName searches only this array, so a new size has to be added here too.
     */
    public static final ScreenSize[] ALL = {PHONE, PHONE_TALL, TABLET};

    public final String name;
    public final int width, height;

    public ScreenSize(String name, int width, int height) {
        this.name = name;
        this.width = width;
        this.height = height;
    }

    /**
     * A name not in ALL, null included, throws rather than giving a default.
     */
    public static ScreenSize byName(String name) {
        for (ScreenSize size : ALL) {
            if (size.name.equalsIgnoreCase(name)) return size;
        }
        throw new IllegalArgumentException("Unknown screen size: " + name);
    }
}
