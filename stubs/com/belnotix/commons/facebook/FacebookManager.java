// Stand-in for Facebook sign-in, sharing and inviting: sign-in succeeds with a local profile, share and invite succeed.
package com.belnotix.commons.facebook;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robovm.pods.Callback1;
import org.robovm.pods.Callback2;

public class FacebookManager {
    private static FacebookManager instance;
    private final List<Callback2<Boolean, Boolean>> connectListeners = new ArrayList<>();
    private FacebookUserProfile profile;

    public static FacebookManager getInstance() {
        if (instance == null) instance = new FacebookManager();
        return instance;
    }

    /**
     * Answers synchronously with no sign-in dialog; onCancel and onError never fire and the
     * granted permissions are always empty.
     */
    public void login(FacebookLoginListener listener) {
        boolean changedState = profile == null;
        if (changedState) profile = new FacebookUserProfile("local", "Player");
        listener.onSuccess(profile, Collections.emptySet());
        for (Callback2<Boolean, Boolean> l : new ArrayList<>(connectListeners)) {
            l.invoke(true, changedState);
        }
    }

    public boolean isLoggedIn() {
        return profile != null;
    }

    public void registerConnectListener(Callback2<Boolean, Boolean> listener) {
        connectListeners.add(listener);
    }

    public void share(String text, Callback1<Boolean> result) {
        result.invoke(true);
    }

    public void invite(Callback1<Boolean> result) {
        result.invoke(true);
    }
}
