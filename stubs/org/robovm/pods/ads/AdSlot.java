// Shared state of the full-screen ad stand-ins: a load makes an ad ready, a show uses it up.
package org.robovm.pods.ads;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

class AdSlot {
    AdListener listener;
    private final Set<AdNetwork> ready = EnumSet.noneOf(AdNetwork.class);
    private final Map<AdNetwork, String> placements = new EnumMap<>(AdNetwork.class);

    void load(AdNetwork network, String placement) {
        if (placement != null) placements.put(network, placement);
        ready.add(network);
        if (listener != null) listener.onLoad(network, placements.get(network));
    }

    boolean isReady(AdNetwork network) {
        return ready.contains(network);
    }

    /**
     * Ends within this call: onShow, callback and onHide run back to back; a real ad hides when
     * closed.
     */
    void show(AdNetwork network, BiConsumer<AdNetwork, String> whileShown) {
        String placement = placements.get(network);
        if (!ready.remove(network)) {
            if (listener != null) listener.onShowError(network, placement);
            return;
        }
        if (listener != null) listener.onShow(network, placement);
        if (whileShown != null) whileShown.accept(network, placement);
        if (listener != null) listener.onHide(network, placement);
    }
}
