/*
 * Places Letter actors evenly on a circle and turns a one-finger swipe into a word. touch
 * hit-tests a letter and either selects it or, when the finger comes back to the previous letter,
 * undoes the last step; each change is passed on to GameScreen. release has the screen check the
 * word, then clear it, and deselects every letter. selection lists the selected letters in swipe
 * order.
 */
package com.belnotix.wordsnack.screens.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.belnotix.commons.scene.BaseWidgetGroup;
import com.belnotix.commons.scene.Image;
import com.belnotix.commons.scene.actions.Actions;
import com.belnotix.commons.screens.ScreenManager;

/**
 * The letters on a circle. A swipe over them spells a word: touch down starts it, each new letter
 * is added, going back onto the previous letter takes the last one off, release checks the word.
 */
public class LetterBox extends BaseWidgetGroup {

    private final Image circle;
    private final Array<Letter> letters = new Array<>();
    private final Array<Letter> selection = new Array<>();

    public LetterBox() {
        circle = new Image("circle");
        circle.setColor(new Color(1, 1, 1, 0.3f));
        addActor(circle);
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only the first pointer swipes. Returning false for other pointers means no drag
                // or up events arrive for them.
                if (pointer != 0) return false;
                touch(x, y);
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                if (pointer == 0) touch(x, y);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer == 0) release();
            }
        });
    }

    public void setupLetters(String characters) {
        setupLetters(characters, true);
    }

    /**
     * Replaces all letters and drops any selection. With shuffle false, the string's order is
     * kept; positions are set on the next layout.
     */
    public void setupLetters(String characters, boolean shuffle) {
        for (Letter letter : letters) letter.remove();
        letters.clear();
        selection.clear();
        for (char c : characters.toCharArray()) {
            Letter letter = new Letter(c);
            letters.add(letter);
            addActor(letter);
        }
        if (shuffle) letters.shuffle();
        invalidate();
    }

    public void shuffleLetters() {
        letters.shuffle();
        float d = diameter();
        for (int i = 0; i < letters.size; i++) {
            Letter letter = letters.get(i);
            // Stops any running move so that a quick second shuffle starts from the letter's
            // current spot. layout skips moving letters, so they are not snapped back mid-move.
            letter.clearActions();
            letter.addAction(Actions.moveToAligned(slotX(i, d), slotY(i, d), Align.center, 0.3f, Interpolation.pow2Out));
        }
    }

    public Array<Letter> getLetters() {
        return letters;
    }

    public void selectLetter(Letter letter) {
        if (letter.isSelected()) return;
        letter.setSelected(true);
        selection.add(letter);
        screen().addLetterToWord(letter);
    }

    private void touch(float x, float y) {
        Letter letter = letterAt(x, y);
        if (letter == null) return;
        if (!letter.isSelected()) {
            selectLetter(letter);
        } else if (selection.size > 1 && selection.get(selection.size - 2) == letter) {
            selection.pop().setSelected(false);
            screen().removeLastLetter();
        }
    }

    private void release() {
        if (selection.size > 0) {
            GameScreen screen = screen();
            // The check runs first, so clearWord receives true only when no word was found.
            boolean found = screen.checkWordCompletion();
            screen.clearWord(!found);
        }
        for (Letter letter : selection) letter.setSelected(false);
        selection.clear();
    }

    private Letter letterAt(float x, float y) {
        for (Letter letter : letters) {
            // The hit radius is 45% of the letter width, so touches near the square's corners
            // miss.
            float r = letter.getWidth() * 0.45f;
            float dx = x - letter.getX(Align.center), dy = y - letter.getY(Align.center);
            if (dx * dx + dy * dy <= r * r) return letter;
        }
        return null;
    }

    private GameScreen screen() {
        return ScreenManager.getInstance().getScreen(GameScreen.class);
    }

    private float diameter() {
        return Math.min(getWidth(), getHeight()) * 0.95f;
    }

    private float angle(int i) {
        // Slot 0 is at the top (90 degrees) and the rest follow counter-clockwise; 4 letters sit
        // at 90, 180, 270 and 360 degrees.
        return 90f + 360f * i / letters.size;
    }

    private float radius(float d) {
        // A single letter sits in the centre. For d = 100 and 5 letters, the size is 26 and the
        // radius is 50 - 16.12 = 33.88.
        return letters.size <= 1 ? 0 : d * 0.5f - letterSize(d) * 0.62f;
    }

    private float letterSize(float d) {
        // Letters shrink as their count grows: 30% of the diameter up to 4 letters, 26% up to 6,
        // and 22% beyond that.
        return d * (letters.size <= 4 ? 0.3f : letters.size <= 6 ? 0.26f : 0.22f);
    }

    private float slotX(int i, float d) {
        return getWidth() / 2f + radius(d) * MathUtils.cosDeg(angle(i));
    }

    private float slotY(int i, float d) {
        return getHeight() / 2f + radius(d) * MathUtils.sinDeg(angle(i));
    }

    @Override
    public void layout() {
        super.layout();
        float d = diameter();
        circle.setSize(d, d);
        circle.setPosition(getWidth() / 2f, getHeight() / 2f, Align.center);
        float s = letterSize(d);
        for (int i = 0; i < letters.size; i++) {
            Letter letter = letters.get(i);
            letter.setSize(s, s);
            if (!letter.hasActions()) letter.setPosition(slotX(i, d), slotY(i, d), Align.center);
        }
    }
}
