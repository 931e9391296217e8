/*
 * Loads the framework settings once from config/commons.json with libGDX Json, which fills each
 * field from the key of the same name, and later calls get the same object. The nested classes
 * mirror the file's nested objects: per-platform id or key holders and ad unit ids. A key missing
 * from the file leaves its field null.
 */
package com.belnotix.commons;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Json;
import com.belnotix.commons.localization.Language;

/** Framework settings, read from config/commons.json. */
public class CommonsConfig {

    private static CommonsConfig instance;

    private AdMobConfig admob;
    private SingleKeyConfig tapjoy;
    private Language[] supportedLanguages;
    private String privacyPolicyUrl;
    private String termsOfServiceUrl;

    /**
     * Reads an internal file, so it needs libGDX to be running. If parsing throws, instance stays
     * null and the next call reads the file again.
     */
    public static CommonsConfig getInstance() {
        if (instance == null) {
            instance = new Json().fromJson(CommonsConfig.class, Gdx.files.internal("config/commons.json"));
        }
        return instance;
    }

    public AdMobConfig getAdmobConfig() {
        return admob;
    }

    public SingleKeyConfig getTapjoyConfig() {
        return tapjoy;
    }

    /**
     * The JSON lists enum constant names; the parsed array itself is returned.
     */
    public Language[] getSupportedLanguages() {
        return supportedLanguages;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public String getTermsOfServiceUrl() {
        return termsOfServiceUrl;
    }

    /**
     * Holds an object with a single "id" entry.
     */
    public static class AppId {
        public String id;
    }

    /**
     * Holds an object with a single "key" entry.
     */
    public static class AppKey {
        public String key;
    }

    public static class AdMobConfig {
        public AppId android, ios;
        /**
         * Json fills private fields too, so these ids come from the file even though they have no
         * setters.
         */
        private String bannerAdUnitId, staticAdUnitId, videoAdUnitId, rewardedAdUnitId;

        public String getBannerAdUnitId() {
            return bannerAdUnitId;
        }

        public String getStaticAdUnitId() {
            return staticAdUnitId;
        }

        public String getVideoAdUnitId() {
            return videoAdUnitId;
        }

        public String getRewardedAdUnitId() {
            return rewardedAdUnitId;
        }
    }

    public static class SingleKeyConfig {
        public AppKey android, ios;
    }
}
