/*
 * A Button whose style, looked up in AppSkin by name, holds the text colour and the share of the
 * button the label fills. The label is a framework Label with lineHeight 1, so its text height
 * follows its own height. The label is placed in layout() after the Button's own layout. Language
 * changes are passed on to child Localizables, the label included.
 */
package com.belnotix.commons.scene;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Align;
import com.belnotix.commons.graphics.AppSkin;
import com.belnotix.commons.localization.Language;
import com.belnotix.commons.localization.Localizable;

/** A button with a centred label sized from its style (fontHeight / fontWidth are fractions of the button). */
public class TextButton extends Button implements Layoutable, Localizable {

    private Label label;

    public TextButton(String text, String styleName) {
        // AppSkin throws if no TextButtonStyle has that name; getStyle returns a ButtonStyle,
        // hence the cast.
        super(AppSkin.getInstance().get(styleName, TextButtonStyle.class));
        label = new Label(text, Align.center, ((TextButtonStyle) getStyle()).fontColor, "letter");
        // With lineHeight 1, one line of text fills the label, whose height layout() sets to
        // fontHeight of the button.
        label.setLineHeight(1);
        // Touches go to the button rather than the label.
        label.setTouchable(Touchable.disabled);
        addActor(label);
    }

    public void setText(String text) {
        label.setText(text);
    }

    public Label getLabel() {
        return label;
    }

    @Override
    public void setStyle(ButtonStyle style) {
        super.setStyle(style);
        // Button's constructor calls setStyle before label is assigned, so it is still null on
        // that first call.
        if (label != null) {
            // The label owns its LabelStyle, so the colour is changed in place.
            label.getStyle().fontColor = ((TextButtonStyle) style).fontColor;
            invalidate();
        }
    }

    @Override
    public void layout() {
        super.layout();
        TextButtonStyle style = (TextButtonStyle) getStyle();
        float x = 0.5f, y = 0.5f;
        // With padding, the centre moves left by half of right and up by bottom, both fractions of
        // the button: right 0.1 and bottom 0.05 put it at 0.45, 0.55.
        if (style.padding) {
            x -= style.right / 2;
            y += style.bottom;
        }
        // A 200×80 button with the default style gets a 160×32 label.
        label.setSize(getWidth() * style.fontWidth, getHeight() * style.fontHeight);
        label.setPosition(getWidth() * x, getHeight() * y, Align.center);
    }

    @Override
    public void onLanguageChanged(Language language) {
        Localizable.notifyChildren(this, language);
    }

    public static class TextButtonStyle extends ButtonStyle {
        public Color fontColor = Color.WHITE;
        public float fontHeight = 0.4f;
        public float fontWidth = 0.8f;
        public boolean padding;
        public float right;
        public float bottom;

        public TextButtonStyle() {
        }

        /**
         * Copies every field, so a derived style can change one value without touching the skin's
         * style.
         */
        public TextButtonStyle(TextButtonStyle style) {
            super(style);
            fontColor = style.fontColor;
            fontHeight = style.fontHeight;
            fontWidth = style.fontWidth;
            padding = style.padding;
            right = style.right;
            bottom = style.bottom;
        }
    }
}
