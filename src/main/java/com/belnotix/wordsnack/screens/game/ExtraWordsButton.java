/*
 * An icon button tied to ExtraWords. A tap either collects the due reward or opens the StatusBar's
 * extra words overlay. Collecting stops the pulse begun by startRewardAnimation and has the
 * StatusBar show credits coming from the button's centre. showBubble pops up a short-lived caption
 * beside the button. A non-null pulse means the endless pulse action is attached.
 */
package com.belnotix.wordsnack.screens.game;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.belnotix.commons.scene.BaseWidgetGroup;
import com.belnotix.commons.scene.Label;
import com.belnotix.commons.scene.actions.Actions;
import com.belnotix.commons.screens.Navigation;
import com.belnotix.wordsnack.localization.L;
import com.belnotix.wordsnack.scene.StatusBar;
import com.belnotix.wordsnack.status.ExtraWords;

/** Opens the list of found extra words, or collects their reward once it is due (then it pulses). */
public class ExtraWordsButton extends IconButton {

    private Action pulse;
    private BaseWidgetGroup bubble;

    public ExtraWordsButton() {
        super("icon-extra-words", "game.extrawords");
    }

    public void startRewardAnimation() {
        // Guards against a second call stacking another endless pulse.
        if (pulse != null) return;
        pulse = Actions.forever(Actions.sequence(Actions.scaleTo(1.15f, 1.15f, 0.4f), Actions.scaleTo(1f, 1f, 0.4f)));
        addAction(pulse);
    }

    public void showBubble() {
        // Keeps one bubble at a time: an older one that is still fading is removed first.
        if (bubble != null) bubble.remove();
        bubble = new BaseWidgetGroup();
        bubble.setBackground("bubble");
        bubble.setTouchable(Touchable.disabled);
        Label label = new Label(L.loc("game.extrawords.found"), Align.center, Word.TEXT, "letter");
        bubble.addActor(label);
        addActor(bubble);
        bubble.setSizeX(2f, 0.4f);
        bubble.setPositionX(1.05f, 0.8f, Align.left);
        label.setSizeX(0.9f, 0.8f);
        label.setPositionX(0.5f, 0.5f, Align.center);
        // Starts transparent so the fade-in begins at 0. The bubble then lives for about 1.75 s
        // (0.15 + 1.3 + 0.3) and removes itself.
        bubble.getColor().a = 0;
        bubble.addAction(Actions.sequence(Actions.fadeIn(0.15f), Actions.delay(1.3f), Actions.fadeOut(0.3f), Actions.removeActor()));
    }

    @Override
    void onTap() {
        StatusBar statusBar = (StatusBar) Navigation.getInstance().getNavigationBar();
        if (ExtraWords.get().shouldReward()) {
            if (pulse != null) {
                removeAction(pulse);
                pulse = null;
                // Resets the scale so that a pulse stopped mid-cycle does not leave the button
                // enlarged.
                setScale(1f);
            }
            int credits = ExtraWords.get().collectReward();
            statusBar.showEarnCreditsAnimation(credits, localToStageCoordinates(new Vector2(getWidth() / 2f, getHeight() / 2f)));
        } else {
            statusBar.getExtraWordsOverlay().show();
        }
    }
}
