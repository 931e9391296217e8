// Stand-in for RoboPods' banner ad: loads and shows at once, draws nothing, has no height.
package org.robovm.pods.ads;

public class BannerAd {
    private final AdNetwork network;
    private final String unitId;
    private AdListener listener;
    private boolean ready;

    public BannerAd(AdNetwork network, String unitId) {
        this.network = network;
        this.unitId = unitId;
    }

    /**
     * Ignores the position, unlike a real banner placed there.
     */
    public void setPosition(BannerPosition position) {
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void load() {
        ready = true;
        if (listener != null) listener.onLoad(network, unitId);
    }

    public boolean isReady() {
        return ready;
    }

    public void show(BannerTransitionType transition) {
        if (listener != null) listener.onShow(network, unitId);
    }

    public void hide(BannerTransitionType transition) {
        if (listener != null) listener.onHide(network, unitId);
    }

    public double getHeight() {
        return 0;
    }
}
