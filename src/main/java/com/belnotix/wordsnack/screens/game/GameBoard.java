/*
 * Lays out the level's target words as Word rows in one or two columns above a WordDisplay strip.
 * setup rebuilds the words from WordStatus entries, and completeWord and useHint change their
 * state. layout gives every word the same tile size, picking whichever column count yields clearly
 * larger tiles. The nested WordDisplay shows the letters of the current swipe and can fly a copy
 * of them to the extra words button of the GameScreen.
 */
package com.belnotix.wordsnack.screens.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.belnotix.commons.scene.BaseWidgetGroup;
import com.belnotix.commons.scene.actions.Actions;
import com.belnotix.commons.screens.ScreenManager;
import com.belnotix.wordsnack.status.WordStatus;

/**
 * The board words in one or two columns, with the display of the word being swiped below them.
 */
public class GameBoard extends BaseWidgetGroup {

    /**
     * Board height is 0.85 of its width; getAutoHeight and getAutoWidth keep this ratio in both
     * directions.
     */
    private static final float ASPECT = 0.85f;
    private static final float DISPLAY = 0.14f;

    private final Array<Word> words = new Array<>();
    private final WordDisplay wordDisplay = new WordDisplay();

    public GameBoard() {
        setTouchable(Touchable.disabled);
        addActor(wordDisplay);
    }

    public void reset() {
        for (Word word : words) word.remove();
        words.clear();
        wordDisplay.reset();
    }

    public void setup(Array<WordStatus> statuses, int[] stars) {
        reset();
        for (int i = 0; i < statuses.size; i++) {
            WordStatus ws = statuses.get(i);
            // Stars are matched by index. A null array, or one shorter than statuses, gives 0
            // stars to the remaining words.
            Word word = new Word(ws.word, stars != null && i < stars.length ? stars[i] : 0, ws.hints, ws.completed);
            words.add(word);
            addActor(word);
        }
        invalidate();
    }

    /**
     * Completes, with animation, the first word with this text that is not yet completed. If every
     * match is already done, it returns the first match unchanged. It returns null when no word
     * has the text.
     */
    public Word completeWord(String text) {
        Word match = null;
        for (Word word : words) {
            if (word.getText().equals(text)) {
                if (!word.isCompleted()) {
                    word.complete(true);
                    return word;
                }
                if (match == null) match = word;
            }
        }
        return match;
    }

    /** Reveals the next letter of the first open word; returns its index or -1. */
    public int useHint() {
        for (int i = 0; i < words.size; i++) {
            if (words.get(i).reveal()) return i;
        }
        return -1;
    }

    public int getWordCount() {
        return words.size;
    }

    public WordDisplay getWordDisplay() {
        return wordDisplay;
    }

    @Override
    public float getAutoHeight(float width) {
        return width * ASPECT;
    }

    @Override
    public float getAutoWidth(float height) {
        return height / ASPECT;
    }

    @Override
    public void layout() {
        super.layout();
        wordDisplay.setSizeX(1f, DISPLAY);
        wordDisplay.setPositionX(0.5f, 0f, Align.bottom);
        if (words.size == 0) return;

        int maxLen = 1;
        for (Word word : words) maxLen = Math.max(maxLen, word.getText().length());
        // Words get the band from 0.9 of the height down to just above the display, which is 0.9 -
        // 0.168 = 0.732 of the height.
        float areaH = getHeight() * (0.9f - DISPLAY * 1.2f);
        // Two columns win only if their tiles beat one column by more than 15%. Take 6 words of at
        // most 5 letters on a 100 x 85 board: areaH is 62.2. One column gives min(18.4, 9.43, 13)
        // = 9.43, and two columns give min(9.2, 18.85, 13) = 9.2, so one column stays.
        int cols = cellSize(2, maxLen, areaH) > cellSize(1, maxLen, areaH) * 1.15f ? 2 : 1;
        float t = cellSize(cols, maxLen, areaH);
        int rows = (words.size + cols - 1) / cols;
        float rowH = t * 1.1f;
        // Centres the rows vertically: top sits below the 0.9 line by half of the unused band.
        float top = getHeight() * 0.9f - (areaH - rows * rowH) / 2f;
        for (int i = 0; i < words.size; i++) {
            Word word = words.get(i);
            // Fills column by column. With 4 rows, index 5 goes to column 1, row 1.
            int col = i / rows, row = i % rows;
            word.setSize(t * word.getText().length(), t);
            float cx = getWidth() * (col + 0.5f) / cols;
            word.setPosition(cx, top - row * rowH - rowH / 2f, Align.center);
        }
    }

    /**
     * Largest tile for a column count. It is bounded by the width per letter (92% of the width
     * split over columns and letters), by row height including 10% spacing, and by 13% of the
     * board width.
     */
    private float cellSize(int cols, int maxLen, float areaH) {
        int rows = (words.size + cols - 1) / cols;
        return Math.min(Math.min(getWidth() * 0.92f / cols / maxLen, areaH / rows / 1.1f), getWidth() * 0.13f);
    }

    /** The letters being swiped, shown as small tiles under the board. */
    public static class WordDisplay extends BaseWidgetGroup {
        private static final Color COLOR = new Color(0xFFF3DDFF);
        private final Array<Word.Tile> tiles = new Array<>();

        public void addLetter(char c) {
            // An action here can only be the fade from hide(true). reset cancels it and clears the
            // old tiles, so a new swipe starts empty and opaque.
            if (hasActions()) reset();
            Word.Tile tile = new Word.Tile(c, false);
            tile.show(false);
            tile.setColor(COLOR);
            tiles.add(tile);
            addActor(tile);
            invalidate();
        }

        public void removeLastLetter() {
            if (tiles.size > 0) tiles.pop().remove();
            invalidate();
        }

        public void hide(boolean animated) {
            // Fades only when there are tiles. The run action then clears them and restores the
            // alpha that the fade left at 0.
            if (animated && tiles.size > 0) {
                addAction(Actions.sequence(Actions.fadeOut(0.25f), Actions.run(this::reset)));
            } else {
                reset();
            }
        }

        public void reset() {
            clearActions();
            for (Word.Tile tile : tiles) tile.remove();
            tiles.clear();
            getColor().a = 1f;
        }

        /** A copy of the word flies into the extra words button. */
        public void animateExtraWord() {
            // Needs a stage for coordinates and tiles to copy. validate makes the tile bounds
            // current before they are copied.
            if (getStage() == null || tiles.size == 0) return;
            validate();
            BaseWidgetGroup flyer = new BaseWidgetGroup();
            flyer.setTransform(true);
            for (Word.Tile tile : tiles) {
                Word.Tile copy = new Word.Tile(tile.getCharacter(), false);
                copy.show(false);
                copy.setColor(new Color(0x7ED957FF));
                copy.setBounds(tile.getX(), tile.getY(), tile.getWidth(), tile.getHeight());
                flyer.addActor(copy);
            }
            // The flyer goes on the stage, not in this group, so it survives reset and the
            // display's fade. It starts exactly over the display.
            Vector2 pos = localToStageCoordinates(new Vector2());
            flyer.setBounds(pos.x, pos.y, getWidth(), getHeight());
            flyer.setOrigin(Align.center);
            getStage().addActor(flyer);

            // Flies towards the button's centre in stage coordinates. After a 0.15 s pause it
            // moves, shrinks to 0.2 and fades over 0.6 s, then removes itself.
            ExtraWordsButton button = ScreenManager.getInstance().getScreen(GameScreen.class).getExtraWordsButton();
            Vector2 target = button.localToStageCoordinates(new Vector2(button.getWidth() / 2f, button.getHeight() / 2f));
            flyer.addAction(Actions.sequence(
                    Actions.delay(0.15f),
                    Actions.parallel(
                            Actions.moveToAligned(target.x, target.y, Align.center, 0.6f, Interpolation.pow2In),
                            Actions.scaleTo(0.2f, 0.2f, 0.6f, Interpolation.pow2In),
                            Actions.fadeOut(0.6f, Interpolation.pow3In)),
                    Actions.removeActor()));
        }

        @Override
        public void layout() {
            super.layout();
            // Tiles are square: the side is the height, or less when that many tiles would exceed
            // 90% of the width. max(..., 1) avoids dividing by zero when empty.
            float s = Math.min(getHeight(), getWidth() * 0.9f / Math.max(tiles.size, 1));
            float x0 = (getWidth() - s * tiles.size) / 2f;
            for (int i = 0; i < tiles.size; i++) {
                tiles.get(i).setBounds(x0 + s * i + s * 0.04f, (getHeight() - s) / 2f + s * 0.04f, s * 0.92f, s * 0.92f);
            }
        }
    }
}
