/*
 * Shows one target word as a row of Tile actors, each hiding its letter until revealed. reveal
 * uncovers tiles left to right, with hints counting the tiles shown so far. complete shows every
 * tile in the done colours, animated when the word is found during play. The constructor replays
 * saved hints and completion. GameBoard's word display also uses Tile.
 */
package com.belnotix.wordsnack.screens.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.belnotix.commons.scene.BaseWidgetGroup;
import com.belnotix.commons.scene.Image;
import com.belnotix.commons.scene.Label;
import com.belnotix.commons.scene.actions.Actions;

/**
 * One board word: a row of letter tiles, hidden until hinted or completed. The first
 * {@code stars} tiles carry a star while hidden.
 */
public class Word extends BaseWidgetGroup {

    static final Color HIDDEN = new Color(0xE8DCC8FF);
    static final Color DONE = new Color(0xF39C12FF);
    static final Color TEXT = new Color(0x5A3A1AFF);

    private final String text;
    private final int stars;
    private final Array<Tile> tiles = new Array<>();
    private int hints;
    private boolean completed;

    public Word(String text, int stars, int hints, boolean completed) {
        this.text = text;
        this.stars = stars;
        setTouchable(Touchable.disabled);
        for (int i = 0; i < text.length(); i++) {
            Tile tile = new Tile(text.charAt(i), i < stars);
            tiles.add(tile);
            addActor(tile);
        }
        // Replays saved hints through reveal, so the hints field ends equal to the number of tiles
        // shown, at most the word length.
        for (int i = 0; i < Math.min(hints, tiles.size); i++) reveal();
        // Applied after the hints, so the done colours override the hinted look.
        if (completed) complete(false);
    }

    public String getText() {
        return text;
    }

    public int getStars() {
        return stars;
    }

    public boolean isCompleted() {
        return completed;
    }

    boolean reveal() {
        // Returns false for a completed or fully shown word, which lets GameBoard.useHint move on
        // to the next word.
        if (completed || hints >= tiles.size) return false;
        tiles.get(hints++).show(false);
        return true;
    }

    void complete(boolean animated) {
        completed = true;
        for (int i = 0; i < tiles.size; i++) {
            Tile tile = tiles.get(i);
            tile.show(true);
            if (animated) {
                tile.setScale(0.6f);
                // Tiles grow back from 0.6 one after another, 0.06 s apart. Transform is on and
                // layout centres each origin, so they scale in place.
                tile.addAction(Actions.delay(i * 0.06f, Actions.scaleTo(1f, 1f, 0.25f, com.badlogic.gdx.math.Interpolation.swingOut)));
            }
        }
    }

    @Override
    public void layout() {
        super.layout();
        // Square slots: 5 tiles in a 100 x 30 word give s = 20 and x0 = 0, with tiles 18.4 wide
        // and a 0.8 margin on each side.
        float s = Math.min(getHeight(), getWidth() / Math.max(1, tiles.size));
        float x0 = (getWidth() - s * tiles.size) / 2f;
        for (int i = 0; i < tiles.size; i++) {
            Tile tile = tiles.get(i);
            tile.setSize(s * 0.92f, s * 0.92f);
            tile.setPosition(x0 + s * i + s * 0.04f, (getHeight() - s) / 2f + s * 0.04f);
            tile.setOrigin(Align.center);
        }
    }

    /** A single letter tile, also used by the word display. */
    static class Tile extends BaseWidgetGroup {
        private final Label label;
        private final Image star;
        private final char character;

        Tile(char c, boolean withStar) {
            character = c;
            setTransform(true);
            setBackground("letter-tile");
            setColor(HIDDEN);
            label = new Label(String.valueOf(c), Align.center, Color.WHITE, "letter");
            label.setVisible(false);
            star = new Image("star");
            star.setColor(new Color(0xFFD54FFF));
            // The star marks only a hidden tile; show hides it.
            star.setVisible(withStar);
            addActors(label, star);
        }

        char getCharacter() {
            return character;
        }

        void show(boolean done) {
            star.setVisible(false);
            label.setVisible(true);
            // Hinted tiles are white with TEXT letters; completed tiles use DONE with white
            // letters.
            setColor(done ? DONE : Color.WHITE);
            label.setColor(done ? Color.WHITE : TEXT);
        }

        @Override
        public void layout() {
            super.layout();
            label.setSizeX(1f, 1f);
            label.setLineHeight(0.6f);
            label.setPositionX(0.5f, 0.5f, Align.center);
            star.setSize(getWidth() * 0.5f, getHeight() * 0.5f);
            star.setPosition(getWidth() / 2f, getHeight() / 2f, Align.center);
        }
    }
}
