/*
 * Holds the shuffle and hint buttons under the letter box and forwards their taps to the
 * GameScreen looked up through ScreenManager. Shuffle is an IconButton whose onTap calls
 * shuffleLetters. Hint is a TextButton whose change listener plays the button sound and calls
 * useHint. HintButton shows the hint cost from AppConfig and reads it again on each language
 * change.
 */
package com.belnotix.wordsnack.screens.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.belnotix.commons.audio.AudioManager;
import com.belnotix.commons.localization.Language;
import com.belnotix.commons.scene.BaseWidgetGroup;
import com.belnotix.commons.scene.Image;
import com.belnotix.commons.scene.TextButton;
import com.belnotix.commons.screens.ScreenManager;
import com.belnotix.wordsnack.AppConfig;
import com.belnotix.wordsnack.audio.GameAudioTrack;

/** The row under the letter box: shuffle on the left, hint on the right. */
public class GameFooter extends BaseWidgetGroup {

    private final IconButton shuffleButton;
    private final HintButton hintButton;

    public GameFooter() {
        // The footer itself is never hit; only its buttons take touches.
        setTouchable(Touchable.childrenOnly);
        shuffleButton = new IconButton("icon-shuffle", null) {
            @Override
            void onTap() {
                screen().shuffleLetters();
            }
        };
        shuffleButton.setBackground("circle");
        shuffleButton.setColor(new Color(0x4A90D9FF));
        hintButton = new HintButton();
        hintButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // HintButton is not an IconButton, so it does not get that class's click sound and
                // plays the sound here.
                AudioManager.getInstance().playSound(GameAudioTrack.BUTTON);
                screen().useHint();
            }
        });
        addActors(shuffleButton, hintButton);
    }

    /**
     * Looked up at tap time, so the footer keeps no reference to the screen.
     */
    private static GameScreen screen() {
        return ScreenManager.getInstance().getScreen(GameScreen.class);
    }

    public HintButton getHintButton() {
        return hintButton;
    }

    @Override
    public void layout() {
        super.layout();
        shuffleButton.setSizeX(-1f, 0.4f);
        shuffleButton.setPositionX(0.04f, 0.45f, Align.left);
        hintButton.setSizeX(0.22f, 0.34f);
        hintButton.setPositionX(0.96f, 0.45f, Align.right);
    }

    /** Shows the hint cost, with the hint icon over its left edge. */
    public static class HintButton extends TextButton {
        private final Image icon = new Image("icon-hint");
        private boolean marketing;

        HintButton() {
            super(String.valueOf(AppConfig.getInstance().getHintCost()), "green");
            // Changes fontHeight on a copy, so the style object obtained from getStyle stays
            // unchanged.
            TextButtonStyle style = new TextButtonStyle((TextButtonStyle) getStyle());
            style.fontHeight = 0.45f;
            setStyle(style);
            addActor(icon);
        }

        /** For store screenshots: the icon alone, without the price. */
        public void optimizeForMarketing() {
            marketing = true;
            getLabel().setVisible(false);
            invalidate();
        }

        @Override
        public void layout() {
            super.layout();
            // The icon is 1.2 times the button height. It is centred on the left edge so it
            // overhangs the edge, or on the middle once marketing hides the price.
            float s = getHeight() * 1.2f;
            icon.setSize(s, s);
            icon.setPosition(marketing ? getWidth() / 2f : 0, getHeight() / 2f, Align.center);
        }

        @Override
        public void onLanguageChanged(Language language) {
            super.onLanguageChanged(language);
            // Leaves the hidden label alone in marketing mode; otherwise reads the cost from
            // AppConfig again.
            if (!marketing) setText(String.valueOf(AppConfig.getInstance().getHintCost()));
        }
    }
}
