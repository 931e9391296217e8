/*
 * Daily bonus prompt. willShow fills in the configured bonus amount, and onLanguageChanged sets
 * the message and button texts. The collect button claims the bonus from the player's reward
 * status. It passes the credits to the status bar, which adds them to the player and flies coins
 * from the button's centre, and then hides the dialog.
 */
package com.belnotix.wordsnack.scene.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.belnotix.commons.localization.Language;
import com.belnotix.commons.scene.Image;
import com.belnotix.commons.scene.Label;
import com.belnotix.commons.scene.TextButton;
import com.belnotix.commons.scene.dialogs.DialogManager;
import com.belnotix.commons.screens.Navigation;
import com.belnotix.wordsnack.AppConfig;
import com.belnotix.wordsnack.localization.L;
import com.belnotix.wordsnack.scene.StatusBar;
import com.belnotix.wordsnack.status.PlayerStatus;

/**
 * Shows the daily bonus; collecting it flies the credits from the button into the status bar.
 */
public class DailyBonusDialog extends DefaultDialog {

    private Label message, amount;
    private Image icon;
    private TextButton button;

    @Override
    protected void setup() {
        super.setup();
        Color color = new Color(0x8D4F00FF);
        addActor(message = new Label(null, Align.center, color, "letter"));
        message.setWrap(true);
        addActor(amount = new Label(null, Align.right, color, "letter"));
        addActor(icon = new Image("credits-icon"));
        addActor(button = new TextButton(null, "green"));
        button.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Taps that arrive while the dialog is not shown, for example during its hide, are
                // ignored, so they can't collect again.
                if (!isShown())
                    return;
                // The credits come from collect's return value, not from the amount label, so the
                // added and flown amount is what collect reports.
                int credits = PlayerStatus.getInstance().getRewardStatus().getBonus().collect();
                // The coins start from the button's centre, converted to stage coordinates.
                Vector2 position = button.localToStageCoordinates(
                        new Vector2(button.getWidth() / 2, button.getHeight() / 2));
                ((StatusBar) Navigation.getInstance().getNavigationBar()).showEarnCreditsAnimation(credits, position);
                // The coins live on the stage rather than in this dialog, so they keep flying
                // after it hides.
                DialogManager.getInstance().hideDialog(DailyBonusDialog.this);
            }
        });
    }

    @Override
    protected void willShow() {
        super.willShow();
        // Set again on each show from the config; a bonus of 50 reads +50.
        amount.setText("+" + AppConfig.getInstance().getDailyBonus());
    }

    @Override
    public void layout() {
        super.layout();
        message.setSizeX(0.85f, 0.3f);
        message.setLineHeight(0.35f);
        message.setPositionX(0.5f, 0.68f, Align.center);
        amount.setSizeX(0.4f, 0.16f);
        // The amount ends at 52% and the icon starts at 54%, so the number and the coin sit side
        // by side around the middle.
        amount.setPositionX(0.52f, 0.38f, Align.right);
        icon.setSizeX(-1, 0.14f);
        icon.setPositionX(0.54f, 0.38f, Align.left);
        button.setSizeX(0.4f, -1);
        button.setPositionX(0.5f, 0.08f, Align.bottom);
    }

    @Override
    public void onLanguageChanged(Language language) {
        super.onLanguageChanged(language);
        message.setText(L.loc("dialog.dailybonus.message"));
        button.setText(L.loc("dialog.dailybonus.collect"));
    }

    @Override
    public String getTitle() {
        return L.loc("dialog.dailybonus.title");
    }

    @Override
    String getTitleDrawable() {
        return null;
    }
}
