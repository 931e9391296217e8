/*
 * Runs the game's ads through the RoboVM pods ad API: an AdMob bottom banner, static and video
 * interstitials, AdMob rewarded videos and a Tapjoy offerwall. setup() must run once; it installs
 * the network-setup callback, the ad listeners and a screen-transition hook, then starts the
 * networks, and each ad's first load waits for its network to report success. Listeners retry
 * failed loads on timers, reload after an ad is hidden, and report to a single pending caller
 * through incentiveFinished, so show requests and result callbacks share incentiveListener and
 * incentiveNetwork. Rewards become credits in PlayerStatus and AccountData, daily video limits are
 * kept in the player's reward status keyed by local midnight, and pause and resume times decide
 * whether returning to the app shows an interstitial. The account's premium flag decides whether
 * non-rewarded ads run at all.
 */
package com.belnotix.wordsnack.ads;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.belnotix.commons.CommonsConfig;
import com.belnotix.commons.Manager;
import com.belnotix.commons.audio.AudioManager;
import com.belnotix.commons.notifications.NotificationUtils;
import com.belnotix.commons.privacy.PrivacyManager;
import com.belnotix.commons.scene.dialogs.DialogManager;
import com.belnotix.commons.screens.ScreenManager;
import com.belnotix.commons.util.Debug;
import com.belnotix.commons.util.Objects;
import com.belnotix.commons.util.ThreadUtils;
import com.belnotix.commons.util.TimerUtils;
import com.belnotix.wordsnack.AppConfig;
import com.belnotix.wordsnack.account.AccountData;
import com.belnotix.wordsnack.billing.Earnable;
import com.belnotix.wordsnack.events.Events;
import com.belnotix.wordsnack.scene.dialogs.AdOptionsDialog;
import com.belnotix.wordsnack.scene.dialogs.ShopDialog;
import com.belnotix.wordsnack.status.PlayerStatus;
import com.belnotix.wordsnack.status.Settings;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.robovm.pods.Callback1;
import org.robovm.pods.Platform;
import org.robovm.pods.ads.AdListener;
import org.robovm.pods.ads.AdNetwork;
import org.robovm.pods.ads.AdNetworkSetup;
import org.robovm.pods.ads.AdNetworkSetupListener;
import org.robovm.pods.ads.BannerAd;
import org.robovm.pods.ads.BannerPosition;
import org.robovm.pods.ads.BannerTransitionType;
import org.robovm.pods.ads.IncentivizedAd;
import org.robovm.pods.ads.InterstitialAd;
import org.robovm.pods.ads.Offerwall;
import org.robovm.pods.ads.VideoAd;

/**
 * Singleton; pause() and resume() at the end override hooks declared by Manager.
 */
public class AdManager extends Manager {
    
    /**
     * Created by the first getInstance call and reused afterwards.
     */
    private static AdManager instance;
    
    public static final String TAG = AdManager.class.getSimpleName();
    
    /**
     * Callbacks that receive the current banner height whenever it may have changed; entries are
     * added and never removed.
     */
    private Array<Callback1<Float>> bannerHeightChangeListeners = new Array<Callback1<Float>>();
    
    private BannerAd banner;
    /**
     * Whether a completed AdMob rewarded video grants credits; showVideo sets it before each show
     * and the result listener reads it.
     */
    private boolean rewardVideo = true;
    /**
     * Guards the daily watch count update in showVideo.
     */
    private final Object lock = new Object();
    /**
     * Wall-clock milliseconds recorded in pause() and compared in resume().
     */
    private long pauseTime;
    /**
     * The one caller waiting on the current video, incentive ad or offerwall; a new show call
     * replaces it, and incentiveFinished clears it after one invocation.
     */
    private Callback1<Boolean> incentiveListener;
    /**
     * Network of the latest show request; the offerwall load-error handler fails the waiting
     * caller only when the failing network matches it.
     */
    private AdNetwork incentiveNetwork;
    /**
     * Set at the end of setup() so repeat calls return early.
     */
    private boolean isSetup;
    
    //Set when an ad was just shown, skips the interstitial on the next resume
    boolean justShowedAd;
    
    /**
     * Read once in the constructor; supplies the AdMob app ids and ad unit ids.
     */
    private final CommonsConfig.AdMobConfig admobConfig;
    
    private AdManager() {
        admobConfig = CommonsConfig.getInstance().getAdmobConfig();
    }

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * The setup listener and ad listeners are installed before AdNetworkSetup.setup is called, so
     * any success callback or ad event already finds its handler.
     */
    public void setup() {
        if (isSetup) {
            Debug.log(TAG, "Ad manager already setup!");
            return;
        }
        Debug.log(TAG, "Setup ad manager...");
        AdNetworkSetup.setListener(new AdNetworkSetupListener() {
            @Override
            public void onSuccess(AdNetwork network) {
                Debug.log(TAG, "Ad network successfully setup: " + network);
                // Under AdMob the banner and interstitials are loaded only for non-premium
                // accounts, while the rewarded video is loaded for every account because showVideo
                // is not gated on premium.
                switch (network) {
                case AdMob:
                    if (areAdsOn()) {
                        setupBanner();
                        setupInterstitial();
                    }
                    //Rewarded video ad follows
                    IncentivizedAd.load(AdNetwork.AdMob, admobConfig.getRewardedAdUnitId());
                    break;
                case Tapjoy:
                    Offerwall.load(AdNetwork.Tapjoy, "Offerwall");
                    break;
                default:
                    break;
                }
                
                //Update the shop dialog if it's showing
                updateShopDialog();
            }
            
            @Override
            public void onFail(AdNetwork network) {
                Debug.err(TAG, "Failed to setup ad network: " + network);
            }
        });
        setupListeners();
        
        //Check periodically for Tapjoy offerwall rewards
        TimerUtils.schedule(() -> requestOfferwallRewards(), 10.0F, 120.0F);
        
        // Registered only if ads were on at setup time; an account that was premium at launch
        // never gets this hook.
        if (areAdsOn()) {
            ScreenManager.getInstance().registerTransitionListener((from, to, transition, progress, isStart) -> {
                // Shows the banner when moving from a screen without one to a screen with one,
                // hides it whenever the target screen has none, and leaves it as is between two
                // banner screens.
                if (!from.hasBannerAd() && to.hasBannerAd()) {
                    showBanner();
                } else if (!to.hasBannerAd()) {
                    hideBanner();
                }
            });
        }
        
        //Automatically setup AdMob
        AdNetworkSetup.setup(AdNetwork.AdMob, admobConfig.android.id, admobConfig.ios.id);
        
        //Setup Tapjoy if configured
        CommonsConfig.SingleKeyConfig tapjoyConfig = CommonsConfig.getInstance().getTapjoyConfig();
        if (tapjoyConfig != null) {
            AdNetworkSetup.setup(AdNetwork.Tapjoy, tapjoyConfig.android.key, tapjoyConfig.ios.key);
        }
        isSetup = true;
    }
    
    /**
     * Called only from the AdMob success handler while ads are on, so banner can stay null and
     * every banner method checks for that.
     */
    private void setupBanner() {
        banner = new BannerAd(AdNetwork.AdMob, admobConfig.getBannerAdUnitId());
        banner.setPosition(BannerPosition.Bottom);
        banner.setListener(new AdListener() {
            
            // Consecutive failed loads seen by this listener.
            private int loadRetries;
            
            @Override
            public void onShowError(AdNetwork network, String placement) {
                Debug.err(TAG, "Banner failed to show!");
            }
            
            @Override
            public void onShow(AdNetwork network, String placement) {
                Debug.log(TAG, "Banner shown!");
                invokeBannerHeightChangeListeners();
            }
            
            // Retry rule used by each listener here: failures one to four each schedule another
            // load, the fifth resets the counter without scheduling, so five attempts run in total
            // and a later load starts with a fresh budget. Banner retries wait 5 seconds.
            @Override
            public void onLoadError(AdNetwork network, String placement) {
                Debug.err(TAG, "Banner failed to load!");
                loadRetries++;
                if (loadRetries < 5) {
                    TimerUtils.schedule(banner::load, 5.0F);
                } else {
                    loadRetries = 0;
                }
            }
            
            // A banner that loads while a non-banner screen is active, or after ads were removed,
            // is hidden at once and only appears later through showBanner.
            @Override
            public void onLoad(AdNetwork network, String placement) {
                Debug.log(TAG, "Banner loaded!");
                loadRetries = 0;
                //Show banner if on screen with banner
                if (areAdsOn() && ScreenManager.getInstance().getActiveScreen().hasBannerAd()) {
                    showBanner();
                } else {
                    hideBanner();
                }
            }
            
            @Override
            public void onHide(AdNetwork network, String placement) {
                Debug.log(TAG, "Banner hidden!");
            }
            
            @Override
            public void onClick(AdNetwork network, String placement) {
                Debug.log(TAG, "Banner clicked!");
            }
        });
        banner.load();
    }
    
    /**
     * Sets up the static interstitial and, when a video ad unit id is configured, the video
     * interstitial; both reload after being hidden so the next one is cached.
     */
    private void setupInterstitial() {
        InterstitialAd.setListener(new AdListener() {
            
            private int loadRetries;
            
            @Override
            public void onShowError(AdNetwork network, String placement) {
                Debug.err(TAG, "Static interstitial failed to show!");
            }
            
            @Override
            public void onShow(AdNetwork network, String placement) {
                // Lets resume() skip the interstitial it would otherwise show when the app comes
                // back after this ad.
                justShowedAd = true;
                Debug.log(TAG, "Static interstitial shown!");
                Events.showedInterstitial();
            }
            
            @Override
            public void onLoadError(AdNetwork network, String placement) {
                Debug.err(TAG, "Static interstitial failed to load!");
                loadRetries++;
                if (loadRetries < 5) {
                    TimerUtils.schedule(() -> InterstitialAd.load(network), 5.0F);
                } else {
                    loadRetries = 0;
                }
            }
            
            @Override
            public void onLoad(AdNetwork network, String placement) {
                Debug.log(TAG, "Static interstitial loaded!");
                loadRetries = 0;
            }
            
            @Override
            public void onHide(AdNetwork network, String placement) {
                Debug.log(TAG, "Static interstitial hidden!");
                // Reloads right away so the next showInterstitial finds an ad ready.
                InterstitialAd.load(AdNetwork.AdMob);
            }
            
            @Override
            public void onClick(AdNetwork network, String placement) {
                Debug.log(TAG, "Static intersitital clicked!");
            }
        });
        InterstitialAd.load(AdNetwork.AdMob, admobConfig.getStaticAdUnitId());
        //Setup video interstitial if a video ad unit is configured
        if (admobConfig.getVideoAdUnitId() != null) {
            // Mirrors the static listener: sets justShowedAd, fires the interstitial event,
            // retries failed loads every 5 seconds and reloads after hiding.
            VideoAd.setListener(new AdListener() {
                
                private int loadRetries;
                
                @Override
                public void onShowError(AdNetwork network, String placement) {
                    Debug.err(TAG, "Static interstitial failed to show!");
                }
                
                @Override
                public void onShow(AdNetwork network, String placement) {
                    justShowedAd = true;
                    Debug.log(TAG, "Static interstitial shown!");
                    Events.showedInterstitial();
                }
                
                @Override
                public void onLoadError(AdNetwork network, String placement) {
                    Debug.err(TAG, "Static interstitial failed to load!");
                    loadRetries++;
                    if (loadRetries < 5) {
                        TimerUtils.schedule(() -> VideoAd.load(network), 5.0F);
                    } else {
                        loadRetries = 0;
                    }
                }
                
                @Override
                public void onLoad(AdNetwork network, String placement) {
                    Debug.log(TAG, "Static interstitial loaded!");
                    loadRetries = 0;
                }
                
                @Override
                public void onHide(AdNetwork network, String placement) {
                    Debug.log(TAG, "Static interstitial hidden!");
                    VideoAd.load(AdNetwork.AdMob);
                }
                
                @Override
                public void onClick(AdNetwork network, String placement) {
                    Debug.log(TAG, "Static intersitital clicked!");
                }
            });
            VideoAd.load(AdNetwork.AdMob, admobConfig.getVideoAdUnitId());
        }
    }
    
    /**
     * Installed by setup() for every account before any network starts; covers rewarded videos and
     * offerwalls, both of which end a pending request through incentiveFinished.
     */
    private void setupListeners() {
        IncentivizedAd.setListener(new AdListener() {
            
            private int loadRetries;
            
            @Override
            public void onShowError(AdNetwork network, String placement) {
                Debug.err(TAG, network + " ad failed to show!");
                incentiveFinished(false);
            }
            
            @Override
            public void onShow(AdNetwork network, String placement) {
                justShowedAd = true;
                Debug.log(TAG, network + " ad shown!");
                // Game audio stays paused while the ad plays and resumes in onHide.
                AudioManager.getInstance().pause();
            }
            
            @Override
            public void onLoadError(AdNetwork network, String placement) {
                Debug.err(TAG, network + " ad failed to load!");
                loadRetries++;
                if (loadRetries < 5) {
                    // Incentivized retries wait 10 seconds and pass only the network, without the
                    // placement.
                    TimerUtils.schedule(() -> IncentivizedAd.load(network), 10.0F);
                } else {
                    loadRetries = 0;
                }
            }
            
            @Override
            public void onLoad(AdNetwork network, String placement) {
                Debug.log(TAG, network + " ad loaded!");
                loadRetries = 0;
            }
            
            @Override
            public void onHide(AdNetwork network, String placement) {
                Debug.log(TAG, network + " ad hidden!");
                AudioManager.getInstance().resume();
                //Load ad after hiding in order to immediately cache it
                IncentivizedAd.load(network, placement);
                // Only the first of this report and the result listener's report reaches a caller,
                // since incentiveFinished clears the listener after one call.
                incentiveFinished(false);
            }
            
            @Override
            public void onClick(AdNetwork network, String placement) {}
        });
        // For a completed AdMob video with rewardVideo set, the received reward is replaced by
        // Earnable.Video's amount, credited and recorded; with rewardVideo false nothing is
        // credited but watchedVideo still fires with the received value. Other networks only log
        // here.
        IncentivizedAd.setIncentivizedResultListener((network, placement, isComplete, reward) -> {
            if (isComplete) {
                switch (network) {
                case AdMob:
                    if (rewardVideo) {
                        reward = Earnable.Video.getReward();
                        rewardCredits(reward); 
                        // The int cast drops fractions, while rewardCredits floors at 1 credit; a
                        // reward of 2.0 records and credits 2.
                        AccountData.getInstance().earnedCredits((int) reward);
                        Debug.log(TAG, "Video ad rewarded: " + reward);
                    }
                    Events.watchedVideo(reward);
                    break;
                default:
                    Debug.log(TAG, network + " ad rewarded: " + reward);
                    break;
                }
                incentiveFinished(true);
            } else {
                //Load ad again, if it was canceled
                if (network.isIncentivized()) {
                    IncentivizedAd.load(network, placement);
                }
                incentiveFinished(false);
            }
       });
        // Closing the offerwall counts as success for the waiting caller, while credits arrive
        // separately through the reward listener after rewards are requested.
        Offerwall.setListener(new AdListener() {
            
            private int loadRetries;
            
            @Override
            public void onShowError(AdNetwork network, String placement) {
                Debug.err(TAG, network + " ad failed to show!");
                incentiveFinished(false);
            }
            
            @Override
            public void onShow(AdNetwork network, String placement) {
                justShowedAd = true;
                Debug.log(TAG, network + " ad shown!");
            }
            
            @Override
            public void onLoadError(AdNetwork network, String placement) {
                Debug.err(TAG, network + " ad failed to load!");
                // Tells a caller waiting on this offerwall that it is unavailable before retrying.
                if (network == incentiveNetwork) {
                    incentiveFinished(false);
                }
                loadRetries++;
                if (loadRetries < 5) {
                    // Tapjoy always reloads with the "Offerwall" placement used at setup; other
                    // networks reuse the placement that failed.
                    TimerUtils.schedule(() -> Offerwall.load(network, network == AdNetwork.Tapjoy ? 
                            "Offerwall" : placement), 10.0F);
                } else {
                    loadRetries = 0;
                }
            }
            
            @Override
            public void onLoad(AdNetwork network, String placement) {
                Debug.log(TAG, network + " ad loaded!");
                // An open shop dialog is updated so it reflects the newly loaded offerwall.
                updateShopDialog();
                loadRetries = 0;
            }
            
            @Override
            public void onHide(AdNetwork network, String placement) {
                Debug.log(TAG, network + " ad hidden!");
                //Request rewards shortly after the offerwall was closed
                TimerUtils.schedule(() -> requestOfferwallRewards(), 3.5F);
                incentiveFinished(true);
                //Cache ad right away
                Offerwall.load(network, network == AdNetwork.Tapjoy ? "Offerwall" : placement);
            }
            
            @Override
            public void onClick(AdNetwork network, String placement) {}
        });
        // Rewards arrive after requestOfferwallRewards polls. Only positive amounts are credited;
        // the cast truncates and the floor is 1, so 0.4 gives 1 credit and 7.9 gives 7.
        Offerwall.setRewardListener((network, placement, reward) -> {
            Debug.log(TAG, network + " offerwall rewarded: " + reward);
            if (reward > 0) {
                int credits = (int) Math.max(1, reward);
                rewardCredits(credits);
                Events.completedOffer(network, credits);
                AccountData.getInstance().earnedCredits(credits);
            }
        });
    }
    
    public void showBanner() {
        showBanner(0);
    }
    
    /**
     * Polls readiness: tries 0 to 9 each reschedule after 1.5 seconds, so about 15 seconds pass
     * before giving up and starting a fresh load. The premium and screen checks run on every
     * attempt, so retrying stops quietly once the player leaves the banner screen.
     */
    private void showBanner(int tries) {
        if (areAdsOn() && ScreenManager.getInstance().getActiveScreen().hasBannerAd() && banner != null) {
            if (banner.isReady()) {
                banner.show(BannerTransitionType.FADE);
                invokeBannerHeightChangeListeners();
            } else if (tries < 10) {
                TimerUtils.schedule(() -> showBanner(tries + 1), 1.5F);
            } else {
                Debug.err(TAG, "Banner could not be shown!");
                banner.load();
            }
        }
    }
    
    public void hideBanner() {
        if (banner != null) {
            banner.hide(BannerTransitionType.FADE);
        }
    }
    
    /**
     * The config array holds flat pairs of minimum level and interval; the last pair in array
     * order whose minimum is at or below the level sets the interval. With {1,0,10,3,30,2}, level
     * 12 gets 3 and 12 % 3 == 0 shows an ad, level 13 does not, and level 5 gets 0, which never
     * shows, as does a level matching no pair.
     */
    public boolean shouldShowInterstitial(int level) {
        if (areAdsOn()) {
            int[] frequencies = AppConfig.getInstance().getInterstitialAdFrequencies();
            int freq = 0;
            for (int i = 0; i < frequencies.length; i+= 2) {
                if (level >= frequencies[i]) {
                    freq = frequencies[i+1];
                }
            }
            return freq > 0 && level % freq == 0;
        } else {
            return false;
        }
    }
    
    public void showInterstitial() {
        showInterstitial(null);
    }
    
    /**
     * The listener gets true when an ad was shown and false when ads are off or none is ready; the
     * readiness check and show run inside runOnUIThread.
     */
    public void showInterstitial(Callback1<Boolean> listener) {
        if (!areAdsOn()) {
            if (listener != null) {
                listener.invoke(false);
            }
            return;
        }
        Platform.getPlatform().runOnUIThread(() -> {
            //Above level 15, prefer the video over the static ad if it's ready
            if (PlayerStatus.getInstance().getLevelProgress().level() > 15 && VideoAd.isReady(AdNetwork.AdMob)) {
                VideoAd.show(AdNetwork.AdMob);
                if (listener != null) {
                    listener.invoke(true);
                }
            } else
                if (InterstitialAd.isReady(AdNetwork.AdMob)) {
                InterstitialAd.show(AdNetwork.AdMob);
                if (listener != null) {
                    listener.invoke(true);
                }
            } else {
                // Nothing cached: starts a load for next time and reports false.
                InterstitialAd.load(AdNetwork.AdMob);
                if (listener != null) {
                    listener.invoke(false);
                }
            }
        });
    }
    
    /**
     * Reports false and starts a load if no AdMob rewarded video is cached; otherwise reports
     * whether AdMob has finished setup.
     */
    public void isRewardedVideoAvailable(Callback1<Boolean> listener) {
        Platform.getPlatform().runOnUIThread(() -> {
            if (!IncentivizedAd.isReady(AdNetwork.AdMob)) {
                IncentivizedAd.load(AdNetwork.AdMob);
                if (listener != null) {
                    listener.invoke(false);
                }
                return;
            }
            if (listener != null) {
                listener.invoke(isNetworkSetup(AdNetwork.AdMob));
            }
        });
    }
    
    /**
     * Works with showVideo's counter, which stores 0 stamped with today when the last allowed
     * watch is taken, so a zero count stamped today means the limit is used up. With a maximum of
     * 3, counts go 0 to 1 to 2, the third watch stores 0, and this returns false until
     * getCurrentDay moves to the next day.
     */
    public boolean isVideoWaitingOver() {
        int watches = PlayerStatus.getInstance().getRewardStatus().getTodaysVideoWatches();
        if (watches == 0) {
            if (getCurrentDay() == PlayerStatus.getInstance().getRewardStatus().getLastVideoWatchDay()) {
                //Video has already be watched today
                return false;
            }
        } else {
            //Check if max number of watches has been watched today
            if (watches >= AppConfig.getInstance().getMaxVideoWatchesPerDay()) {
                return false;
            }
        }
        return true;
    }
    
    public void showRewardedVideo(Callback1<Boolean> listener) {
        showVideo(true, listener);
    }
    
    /**
     * Stores the listener and network before the asynchronous availability check so a failure can
     * report back; with reward false the video plays without credits and without counting toward
     * the daily limit.
     */
    public void showVideo(boolean reward, Callback1<Boolean> listener) {
        incentiveListener = listener;
        incentiveNetwork = AdNetwork.AdMob;
        isRewardedVideoAvailable((b) -> {
            if (b) {
                rewardVideo = reward;
                IncentivizedAd.show(AdNetwork.AdMob);
                // The count changes as soon as the show is requested, not when the video
                // completes.
                synchronized (lock) {
                    //Only increase today watches for rewarded video
                    if (reward) {
                        int watches = PlayerStatus.getInstance().getRewardStatus().getTodaysVideoWatches();
                        // A count stored on an earlier day starts today's count anew.
                        if (getCurrentDay() != PlayerStatus.getInstance().getRewardStatus().getLastVideoWatchDay()) {
                            watches = 0;
                        }
                        // Counts below the maximum minus one are incremented; the watch that
                        // reaches the maximum stores 0 instead, which isVideoWaitingOver reads as
                        // the limit reached today.
                        if (watches < AppConfig.getInstance().getMaxVideoWatchesPerDay() - 1) {
                            PlayerStatus.getInstance().getRewardStatus().setLastVideoWatchDay(getCurrentDay());
                            PlayerStatus.getInstance().getRewardStatus().setTodaysVideoWatches(watches + 1);
                        } else {
                            PlayerStatus.getInstance().getRewardStatus().setLastVideoWatchDay(getCurrentDay());
                            PlayerStatus.getInstance().getRewardStatus().setTodaysVideoWatches(0);
                        }
                    }
                }
            } else {
                incentiveFinished(false);
            }
        });
    }
    
    /**
     * Local midnight of today in epoch milliseconds, used as the day key in reward status; two
     * calls on the same local day return the same value.
     */
    public long getCurrentDay() {
        Calendar calendar = new GregorianCalendar();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime().getTime();
    }
    
    public boolean isNetworkSetup(AdNetwork network) {
        return AdNetworkSetup.isSetup(network);
    }
    
    /**
     * The listener is invoked unconditionally, so it must not be null; offerwall networks check
     * Offerwall readiness, others IncentivizedAd readiness.
     */
    public void isIncentiveAdAvailable(AdNetwork network, Callback1<Boolean> listener) {
        Platform.getPlatform().runOnUIThread(() -> listener.invoke(isNetworkSetup(network) && 
                (network.isOfferwall() ? Offerwall.isReady(network) : IncentivizedAd.isReady(network))));
    }
    
    public void showIncentiveAd(AdNetwork network, Callback1<Boolean> listener) {
        // The network must not be null; the listener and network are stored before the
        // availability check so a failure reaches this caller.
        Objects.requireNonNull(network);
        this.incentiveListener = listener;
        this.incentiveNetwork = network;
        isIncentiveAdAvailable(network, (b) -> {
            if (b) {
                if (network.isOfferwall()) {
                    Offerwall.show(network);
                } else if (network.isIncentivized()) {
                    IncentivizedAd.show(network);
                }
            } else {
                if (network.isOfferwall()) {
                    //Cache ad again
                    Offerwall.load(network, network == AdNetwork.Tapjoy ? "Offerwall" : null);
                } else if (network.isIncentivized()) {
                    //Cache ad again
                    IncentivizedAd.load(network);
                }
                incentiveFinished(false);
            }
        });
    }
    
    /**
     * At least 1 credit is granted even for a fractional or zero reward: 0.0 gives 1 and 3.7 gives
     * 3. The credit and its notification are deferred through ThreadUtils.postRunnable.
     */
    private void rewardCredits(double reward) {
        ThreadUtils.postRunnable(() -> {
            int credits = (int) Math.max(1, reward);
            PlayerStatus.getInstance().addCredits(credits);
            NotificationUtils.showCreditsNotification(credits);
        });
    }
    
    /**
     * Deferred through ThreadUtils.postRunnable; updates only when the shop dialog exists and is
     * showing.
     */
    final void updateShopDialog() {
        ThreadUtils.postRunnable(() -> {
            ShopDialog dialog = DialogManager.getInstance().getDialog(ShopDialog.class);
            if (dialog != null && dialog.isShown()) {
                dialog.update();
            }
        });
    }
    
    public void registerBannerHeightChangeListener(Callback1<Float> listener) {
        bannerHeightChangeListeners.add(listener);
    }
    
    /**
     * The height is read inside the posted block, so listeners see the state when it runs, for
     * example 0 after removeAds.
     */
    private void invokeBannerHeightChangeListeners() {
        ThreadUtils.postRunnable(() -> {
            for (Callback1<Float> listener : bannerHeightChangeListeners) {
                listener.invoke(getBannerHeight());
            }
        });
    }
    
    /**
     * Returns 0 for premium accounts. When the banner is null or reports zero height, estimates 90
     * density units on Android screens taller than 720 units, otherwise 50; with density 2 and a
     * 1600 px screen, 1600 > 1440 gives 180.
     */
    public float getBannerHeight() {
        if (!areAdsOn()) {
            return 0;
        } else {
            float bannerHeight = banner != null ? (float) banner.getHeight() : 0;
            if (bannerHeight == 0) {
                if (Gdx.app.getType() == Application.ApplicationType.Android && Gdx.graphics.getHeight() > 720f * Gdx.graphics.getDensity()) {
                    bannerHeight = 90f * Gdx.graphics.getDensity();
                } else {
                    bannerHeight = 50f * Gdx.graphics.getDensity();
                }
            }
            return bannerHeight;
        }
    }
    
    /**
     * Hides first and sets premium before notifying, so height listeners receive 0.
     */
    public void removeAds() {
        //Remove banner
        hideBanner();
        //Set ad free
        AccountData.getInstance().setPremium();
        //Update banner height listener
        invokeBannerHeightChangeListeners();
    }
    
    /**
     * The single switch for the banner and interstitials; rewarded videos and offerwalls ignore
     * it.
     */
    public boolean areAdsOn() {
        return !AccountData.getInstance().isPremium();
    }
    
    /**
     * Offered from level 13 on, until Settings reports the dialog was already shown.
     */
    public boolean shouldAskToRemoveAds(int level) {
        return areAdsOn() && level >= 13 && !Settings.getInstance().hasShowedAdOptionsDialog();
    }
    
    public void askToRemoveAds() {
        DialogManager.getInstance().showDialog(AdOptionsDialog.class);
    }

    /**
     * Called by the periodic timer, after the offerwall closes and on resume; does nothing until
     * Tapjoy is set up.
     */
    public void requestOfferwallRewards() {
        if (isNetworkSetup(AdNetwork.Tapjoy)) {
            Debug.log(TAG, "Requesting Tapjoy rewards...");
            Offerwall.requestRewards(AdNetwork.Tapjoy);
        }
    }
    
    /**
     * The null check repeats inside the posted block because another report may consume the
     * listener between posting and running, so a stored listener hears only one result.
     */
    final void incentiveFinished(boolean rewarded) {
        if (incentiveListener != null) {
            ThreadUtils.postRunnable(() -> {
                //Incentive listener may already have been consumed
                if (incentiveListener != null) {
                    incentiveListener.invoke(rewarded);
                    incentiveListener = null;
                }
            });
        }
    }
    
    @Override
    public void pause() {
        // Wall-clock time, so resume() measures real time spent away.
        pauseTime = System.currentTimeMillis();
    }
    
    @Override
    public void resume() {
        // Without privacy consent nothing runs on resume, including the offerwall reward request.
        if (PrivacyManager.getInstance().hasConsent()) {
            //Show an interstitial if the app was paused for at least the configured resume ad pause time
            long resumeTime = (long) (pauseTime + AppConfig.getInstance().getResumeAdPauseTime() * 1000.0);
            // An ad's onShow sets this flag, so returning after that ad closes clears it instead
            // of showing another.
            if (justShowedAd) {
                justShowedAd = false;
            } else if (System.currentTimeMillis() >= resumeTime) {
                // The flag becomes whether an interstitial was shown, so the resume after it
                // closes is skipped too.
                showInterstitial((b) -> justShowedAd = b);
            }
            requestOfferwallRewards();
        }
    }
}
