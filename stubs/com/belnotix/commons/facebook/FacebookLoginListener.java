// Stand-in for the Facebook sign-in listener.
package com.belnotix.commons.facebook;

import java.util.Set;

public interface FacebookLoginListener {
    void onSuccess(FacebookUserProfile profile, Set<String> grantedPermissions);

    void onCancel();

    void onError();
}
