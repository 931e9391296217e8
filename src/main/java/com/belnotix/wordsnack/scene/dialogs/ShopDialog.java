/*
 * Shop listing that setup builds once, as one Row per product. Each update adds the rows to the
 * table again, so rows can be left out without being rebuilt. update runs on each show and after
 * each purchase attempt; it refreshes prices from the store and leaves out the ad removal row
 * while ads are off. Descriptions change only on a language change, while prices change only in
 * update.
 */
package com.belnotix.wordsnack.scene.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.belnotix.commons.localization.Language;
import com.belnotix.commons.scene.BaseWidgetGroup;
import com.belnotix.commons.scene.Image;
import com.belnotix.commons.scene.Label;
import com.belnotix.commons.scene.Table;
import com.belnotix.commons.scene.TextButton;
import com.belnotix.commons.scene.dialogs.DialogManager;
import com.belnotix.wordsnack.ads.AdManager;
import com.belnotix.wordsnack.billing.ShopManager;
import com.belnotix.wordsnack.billing.ShopProduct;
import com.belnotix.wordsnack.localization.L;

/**
 * Sells the credit packs and the ad removal; the free coins button leads to FreeCoinsDialog.
 */
public class ShopDialog extends LargeDialog {

    /**
     * Display order: credit packs from smallest to largest, with ad removal last.
     */
    private static final ShopProduct[] PRODUCTS = {ShopProduct.Credits1, ShopProduct.Credits2,
            ShopProduct.Credits3, ShopProduct.Credits4, ShopProduct.NoAds};

    private Table container;
    /**
     * Holds every row, including any left out of the container; layout and language changes go
     * through all of them.
     */
    private final Array<Row> rows = new Array<>();
    private TextButton freeCoins;

    @Override
    protected void setup() {
        super.setup();
        addActor(container = new Table());
        // Every cell expands, so the rows share the table's space.
        container.defaults().expand();
        // Rows are created here but only added to the container by update.
        for (ShopProduct product : PRODUCTS)
            rows.add(new Row(product));
        addActor(freeCoins = new TextButton(null, "green"));
        freeCoins.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                DialogManager.getInstance().showDialog(FreeCoinsDialog.class);
            }
        });
    }

    @Override
    protected void willShow() {
        super.willShow();
        update();
    }

    /**
     * Refreshes the prices and drops the ad removal row once ads are off.
     */
    public void update() {
        // Rows are detached and added again in PRODUCTS order each time, so a skipped row simply
        // disappears.
        container.clearChildren();
        for (Row row : rows) {
            // Once areAdsOn is false, the NoAds row is skipped on every later update.
            if (row.product == ShopProduct.NoAds && !AdManager.getInstance().areAdsOn())
                continue;
            // Each row's price is asked from the store on every update.
            row.price.setText(ShopManager.getInstance().getProduct(row.product).getFormattedPrice());
            container.add(row);
            container.row();
        }
        // Lays out again so the rebuilt table gets its size and position.
        layout();
    }

    @Override
    public void layout() {
        super.layout();
        container.setSizeX(0.9f, 0.7f);
        container.setPositionX(0.5f, 0.55f, Align.center);
        // Rows are sized even when they are not in the table, so a row added back later already
        // has its size.
        for (Row row : rows)
            row.setSizeX(1, 0.18f);
        freeCoins.setSizeX(0.5f, -1);
        freeCoins.setPositionX(0.5f, 0.06f, Align.bottom);
    }

    @Override
    public void onLanguageChanged(Language language) {
        super.onLanguageChanged(language);
        freeCoins.setText(L.loc("dialog.shop.freecoins"));
        for (Row row : rows)
            row.description.setText(row.product == ShopProduct.NoAds ? L.loc("dialog.shop.noads")
                    : L.loc("dialog.shop.credits", row.product.getCredits()));
    }

    @Override
    String getTitleDrawable() {
        return "shop-title";
    }

    private class Row extends BaseWidgetGroup {
        final ShopProduct product;
        final Label description;
        final TextButton price;
        final Image icon;

        Row(ShopProduct product) {
            this.product = product;
            setBackground("dialog-row");
            // The NoAds row gets its own icon; all other rows get the coin.
            addActor(icon = new Image(product == ShopProduct.NoAds ? "icon-no-ads" : "credits-icon"));
            addActor(description = new Label(null, Align.left, new Color(0x8D4F00FF), "letter"));
            addActor(price = new TextButton(null, "green"));
            price.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    // ShopManager calls done after every store result, so even a failed purchase
                    // refreshes the list.
                    ShopManager.getInstance().purchaseProduct(product, () -> update());
                }
            });
        }

        @Override
        public void layout() {
            super.layout();
            icon.setSizeX(-1, 0.8f);
            icon.setPositionX(0.03f, 0.5f, Align.left);
            description.setSizeX(0.45f, 0.6f);
            description.setPositionX(0.2f, 0.5f, Align.left);
            price.setSizeX(0.32f, 0.85f);
            price.setPositionX(0.98f, 0.5f, Align.right);
        }
    }
}
