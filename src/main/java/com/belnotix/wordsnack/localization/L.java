/*
 * Short alias that forwards a key and its format arguments to Localization for the current
 * language.
 */
package com.belnotix.wordsnack.localization;

import com.belnotix.commons.localization.Localization;

public final class L {

    private L() {
    }

    public static String loc(String key, Object... args) {
        return Localization.getInstance().get(key, args);
    }
}
