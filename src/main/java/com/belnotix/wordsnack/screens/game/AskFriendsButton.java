/*
 * An icon button with a caption that, on tap, shares a message through SocialManager with the
 * level number filled in. If setLevel is never called, the level is 0, and the share result is
 * ignored.
 */
package com.belnotix.wordsnack.screens.game;

import com.belnotix.wordsnack.localization.L;
import com.belnotix.wordsnack.social.SocialManager;

import org.robovm.pods.mobile.SocialNetwork;

/** Shares the current level on Facebook to ask friends for help. */
public class AskFriendsButton extends IconButton {

    private int level;

    public AskFriendsButton() {
        super("icon-ask-friends", "game.askfriends");
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    void onTap() {
        SocialManager.getInstance().share(SocialNetwork.Facebook, L.loc("game.askfriends.message", String.valueOf(level)), false, result -> {});
    }
}
