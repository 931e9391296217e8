/*
 * Prompt that offers paid ad removal at the store's current price. Keep passes no action, so
 * AlertDialog simply hides the dialog. Remove starts the purchase and hides the dialog once the
 * store answers, whether the purchase was paid or not.
 */
package com.belnotix.wordsnack.scene.dialogs;

import com.belnotix.commons.scene.dialogs.DialogManager;
import com.belnotix.wordsnack.billing.ShopManager;
import com.belnotix.wordsnack.billing.ShopProduct;
import com.belnotix.wordsnack.localization.L;
import com.belnotix.wordsnack.status.Settings;

/**
 * Offers to remove the ads for good, or to keep them. AdManager decides when it is shown.
 */
public class AdOptionsDialog extends AlertDialog {

    @Override
    protected void willShow() {
        super.willShow();
        // Recorded when the dialog is shown, so it counts as shown even if the player dismisses
        // it.
        Settings.getInstance().setShowedAdOptionsDialog();
        String price = ShopManager.getInstance().getProduct(ShopProduct.NoAds).getFormattedPrice();
        set(L.loc("dialog.adoptions.title"), L.loc("dialog.adoptions.message", price),
                L.loc("dialog.adoptions.keep"), null, L.loc("dialog.adoptions.remove"),
                () -> ShopManager.getInstance().purchaseProduct(ShopProduct.NoAds,
                        () -> DialogManager.getInstance().hideDialog(this)));
    }
}
