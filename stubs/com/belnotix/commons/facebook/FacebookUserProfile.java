// Stand-in for the Facebook user profile (no Facebook sign-in here).
package com.belnotix.commons.facebook;

public class FacebookUserProfile {
    private final String id;
    private final String name;

    public FacebookUserProfile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
