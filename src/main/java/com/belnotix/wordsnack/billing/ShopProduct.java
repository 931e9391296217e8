/*
 * Purchasable products and the credits each grants, NoAds none; store ids are the lowercased
 * names, such as credits2.
 */
package com.belnotix.wordsnack.billing;

import java.util.Locale;

public enum ShopProduct {
    NoAds(0), Credits1(100), Credits2(350), Credits3(700), Credits4(1600);

    private final int credits;

    ShopProduct(int credits) {
        this.credits = credits;
    }

    public int getCredits() {
        return credits;
    }

    String getId() {
        // Locale.ROOT keeps the id the same on devices with any default locale.
        return name().toLowerCase(Locale.ROOT);
    }
}
