/*
 * A letter of the swipe circle: a label over a circle image that is visible only while selected.
 * LetterBox decides selection and calls setSelected, which swaps the label between the board text
 * colour and white. The actor takes no touches itself, because LetterBox hit-tests letters by
 * distance.
 */
package com.belnotix.wordsnack.screens.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.belnotix.commons.scene.BaseWidgetGroup;
import com.belnotix.commons.scene.Image;
import com.belnotix.commons.scene.Label;

/** One letter of the letter box; a coloured circle marks it while selected. */
public class Letter extends BaseWidgetGroup {

    static final Color SELECTED = new Color(0xF39C12FF);

    private final char character;
    private final Image circle;
    private final Label label;
    private boolean selected;

    public Letter(char character) {
        this.character = character;
        setTouchable(Touchable.disabled);
        circle = new Image("circle");
        circle.setColor(SELECTED);
        circle.setVisible(false);
        label = new Label(String.valueOf(character), Align.center, Color.WHITE, "letter");
        // The label is built white, then tinted to the unselected text colour.
        label.setColor(Word.TEXT);
        addActors(circle, label);
    }

    public char getCharacter() {
        return character;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Changes only this letter's look and flag; LetterBox keeps its own selection list in step.
     */
    void setSelected(boolean selected) {
        this.selected = selected;
        circle.setVisible(selected);
        label.setColor(selected ? Color.WHITE : Word.TEXT);
    }

    @Override
    public void layout() {
        super.layout();
        circle.setSizeX(1f, 1f);
        circle.setPositionX(0.5f, 0.5f, Align.center);
        label.setSizeX(1f, 1f);
        label.setLineHeight(0.65f);
        label.setPositionX(0.5f, 0.5f, Align.center);
    }
}
