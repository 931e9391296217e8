/*
 * Singleton read once from the classpath resource config/app.json with libGDX Json. Fields are
 * filled by name, unknown keys are ignored, and absent keys keep the field initializers: 0, null,
 * an empty array, or Tapjoy alone. The array getters return the stored arrays themselves, so a
 * caller that changes one changes the shared configuration.
 */
package com.belnotix.wordsnack;

import com.badlogic.gdx.utils.Json;

import org.robovm.pods.ads.AdNetwork;

/** Game settings read from config/app.json on the classpath. */
public class AppConfig {

    private static AppConfig instance;

    /**
     * Empty when the key is absent.
     */
    private int[] interstitialAdFrequencies = {};
    private int maxVideoWatchesPerDay;
    private int resumeAdPauseTime;
    private int firstBannerLevel;
    private int hintCost;
    /**
     * Json reads enum values by their names; the default lists a single network.
     */
    private AdNetwork[] offerwallPriority = {AdNetwork.Tapjoy};
    private String crossPromoUrl;
    private int crossPromoMinLevel;
    private int extraWordsRewardThreshold;
    private int extraWordsReward;
    private int chapterReward;
    private int dailyBonus;

    /**
     * Private, yet libGDX Json can still create the instance through reflection.
     */
    private AppConfig() {
    }

    public static AppConfig getInstance() {
        if (instance == null) {
            Json json = new Json();
            json.setIgnoreUnknownFields(true);
            // Parsed on the first call only; later calls return the same object.
            instance = json.fromJson(AppConfig.class, AppConfig.class.getResourceAsStream("/config/app.json"));
        }
        return instance;
    }

    public int[] getInterstitialAdFrequencies() {
        return interstitialAdFrequencies;
    }

    public int getMaxVideoWatchesPerDay() {
        return maxVideoWatchesPerDay;
    }

    public int getResumeAdPauseTime() {
        return resumeAdPauseTime;
    }

    public int getFirstBannerLevel() {
        return firstBannerLevel;
    }

    public int getHintCost() {
        return hintCost;
    }

    public AdNetwork[] getOfferwallPriority() {
        return offerwallPriority;
    }

    public String getCrossPromoUrl() {
        return crossPromoUrl;
    }

    public int getCrossPromoMinLevel() {
        return crossPromoMinLevel;
    }

    public int getExtraWordsRewardThreshold() {
        return extraWordsRewardThreshold;
    }

    public int getExtraWordsReward() {
        return extraWordsReward;
    }

    public int getChapterReward() {
        return chapterReward;
    }

    public int getDailyBonus() {
        return dailyBonus;
    }
}
