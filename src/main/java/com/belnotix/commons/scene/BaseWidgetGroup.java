/*
 * Base group for hand-placed widgets: subclasses place their children in layout(), and draw() runs
 * it through validate() before painting the background and the children. The background is a
 * Drawable stretched to the group's bounds and tinted by the group's colour times the parent
 * alpha. Preferred size equals actual size, and a size change invalidates a parent Table. Language
 * changes are passed on to Localizable children.
 */
package com.belnotix.commons.scene;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.belnotix.commons.graphics.AppSkin;
import com.belnotix.commons.localization.Language;
import com.belnotix.commons.localization.Localizable;

/** A group laid out by hand in layout(), with an optional stretched background tinted by its colour. */
public class BaseWidgetGroup extends WidgetGroup implements Layoutable, Localizable {

    private Drawable background;

    /**
     * Looks the name up among AppSkin's drawables; the Skin throws for an unknown name.
     */
    public void setBackground(String regionName) {
        setBackground(AppSkin.getInstance().getDrawable(regionName));
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public Drawable getBackground() {
        return background;
    }

    public void addActors(Actor... actors) {
        for (Actor actor : actors) addActor(actor);
    }

    @Override
    public void layout() {
    }

    /** Its own size, so a Table holding it keeps the size given by the layout rule. */
    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // The parent Table sizes its cell from getPrefWidth/Height, which now report the new size,
        // so it has to lay out again to take it.
        if (getParent() instanceof com.badlogic.gdx.scenes.scene2d.ui.Table) {
            ((com.badlogic.gdx.scenes.scene2d.ui.Table) getParent()).invalidate();
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // validate() calls layout() when the group is invalid, so children are placed before they
        // are drawn.
        validate();
        // With transform on, the batch is already shifted to the group's origin, so the background
        // draws at 0,0; otherwise it draws at the group's position in parent coordinates.
        if (isTransform()) {
            applyTransform(batch, computeTransform());
            drawBackground(batch, parentAlpha, 0, 0);
            drawChildren(batch, parentAlpha);
            resetTransform(batch);
        } else {
            drawBackground(batch, parentAlpha, getX(), getY());
            drawChildren(batch, parentAlpha);
        }
    }

    protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
        if (background == null) return;
        Color c = getColor();
        batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
        background.draw(batch, x, y, getWidth(), getHeight());
        // Resets the batch colour so later draws are not tinted.
        batch.setColor(Color.WHITE);
    }

    @Override
    public void onLanguageChanged(Language language) {
        Localizable.notifyChildren(this, language);
    }
}
