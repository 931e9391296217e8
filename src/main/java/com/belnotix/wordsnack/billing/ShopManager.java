/*
 * Lazily created singleton that reads store prices for shop products and runs purchases. Each
 * formatted price is wrapped in a Product. A completed purchase either removes the ads or adds the
 * product's credits and shows a credits notification. Results arrive through the store's callback,
 * so the outcome is applied before done runs, and done runs on failure too.
 */
package com.belnotix.wordsnack.billing;

import com.belnotix.commons.notifications.NotificationUtils;
import com.belnotix.commons.scene.AppNotification;
import com.belnotix.wordsnack.ads.AdManager;
import com.belnotix.wordsnack.localization.L;
import com.belnotix.wordsnack.status.PlayerStatus;

public class ShopManager {

    private static ShopManager instance;

    public static ShopManager getInstance() {
        if (instance == null) instance = new ShopManager();
        return instance;
    }

    public Product getProduct(ShopProduct product) {
        // The store is asked for the price on every call; nothing is cached here.
        return new Product(Store.getInstance().getFormattedPrice(product.getId()));
    }

    /** Asks the store; a paid NoAds removes the ads, a paid pack adds its credits. Then runs done. */
    public void purchaseProduct(ShopProduct product, Runnable done) {
        Store.getInstance().purchase(product.getId(), paid -> {
            if (!paid) {
                NotificationUtils.showNotification(AppNotification.NotificationType.Warning, L.loc("notification.purchase.failed"));
            } else if (product == ShopProduct.NoAds) {
                AdManager.getInstance().removeAds();
            } else {
                PlayerStatus.getInstance().addCredits(product.getCredits());
                NotificationUtils.showCreditsNotification(product.getCredits());
            }
            // done runs after every store result, failure included, so callers such as ShopDialog
            // can refresh or hide whatever the outcome.
            if (done != null) done.run();
        });
    }

    public static class Product {
        private final String formattedPrice;

        Product(String formattedPrice) {
            this.formattedPrice = formattedPrice;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }
    }
}
