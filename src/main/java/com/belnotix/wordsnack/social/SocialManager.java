/*
 * Asks the player to share at every tenth level and pays a one-time credit reward for a rewarded
 * share, handing the share and invite themselves to FacebookManager. A lazily created singleton,
 * it keeps its two flags in its own Preferences file, apart from the game status file.
 */
package com.belnotix.wordsnack.social;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.belnotix.commons.facebook.FacebookManager;
import com.belnotix.commons.notifications.NotificationUtils;
import com.belnotix.commons.scene.dialogs.DialogManager;
import com.belnotix.wordsnack.account.AccountData;
import com.belnotix.wordsnack.billing.Earnable;
import com.belnotix.wordsnack.localization.L;
import com.belnotix.wordsnack.scene.dialogs.AlertDialog;
import com.belnotix.wordsnack.status.PlayerStatus;

import org.robovm.pods.Callback1;
import org.robovm.pods.mobile.SocialNetwork;

public class SocialManager {

    private static SocialManager instance;
    private static final int SHARE_INTERVAL = 10;

    /**
     * Holds askedLevel, the highest level already asked about, and shareRewarded, set after the
     * one paid share.
     */
    private final Preferences prefs = Gdx.app.getPreferences("wordsnack-social");

    public static SocialManager getInstance() {
        if (instance == null) instance = new SocialManager();
        return instance;
    }

    /** Offers sharing on every 10th level, once per level. */
    public void askShare() {
        int level = PlayerStatus.getInstance().getLevelProgress().level();
        // Returns unless the level is a positive multiple of 10 not yet asked about: at level 20
        // with askedLevel 10, the test 10 >= 20 fails and the dialog shows; at level 21, 21 % 10 =
        // 1 returns.
        if (level <= 0 || level % SHARE_INTERVAL != 0 || prefs.getInteger("askedLevel", 0) >= level) return;
        // Stored before the dialog opens, so answering no or closing it still counts as asked.
        prefs.putInteger("askedLevel", level).flush();
        AlertDialog.show(L.loc("dialog.share.title"), L.loc("dialog.share.message", level), L.loc("dialog.no"), null,
                L.loc("dialog.yes"), () -> {
                    DialogManager.getInstance().hideDialog();
                    // Passes rewarded false, so a share from this prompt never pays credits.
                    share(SocialNetwork.Facebook, L.loc("share.level.message", level), false, null);
                });
    }

    /** A successful rewarded share pays Earnable.Share, once ever. */
    public void share(SocialNetwork network, String text, boolean rewarded, Callback1<Boolean> result) {
        FacebookManager.getInstance().share(text, success -> {
            if (success && rewarded && !prefs.getBoolean("shareRewarded", false)) {
                prefs.putBoolean("shareRewarded", true).flush();
                int credits = Earnable.Share.getReward();
                PlayerStatus.getInstance().addCredits(credits);
                AccountData.getInstance().earnedCredits(credits);
                NotificationUtils.showCreditsNotification(credits);
            }
            // Runs whether or not the share succeeded or was paid, with the share outcome.
            if (result != null) result.invoke(success);
        });
    }

    public void invite(Runnable done) {
        FacebookManager.getInstance().invite(success -> {
            // Runs the callback whatever the invite outcome.
            if (done != null) done.run();
        });
    }
}
