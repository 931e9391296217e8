/*
 * A Label that works out its font scale from its own height at layout time, so the text follows
 * the size the layout rule gives it. It can also draw a tinted, offset copy of the text as a
 * shadow before the text itself. Language changes trigger a new layout so the text is measured
 * again.
 */
package com.belnotix.commons.scene;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.utils.Align;
import com.belnotix.commons.graphics.AppSkin;
import com.belnotix.commons.localization.Language;
import com.belnotix.commons.localization.Localizable;

/**
 * A label whose font is scaled to its height: one line of text is lineHeight (default 0.5) of the label's height.
 * Text that is not wrapped is scaled down further to fit the width.
 */
public class Label extends com.badlogic.gdx.scenes.scene2d.ui.Label implements Layoutable, Localizable {

    /**
     * One GlyphLayout reused by every Label to measure text width.
     */
    private static final GlyphLayout measure = new GlyphLayout();
    /**
     * Reused on each draw for the shadow tint, so draw() makes no new Color.
     */
    private final Color shadowColor = new Color();
    private float lineHeight = 0.5f;
    private ShadowStyle shadowStyle;

    public Label(String text, Color color) {
        this(text, Align.center, color, "letter");
    }

    public Label(String text, int align, Color color, String fontName) {
        super(text, new LabelStyle(AppSkin.getInstance().getFont(fontName), color));
        setAlignment(align);
    }

    /**
     * Invalidates only on a real change, so the next layout works out the font scale again.
     */
    public void setLineHeight(float lineHeight) {
        if (this.lineHeight != lineHeight) {
            this.lineHeight = lineHeight;
            invalidate();
        }
    }

    public void setShadowStyle(ShadowStyle shadowStyle) {
        this.shadowStyle = shadowStyle;
    }

    /** The laid-out text, in pixels. */
    public GlyphLayout getTextBounds() {
        // Validating first makes the result match the current text, size and scale.
        validate();
        return getGlyphLayout();
    }

    @Override
    public void layout() {
        // A zero result means no height yet and keeps the current scale. The scale is set only on
        // a change because setFontScale invalidates the label again.
        float scale = fontScale();
        if (scale > 0 && scale != getFontScaleX()) setFontScale(scale);
        super.layout();
    }

    /**
     * The font is shared through AppSkin, so its scale is saved, set to 1 for unscaled metrics,
     * and restored before returning.
     */
    private float fontScale() {
        if (getHeight() <= 0) return 0;
        BitmapFont font = getStyle().font;
        BitmapFont.BitmapFontData data = font.getData();
        float oldX = data.scaleX, oldY = data.scaleY;
        data.setScale(1);
        // Example: height 40, lineHeight 0.5 and an unscaled line height of 32 give 40 × 0.5 / 32
        // = 0.625.
        float scale = getHeight() * lineHeight / data.lineHeight;
        if (!getWrap() && getText().length > 0 && getWidth() > 0) {
            measure.setText(font, getText());
            // Unwrapped text that would be too wide is shrunk to fit: text 400 px wide unscaled in
            // a 200-wide label gives 0.5, even when the height allows more.
            if (measure.width * scale > getWidth()) scale = getWidth() / measure.width;
        }
        data.setScale(oldX, oldY);
        return scale;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (shadowStyle != null) {
            validate();
            BitmapFontCache cache = getBitmapFontCache();
            // Dividing by scaleY gives the unscaled line height; multiplying by the label's scale
            // gives one line in pixels, the unit of dx and dy.
            float offset = getStyle().font.getData().lineHeight / getStyle().font.getData().scaleY * getFontScaleY();
            shadowColor.set(shadowStyle.color);
            // The shadow's alpha follows the label's and the parent's, so it fades with the text.
            shadowColor.a *= getColor().a * parentAlpha;
            cache.tint(shadowColor);
            // super.draw moves the cache back to the label's position before drawing the text.
            cache.setPosition(getX() + shadowStyle.dx * offset, getY() + shadowStyle.dy * offset);
            cache.draw(batch);
        }
        super.draw(batch, parentAlpha);
    }

    @Override
    public void onLanguageChanged(Language language) {
        // The text itself is not changed here; this only forces a new layout, and with it a new
        // font scale.
        invalidateHierarchy();
    }

    /** A shadow drawn behind the text, offset by dx, dy line heights. */
    public static class ShadowStyle {
        public Color color;
        public float dx, dy;

        public ShadowStyle(Color color, float dx, float dy) {
            this.color = color;
            this.dx = dx;
            this.dy = dy;
        }
    }
}
