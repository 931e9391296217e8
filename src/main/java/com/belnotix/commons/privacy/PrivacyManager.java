/*
 * Keeps the ads consent choice in libGDX Preferences under one key, stored as the constant's name
 * and read back with NONE as the fallback. Privacy texts come through Localization, and links come
 * from CommonsConfig.
 */
package com.belnotix.commons.privacy;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.belnotix.commons.CommonsConfig;
import com.belnotix.commons.localization.Localization;

/** The player's ads consent (kept in Preferences) and the privacy texts and links. */
public class PrivacyManager {

    private static final String KEY = "consentStatus";
    private static PrivacyManager instance;

    public static PrivacyManager getInstance() {
        if (instance == null) instance = new PrivacyManager();
        return instance;
    }

    private Preferences prefs() {
        return Gdx.app.getPreferences("com.belnotix.commons.privacy");
    }

    /**
     * A missing key gives NONE. A stored name that matches no constant makes valueOf throw, which
     * also gives NONE.
     */
    public ConsentStatus getConsentStatus() {
        try {
            return ConsentStatus.valueOf(prefs().getString(KEY, ConsentStatus.NONE.name()));
        } catch (IllegalArgumentException e) {
            return ConsentStatus.NONE;
        }
    }

    /**
     * Any status other than NONE counts as consent.
     */
    public boolean hasConsent() {
        return getConsentStatus() != ConsentStatus.NONE;
    }

    public void setConsentStatus(ConsentStatus status) {
        // flush writes the preferences right away, so the choice is kept after the app closes.
        prefs().putString(KEY, status.name()).flush();
    }

    public String getPrivacyProperty(PrivacyProperty property) {
        return Localization.getInstance().get(property.getKey());
    }

    /**
     * Opens the configured URL with the platform; the value is passed on unchecked.
     */
    public void showPrivacyPolicy() {
        Gdx.net.openURI(CommonsConfig.getInstance().getPrivacyPolicyUrl());
    }

    public void showTermsOfService() {
        Gdx.net.openURI(CommonsConfig.getInstance().getTermsOfServiceUrl());
    }
}
