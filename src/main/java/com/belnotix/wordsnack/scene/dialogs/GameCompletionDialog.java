/*
 * Shows a large dialog with a wrapped, centred message and one button that closes it. Both texts
 * start empty and are filled in onLanguageChanged from localization keys, so they show only after
 * the inherited language notification has run. getTitleDrawable returns null, which makes
 * LargeDialog use its generic decor image instead of a per-language title image.
 */
package com.belnotix.wordsnack.scene.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.belnotix.commons.localization.Language;
import com.belnotix.commons.scene.Label;
import com.belnotix.commons.scene.TextButton;
import com.belnotix.commons.scene.dialogs.DialogManager;
import com.belnotix.wordsnack.localization.L;

/**
 * Dialog showing game completion message.
 */
public class GameCompletionDialog extends LargeDialog {

    private Label   message;
    private TextButton button;

    @Override protected void        setup                   () {
        super.setup();
        // The text is null here; onLanguageChanged supplies it and supplies it again whenever the
        // language switches.
        addActor(message = new Label(null, Align.center, new Color(0x175f02ff), "letter"));
        message.setWrap(true);
        addActor(button = new TextButton(null, "green"));
        button.addListener(new ChangeListener() {
            @Override public void           changed             (ChangeListener.ChangeEvent event, Actor actor) {
                // Only hides the dialog; LargeDialog's willHide plays the close sound as part of
                // hiding.
                DialogManager.getInstance().hideDialog(GameCompletionDialog.this);
            }
        });
    }

    @Override public void           layout                  () {
        super.layout();

        message.setSizeX(0.85f, 0.5f);
        message.setLineHeight(0.3f);
        message.setPositionX(0.5f, 0.6f, Align.center);

        button.setSizeX(0.33f, -1);
        button.setPositionX(0.5f, 0.07f, Align.bottom);
    }

    @Override public void           onLanguageChanged       (Language lang) {
        super.onLanguageChanged(lang);

        message.setText(L.loc("game.complete.message"));
        button.setText(L.loc("dialog.ok"));
    }

    @Override public String         getTitle                () {
        return L.loc("game.complete.title");
    }

    @Override String                getTitleDrawable        () { return null; }
}
