/*
 * Localization keys for the consent texts; PrivacyManager looks each one up in the current
 * language.
 */
package com.belnotix.commons.privacy;

public enum PrivacyProperty {
    CONSENT_TITLE("privacy.consent.title"), CONSENT_MESSAGE("privacy.consent.message"),
    CONSENT_POLICY_LINK("privacy.consent.policy_link"), CONSENT_TERMS_LINK("privacy.consent.terms_link"),
    CONSENT_ACCEPT("privacy.consent.accept");

    private final String key;

    PrivacyProperty(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
