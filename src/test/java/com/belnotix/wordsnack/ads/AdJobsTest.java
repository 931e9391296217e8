/*
 * Drives the booted game through its ad behavior and checks the results: offerwall credits, ad
 * setup, the banner strip, interstitials on resume and after levels, the daily video quota,
 * one-time reward notices, interstitial spacing and ad removal. The tests share one game and the
 * static AdManager and RewardStatus, so their name order matters: c finishes level 4, e then
 * finishes level 5, and z turns ads off last.
 */
package com.belnotix.wordsnack.ads;

import static com.belnotix.wordsnack.GameHarness.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robovm.pods.ads.AdNetwork.*;

import com.badlogic.gdx.Gdx;
import com.belnotix.commons.scene.dialogs.DialogManager;
import com.belnotix.wordsnack.scene.dialogs.FreeCoinsDialog;
import com.belnotix.wordsnack.status.*;
import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import org.junit.*;
import org.junit.runners.MethodSorters;
import org.robovm.pods.ads.*;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdJobsTest {
    static AdManager ads;
    static RewardStatus rs;

    @BeforeClass
    public static void start() throws Exception {
        seed("com.belnotix.commons.privacy", "consentStatus", "PERSONALIZED_ADS");
        seed("wordsnack", "gameStarted", "true", "level", "4", "tutorialHints", "true");
        boot();
        ads = AdManager.getInstance();
        rs = run(() -> PlayerStatus.getInstance().getRewardStatus());
    }

    static int credits() {
        return run(() -> PlayerStatus.getInstance().getAvailableCredits());
    }

    static int earned() {
        // Read from the saved preferences, so f checks that earned credits are stored as well as
        // added.
        return run(() -> Gdx.app.getPreferences("wordsnack-account").getInteger("earnedCredits"));
    }

    /**
     * Local midnight in epoch milliseconds, the day stamp given to setLastVideoWatchDay;
     * subtracting 86400000 (24 h) gives the previous day.
     */
    static long today() {
        return LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /**
     * Fakes a longer pause: between pause and resume the private pauseTime is moved back by ms, so
     * resume measures ms more elapsed time; then reports whether an ad was just shown.
     */
    static boolean resumeAfter(long ms) {
        return run(() -> {
            Gdx.app.getApplicationListener().pause();
            Field f = AdManager.class.getDeclaredField("pauseTime");
            f.setAccessible(true);
            f.setLong(ads, f.getLong(ads) - ms);
            Gdx.app.getApplicationListener().resume();
            return ads.justShowedAd;
        });
    }

    @Test
    public void a_offerwall() {
        run(() -> DialogManager.getInstance().showDialog(FreeCoinsDialog.class));
        int c = credits();
        tap(label("+100"));
        // The reward of 2.7 is expected to credit 2 and keep 0.7, so the later 0.4 makes 1.1 and
        // yields the third credit, shown as +1.
        run(() -> Offerwall.addPendingReward(2.7));
        waitUntil(() -> credits() == c + 2, 5);
        run(() -> Offerwall.addPendingReward(0.4));
        // A zero-length pause is enough; the resume alone is expected to collect the queued 0.4.
        resumeAfter(0);
        waitUntil(() -> credits() == c + 3, 1);
        assertEquals("+1", notice());
        run(() -> DialogManager.getInstance().hideDialog());
    }

    @Test
    public void b_setupLoadsAds() {
        assertTrue(run(() -> AdNetworkSetup.isSetup(AdMob) && AdNetworkSetup.isSetup(Tapjoy)
                && InterstitialAd.isReady(AdMob) && IncentivizedAd.isReady(AdMob) && Offerwall.isReady(Tapjoy)));
    }

    static void completeLevel() {
        for (WordStatus w : run(() -> PlayerStatus.getInstance().getLevelProgress().getWordStatuses().toArray(WordStatus.class))) swipe(w.word);
        waitUntil(() -> shows("Level complete!"), 3);
        waitUntil(() -> !shows("Level complete!"), 4);
    }

    @Test
    public void c_bannerStripFromLevel5() {
        assertNull(strip());
        completeLevel();
        // 50 times the screen density, expected even though the stub banner's getHeight returns 0.
        float h = 50 * Gdx.graphics.getDensity();
        assertEquals(h, run(ads::getBannerHeight), 0);
        assertEquals(h, strip().getHeight(), 0);
    }

    @Test
    public void d_interstitialOnResume() {
        run(() -> ads.justShowedAd = false);
        // Expected: no interstitial after 0 ms, one after 31 s, none after a second 31 s pause
        // right away, nor after a rewarded video or offerwall.
        assertFalse(resumeAfter(0));
        assertTrue(resumeAfter(31000));
        assertFalse(resumeAfter(31000));
        run(() -> ads.showRewardedVideo(null));
        assertFalse(resumeAfter(31000));
        run(() -> ads.showIncentiveAd(Tapjoy, null));
        assertFalse(resumeAfter(31000));
    }

    @Test
    public void e_interstitialAfterLevel() {
        run(() -> ads.justShowedAd = false);
        completeLevel();
        // An interstitial after finishing level 5 matches y, whose list holds 6 but not 5.
        assertTrue(run(() -> ads.justShowedAd));
        assertTrue(shows("Level 6"));
    }

    @Test
    public void f_rewardedVideo() {
        run(() -> {
            // One watch already today, so two more reach the cap of 3 and the fourth tap is
            // refused.
            rs.setTodaysVideoWatches(1);
            rs.setLastVideoWatchDay(today());
            return DialogManager.getInstance().showDialog(FreeCoinsDialog.class);
        });
        int c = credits();
        int e = earned();
        var video = label("+25");
        tap(video);
        waitUntil(() -> credits() == c + 25, 3);
        assertEquals("+25", notice());
        assertEquals(e + 25, earned());
        assertEquals(2, (int) run(rs::getTodaysVideoWatches));
        tap(video);
        waitUntil(() -> credits() == c + 50, 3);
        tap(video);
        assertEquals("You can watch 3 videos a day. Come back tomorrow!", notice());
        sleep(0.3f);
        assertEquals(c + 50, credits());
        // Moving the last watch to yesterday resets the count: the next watch sets it to 1, not 3.
        run(() -> quota(2, today() - 86400000));
        tap(video);
        waitUntil(() -> credits() == c + 75, 3);
        assertEquals(1, (int) run(rs::getTodaysVideoWatches));
    }

    /**
     * Sets the stored video count and day, then asks the manager whether another video may be
     * watched now.
     */
    boolean quota(int watches, long day) {
        rs.setTodaysVideoWatches(watches);
        rs.setLastVideoWatchDay(day);
        return ads.isVideoWaitingOver();
    }

    @Test
    public void g_dailyVideoQuota() {
        // A stamp from yesterday or 2 of 3 watches today allows a video; 3 watches today do not.
        assertEquals(asList(false, true, false, true), run(() -> asList(quota(0, today()),
                quota(0, today() - 86400000), quota(3, today()), quota(2, today()))));
    }

    @Test
    public void h_incentiveListenerToldOnce() throws Exception {
        List<Boolean> told = new ArrayList<>();
        run(() -> ads.showRewardedVideo(told::add));
        sleep(0.3f);
        run(() -> ads.showIncentiveAd(AdMob, told::add));
        sleep(0.3f);
        assertEquals(asList(true, true), run(() -> told));
        told.clear();
        IncentivizedAd.ResultListener result = (IncentivizedAd.ResultListener) field(IncentivizedAd.class, null, "resultListener");
        Object slot = field(Offerwall.class, null, "slot");
        AdListener wall = (AdListener) field(slot.getClass(), slot, "listener");
        // The result listener is wrapped so an offerwall load error fires inside the video's
        // result; the stub shows synchronously, so the wrapper runs before being restored, and the
        // listener is still expected to hear one true.
        run(() -> {
            IncentivizedAd.setIncentivizedResultListener((n, p, done, r) -> {
                wall.onLoadError(Tapjoy, "Offerwall");
                result.invoke(n, p, done, r);
            });
            ads.showRewardedVideo(told::add);
            IncentivizedAd.setIncentivizedResultListener(result);
        });
        sleep(0.3f);
        assertEquals(asList(true), run(() -> told));
    }

    static Object field(Class<?> type, Object of, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(of);
    }

    @Test
    public void y_interstitialFrequencies() {
        // Expected interstitial levels up to 22: every third level from 6 to 18, then every
        // second.
        assertEquals("6 9 12 15 18 20 22 ", run(() -> {
            String s = "";
            for (int l = 1; l < 23; l++) s += ads.shouldShowInterstitial(l) ? l + " " : "";
            return s;
        }));
    }

    @Test
    public void z_removeAds() {
        // After removal the strip is expected to shrink to 0 within 2 s and level 6 to get no
        // interstitial.
        run(ads::removeAds);
        waitUntil(() -> strip().getHeight() == 0, 2);
        assertEquals(0, run(ads::getBannerHeight), 0);
        assertFalse(run(() -> ads.shouldShowInterstitial(6)));
    }
}
