package com.belnotix.wordsnack.scene.dialogs;

import com.badlogic.gdx.g;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.b.d;
import com.badlogic.gdx.scenes.scene2d.f;
import com.badlogic.gdx.scenes.scene2d.i;
import com.badlogic.gdx.utils.a_2;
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
    private a_2<LanguageButton>   buttons;
    Foreground foreground;

    @Override protected void        setup                   () {
        super.setup();

        buttons = new a_2<>();
        container = new Table();
        container.defaults().expand();
        addActor(container);

        populate();

        addActor(foreground = new Foreground());
    }

    private void                    populate                () {
        a_2<Language> langs = new a_2<>(CommonsConfig.getInstance().getSupportedLanguages());
        Language current = Language.fromLocale(Locale.getDefault());
        // Move the device's language right after English
        if (current != Language.EN && langs.a(current, true)) {
            langs.c(current, true);
            langs.b(1, current);
        }

        for (int i = 0; i < langs.b; i++) {
            final Language language = langs.a(i);
            LanguageButton button = new LanguageButton(language);
            buttons.a(button);
            container.add(button);
            if (i > 0 && i % 5 == 4)
                container.row();
        }
    }

    @Override public void           layout                  () {
        super.layout();
        container.setSizeX(0.9f, 0.81f);
        container.setPositionX(0.5f, 0.50f, 1);
        for (int i=buttons.b-1; i>=0; i--) {
            buttons.a(i).setSizeX(-1, 0.14f);
            buttons.a(i).toFront();
        }
    }

    @Override String getTitleDrawable() {
        return null;
    }

    class LanguageButton extends BaseWidgetGroup {

        private Image flag;

        public LanguageButton(final Language language) {
            setTouchable(i.enabled);
            flag = new Image(String.format("flag-%s", language.getCountryCodes()[0]));
            addActor(flag);
            addListener(new d() {
                @Override
                public void                     clicked                 (f event, float x, float y) {
                    AudioManager.getInstance().playSound(GameAudioTrack.BUTTON);
                    foreground.addAction(Actions.sequence(
                            Actions.fadeIn(0.2f),
                            Actions.run(() -> GraphicsLocalizer.changeLanguage(language)),
                            Actions.fadeOut(0.2f),
                            Actions.run(() -> DialogManager.getInstance().hideDialog(LanguageSelectDialog.this))
                            ));
                    foreground.toFront();
                }
            });
        }

        @Override
        public void                     layout                  () {
            super.layout();
            flag.setSizeX(-1, 1.2f);
            flag.setPositionX(0.5f, 0.5f, 1);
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

    static class    Foreground              extends BaseWidgetGroup {

        private Image loading;

        public Foreground() {
            setBackground("fill");
            setColor(new Color(0x3a170aff));
            setAlpha(0);
            setTouchable(i.disabled);
            loading = new Image("dialog-loading");
            addActor(loading);
            loading.addAction(Actions.forever(Actions.rotateBy(-360, 0.8f)));
        }

        @Override
        public void                     layout                  () {
            super.layout();
            setSizeX(g.graphics.a() * 1.5f, -1);
            if (getHeight() < g.graphics.b() * 1.5f)
                setSizeX(-1, g.graphics.b() * 1.5f);
            setPositionX(0.5f, 0.5f, 1);
            loading.setSizeX(0.05f, -1);
            loading.setPositionX(0.5f, 0.5f, 1);
            loading.setOrigin(1);
        }
    }
}
