/*
 * Shows the cross-promotion button only with a non-empty configured URL and from the configured
 * minimum level.
 */
package com.belnotix.wordsnack.util;

import com.belnotix.wordsnack.AppConfig;

public class CrossPromo {

    public static boolean shouldShowButton(int level) {
        String url = getUrl();
        return url != null && !url.isEmpty() && level >= AppConfig.getInstance().getCrossPromoMinLevel();
    }

    public static String getUrl() {
        return AppConfig.getInstance().getCrossPromoUrl();
    }
}
