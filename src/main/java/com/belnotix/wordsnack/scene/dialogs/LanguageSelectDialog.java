/*
 * Lets the player pick the app language from a grid of flag buttons. setup builds the table, fills
 * it through populate, then adds a Foreground overlay last so it sits above the buttons. A tap
 * plays a sound and runs a timed sequence on that overlay: it fades in, the language changes while
 * the screen is covered, it fades out, and only then does the dialog hide itself. The buttons
 * reach the overlay through the outer dialog's shared field.
 */
package com.belnotix.wordsnack.scene.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.belnotix.commons.CommonsConfig;
import com.belnotix.commons.audio.AudioManager;
import com.belnotix.commons.localization.Language;
import com.belnotix.commons.scene.BaseWidgetGroup;
import com.belnotix.commons.scene.Image;
import com.belnotix.commons.scene.Table;
import com.belnotix.commons.scene.actions.Actions;
import com.belnotix.commons.scene.dialogs.DialogManager;
import com.belnotix.wordsnack.audio.GameAudioTrack;
import com.belnotix.wordsnack.localization.GraphicsLocalizer;

import java.util.Locale;

/**
 * Dialog for selecting app's language.
 */
public class LanguageSelectDialog extends DefaultDialog {

    private Table                   container;
    private Array<LanguageButton>   buttons;
    /**
     * Package-visible so LanguageButton listeners can start its fade sequence; setup assigns it
     * after populate has built the buttons.
     */
    Foreground foreground;

    @Override protected void        setup                   () {
        super.setup();

        buttons = new Array<>();
        container = new Table();
        container.defaults().expand();
        addActor(container);

        populate();

        addActor(foreground = new Foreground());
    }

    private void                    populate                () {
        Array<Language> langs = new Array<>(CommonsConfig.getInstance().getSupportedLanguages());
        Language current = Language.fromLocale(Locale.getDefault());
        // Move the device's language right after English
        if (current != Language.EN && langs.contains(current, true)) {
            // The device language goes to index 1 whatever sits at index 0, e.g. [EN, DE, FR] on a
            // French device becomes [EN, FR, DE]; the order is kept if the device language is EN
            // or unsupported.
            langs.removeValue(current, true);
            langs.insert(1, current);
        }

        for (int i = 0; i < langs.size; i++) {
            final Language language = langs.get(i);
            LanguageButton button = new LanguageButton(language);
            buttons.add(button);
            container.add(button);
            // Breaks the row after indices 4, 9, 14 and so on, giving five flags per row, with the
            // last row holding the remainder.
            if (i > 0 && i % 5 == 4)
                container.row();
        }
    }

    @Override public void           layout                  () {
        super.layout();
        container.setSizeX(0.9f, 0.81f);
        container.setPositionX(0.5f, 0.50f, Align.center);
        // Runs from the last button to the first, calling toFront each time, so button 0 ends
        // frontmost and each earlier button draws above later ones where flags overlap.
        for (int i=buttons.size-1; i>=0; i--) {
            buttons.get(i).setSizeX(-1, 0.14f);
            buttons.get(i).toFront();
        }
    }

    @Override String getTitleDrawable() {
        return null;
    }

    class LanguageButton extends BaseWidgetGroup {

        private Image flag;

        public LanguageButton(final Language language) {
            setTouchable(Touchable.enabled);
            // Only the first country code names the skin image, so languages sharing that code
            // share a flag.
            flag = new Image(String.format("flag-%s", language.getCountryCodes()[0]));
            addActor(flag);
            addListener(new ClickListener() {
                @Override
                public void                     clicked                 (InputEvent event, float x, float y) {
                    AudioManager.getInstance().playSound(GameAudioTrack.BUTTON);
                    // Timing: a 0.2 s fade-in, the language change while fully covered, a 0.2 s
                    // fade-out, then the hide, so the dialog stays open about 0.4 s after the tap.
                    foreground.addAction(Actions.sequence(
                            Actions.fadeIn(0.2f),
                            Actions.run(() -> GraphicsLocalizer.changeLanguage(language)),
                            Actions.fadeOut(0.2f),
                            Actions.run(() -> DialogManager.getInstance().hideDialog(LanguageSelectDialog.this))
                            ));
                    // Raised after the action is queued because layout keeps moving buttons to the
                    // front; this keeps the overlay above them during the fade.
                    foreground.toFront();
                }
            });
        }

        @Override
        public void                     layout                  () {
            super.layout();
            flag.setSizeX(-1, 1.2f);
            flag.setPositionX(0.5f, 0.5f, Align.center);
        }

        @Override
        public float                    getAutoWidth            (float height) {
            return flag.getAutoWidth(height);
        }

        @Override
        public float                    getAutoHeight           (float width) {
            return flag.getAutoHeight(width);
        }
    }

    /**
     * Starts fully transparent and ignores touches, so it never blocks the flags while hidden.
     */
    static class    Foreground              extends BaseWidgetGroup {

        private Image loading;

        public Foreground() {
            setBackground("fill");
            setColor(new Color(0x3a170aff));
            setAlpha(0);
            setTouchable(Touchable.disabled);
            loading = new Image("dialog-loading");
            addActor(loading);
            loading.addAction(Actions.forever(Actions.rotateBy(-360, 0.8f)));
        }

        @Override
        public void                     layout                  () {
            super.layout();
            // Width becomes 1.5 times the screen width; if the resulting height is shorter than
            // 1.5 times the screen height it is raised, so the centred overlay overhangs the
            // screen on both axes.
            setSizeX(Gdx.graphics.getWidth() * 1.5f, -1);
            if (getHeight() < Gdx.graphics.getHeight() * 1.5f)
                setSizeX(-1, Gdx.graphics.getHeight() * 1.5f);
            setPositionX(0.5f, 0.5f, Align.center);
            loading.setSizeX(0.05f, -1);
            loading.setPositionX(0.5f, 0.5f, Align.center);
            // Origin at the centre so the endless -360° turn every 0.8 s spins the image in place.
            loading.setOrigin(Align.center);
        }
    }
}
