/*
 * Provides a base screen with a full-screen background image and a bottom banner strip sized to
 * the ad banner. setupStage creates both actors, and layout and willShow recompute the strip's
 * height from the ad manager. The strip also resizes when the ad manager reports a new banner
 * height. Subclasses turn the strip on by returning true from hasBannerAd and can react to height
 * changes through onBannerHeightChanged.
 */
package com.belnotix.wordsnack.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.utils.Align;
import com.belnotix.commons.localization.Localizable;
import com.belnotix.commons.privacy.PrivacyManager;
import com.belnotix.commons.scene.BaseWidgetGroup;
import com.belnotix.commons.scene.Image;
import com.belnotix.commons.scene.dialogs.DialogManager;
import com.belnotix.commons.screens.AbstractScreen;
import com.belnotix.commons.util.DesignUtils;
import com.belnotix.wordsnack.ads.AdManager;
import com.belnotix.wordsnack.billing.ShopManager;
import com.belnotix.wordsnack.billing.ShopProduct;
import com.belnotix.wordsnack.localization.L;
import com.belnotix.wordsnack.scene.dialogs.AlertDialog;

public abstract class BackgroundScreen extends AbstractScreen {

    protected Image background;

    protected BaseWidgetGroup bannerSection;

    @Override
    public void setupStage() {
        setupBackground();
        setupBannerSection();
    }

    private void setupBackground() {
        background = new Image("background");
        addActor(background);
    }

    private void setupBannerSection() {
        // One strip per screen; its constructor reads ad state at once and registers a
        // banner-height listener with the ad manager.
        bannerSection = new BannerSection(this);
        addActor(this.bannerSection);
    }

    @Override
    public void willShow() {
        super.willShow();
        // Guards against willShow running before setupStage has created the strip.
        if (this.bannerSection != null) {
            ((BannerSection) bannerSection).changeSize();
        }
    }

    @Override
    public void layout(int width, int height) {
        super.layout(width, height);
        layoutBackground();

        if (this.bannerSection != null) {
            ((BannerSection) bannerSection).changeSize();
            this.bannerSection.setPositionX(0.5f, 0.0f, Align.bottom);
            // With the default hasBannerAd the strip is sized and placed but stays hidden.
            this.bannerSection.setVisible(hasBannerAd());
        }
    }

    /**
     * Sizes to full width first, and only if that leaves the image shorter than the screen sizes
     * it by height instead. The vertical centre is moved up by the safe-area inset so the image
     * stays centred above it.
     */
    void layoutBackground() {
        Vector2 iosSafeAreaInsets = DesignUtils.getIOSSafeAreaInsets();
        background.setSizeX(1, -1);
        if (background.getHeight() < Gdx.graphics.getHeight()) {
            background.setSizeX(-1, 1);
        }
        background.setPositionX(0.5f, iosSafeAreaInsets.y + Gdx.graphics.getHeight() * 0.5f, Align.center);
    }

    /**
     * Called by the strip only when its height actually changes, including the drop to zero when
     * ads are turned off.
     */
    protected void onBannerHeightChanged(float newHeight) {
    }

    @Override
    public boolean hasBannerAd() {
        return false;
    }

    private static class BannerSection extends BaseWidgetGroup implements Localizable {
        private BackgroundScreen screen;

        public BannerSection(BackgroundScreen screen) {
            this.screen = screen;
            setBackground("fill");
            // Libgdx reads this int as packed RGBA8888: red 27, green 8, blue 1, alpha 255, so the
            // strip is fully opaque.
            this.setColor(new Color(27 << 24 | (8 << 16) | (1 << 8) | 255));
            changeSize();

            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Without privacy consent a tap does nothing. With it, the NoAds price is
                    // shown, and confirming starts the purchase, which hides the dialog when it
                    // completes.
                    if (PrivacyManager.getInstance().hasConsent()) {
                        ShopProduct product = ShopProduct.NoAds;
                        String priceText = ShopManager.getInstance().getProduct(product).getFormattedPrice();
                        String message = L.loc("dialog.removeads.message", priceText);
                        AlertDialog.show(L.loc("dialog.removeads.title"), message, L.loc("dialog.no"), null, L.loc("dialog.yes"), () -> {
                            ShopManager.getInstance().purchaseProduct(product, () -> DialogManager.getInstance().hideDialog());
                        });
                    }
                }
            });

            AdManager.getInstance().registerBannerHeightChangeListener(newValue -> {
                changeSize(newValue);
            });
        }

        public void changeSize() {
            changeSize(AdManager.getInstance().getBannerHeight());
        }

        final void changeSize(float baseHeight) {
            // The safe-area inset is added so the strip also covers the area below the banner; for
            // a banner of 50 and an inset of 34 the strip is 84 tall.
            float height = baseHeight + DesignUtils.getIOSSafeAreaInsets().y;
            if (!AdManager.getInstance().areAdsOn()) {
                height = 0;
            }
            setWidth(Gdx.graphics.getWidth());
            // The tolerant float compare keeps repeated layouts from re-notifying the screen when
            // the height is unchanged.
            if (!MathUtils.isEqual(getHeight(), height)) {
                setHeight(height);
                screen.onBannerHeightChanged(height);
            }
        }

    }
}
