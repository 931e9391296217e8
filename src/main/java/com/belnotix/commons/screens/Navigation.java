/*
 * Holds one navigation bar inside ScreenManager's navigation layer, drawn below dialogs and
 * notices, and shows it only while the active screen's displaysNavigationBar returns true.
 * ScreenManager calls update on each screen change and resize on each window resize.
 */
package com.belnotix.commons.screens;

import com.belnotix.commons.scene.BaseWidgetGroup;

/** The navigation bar, drawn above the screens that display it; it lays itself out (layout() on resize). */
public class Navigation {

    private static Navigation instance;
    private BaseWidgetGroup navigationBar;

    public static Navigation getInstance() {
        if (instance == null) instance = new Navigation();
        return instance;
    }

    public void setNavigationBar(BaseWidgetGroup bar) {
        // The old bar leaves the layer before the new one is stored; passing null only removes the
        // current bar.
        if (navigationBar != null) navigationBar.remove();
        navigationBar = bar;
        if (bar != null) {
            ScreenManager.getInstance().getNavigationLayer().addActor(bar);
            bar.layout();
            // Sets visibility for the screen that is already active, since update otherwise runs
            // only on the next screen change.
            update(ScreenManager.getInstance().getActiveScreen());
        }
    }

    public BaseWidgetGroup getNavigationBar() {
        return navigationBar;
    }

    /** False while screens change. */
    public boolean isInputEnabled() {
        return !ScreenManager.getInstance().isTransitioning();
    }

    void update(AbstractScreen screen) {
        // Also hidden while no screen is active.
        if (navigationBar != null) navigationBar.setVisible(screen != null && screen.displaysNavigationBar());
    }

    void resize() {
        if (navigationBar != null) {
            // Invalidated first so that layout recomputes at the new size instead of keeping a
            // cached result.
            navigationBar.invalidate();
            navigationBar.layout();
        }
    }
}
