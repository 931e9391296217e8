/*
 * A dialog that shows one tutorial text with an OK button, and the button hides the dialog through
 * DialogManager. setup builds the message label and the button. setContent stores which Content to
 * show, refreshes both texts through onLanguageChanged and lays them out again. getTitle builds
 * its key from the same Content. Until setContent is called, content is null, so the message has
 * no text and the title is empty.
 */
package com.belnotix.wordsnack.scene.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.belnotix.commons.localization.Language;
import com.belnotix.commons.localization.Localization;
import com.belnotix.commons.scene.Label;
import com.belnotix.commons.scene.TextButton;
import com.belnotix.commons.scene.dialogs.DialogManager;
import com.belnotix.wordsnack.localization.L;

/**
 * Explains one part of the game; the caller picks which through setContent after showing it.
 */
public class TutorialDialog extends DefaultDialog {

    /**
     * Each constant carries a key prefix. The title and message keys are formed by appending
     * ".title" and ".text", so TUTORIAL_HINTS uses tutorial.hints.text.
     */
    public enum Content {
        TUTORIAL_WELCOME("tutorial.welcome"),
        TUTORIAL_HINTS("tutorial.hints"),
        TUTORIAL_EXTRA_WORDS("tutorial.extra_words");

        final String key;

        Content(String key) {
            this.key = key;
        }
    }

    private Content content;
    private Label message;
    private TextButton button;

    @Override
    protected void setup() {
        super.setup();
        addActor(message = new Label(null, Align.center, new Color(0x8D4F00FF), "letter"));
        message.setWrap(true);
        addActor(button = new TextButton(null, "green"));
        button.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // The qualified this names the dialog; a plain this here would be the listener.
                DialogManager.getInstance().hideDialog(TutorialDialog.this);
            }
        });
    }

    public void setContent(Content content) {
        this.content = content;
        // Reuses the language handler with the current language, so it must run after content is
        // assigned or the message keeps its previous text.
        onLanguageChanged(Localization.getInstance().getLanguage());
        layout();
    }

    @Override
    public void layout() {
        super.layout();
        message.setSizeX(0.85f, 0.55f);
        message.setLineHeight(0.2f);
        message.setPositionX(0.5f, 0.58f, Align.center);
        button.setSizeX(0.36f, -1);
        button.setPositionX(0.5f, 0.08f, Align.bottom);
    }

    @Override
    public void onLanguageChanged(Language language) {
        super.onLanguageChanged(language);
        button.setText(L.loc("dialog.ok"));
        if (content != null)
            message.setText(L.loc(content.key + ".text"));
    }

    @Override
    public String getTitle() {
        return content == null ? "" : L.loc(content.key + ".title");
    }

    @Override
    String getTitleDrawable() {
        return null;
    }
}
