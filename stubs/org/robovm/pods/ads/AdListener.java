// Stand-in for RoboPods' ad event listener.
package org.robovm.pods.ads;

public interface AdListener {
    void onShowError(AdNetwork network, String placement);

    void onShow(AdNetwork network, String placement);

    void onLoadError(AdNetwork network, String placement);

    void onLoad(AdNetwork network, String placement);

    void onHide(AdNetwork network, String placement);

    void onClick(AdNetwork network, String placement);
}
