// Stand-in for the app store's in-app purchases: lists prices and answers every purchase unpaid.
package com.belnotix.wordsnack.billing;

import java.util.Map;

import org.robovm.pods.Callback1;

public class Store {
    private static Store instance;
    /** Only tests set this (same package); nothing in the program does. */
    static boolean paidInTests;
    private final Map<String, String> prices = Map.of("noads", "$2.99", "credits1", "$0.99",
            "credits2", "$2.99", "credits3", "$4.99", "credits4", "$9.99");

    public static Store getInstance() {
        if (instance == null) instance = new Store();
        return instance;
    }

    public String getFormattedPrice(String productId) {
        return prices.getOrDefault(productId, "");
    }

    public void purchase(String productId, Callback1<Boolean> paid) {
        paid.invoke(paidInTests);
    }
}
