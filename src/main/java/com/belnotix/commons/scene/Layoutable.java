/*
 * Adds the layout rule to any Actor that implements this interface; the default methods cast this
 * to Actor. Sizes and positions are measured against the parent, or against the stage or window
 * when there is no parent or the root has no width yet. A negative size is filled in from the
 * actor's aspect ratio. A second pair of methods measures fractions against any other actor.
 */
package com.belnotix.commons.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;

/**
 * The layout rule, shared by the framework's widgets: a value of at most 2 in size is a fraction of the parent's
 * width (x) or height (y), a larger one is pixels; a negative size is taken from the other side by the actor's aspect.
 */
public interface Layoutable {

    default void setSizeX(float width, float height) {
        Actor actor = (Actor) this;
        // On a 540×960 parent, (0.8f, 0.07f) gives 432×67.2. (300, -1) keeps 300 px, and a 3:1
        // drawable then gives a height of 100.
        float w = width < 0 ? -1 : resolve(width, parentSize(actor, true));
        float h = height < 0 ? -1 : resolve(height, parentSize(actor, false));
        // When both are negative, the current width is kept and the height comes from the aspect.
        if (w < 0 && h < 0) w = actor.getWidth();
        if (w < 0) w = getAutoWidth(h);
        if (h < 0) h = getAutoHeight(w);
        actor.setSize(w, h);
    }

    default void setPositionX(float x, float y, int align) {
        Actor actor = (Actor) this;
        // Positions follow the same rule: (0.5f, 0.8f, center) on 540×960 puts the centre at 270,
        // 768.
        actor.setPosition(resolve(x, parentSize(actor, true)), resolve(y, parentSize(actor, false)), align);
    }

    /**
     * Fractions only, with no pixel case, taken from the other actor's width and height.
     */
    default void setSizeRelative(float fx, float fy, Actor other) {
        float w = fx < 0 ? -1 : fx * other.getWidth();
        float h = fy < 0 ? -1 : fy * other.getHeight();
        if (w < 0) w = getAutoWidth(h);
        if (h < 0) h = getAutoHeight(w);
        ((Actor) this).setSize(w, h);
    }

    /**
     * Measured from the other actor's x and y, so the result is right only when both actors share
     * coordinates; fx 1 puts the anchor on its right edge.
     */
    default void setPositionRelative(float fx, float fy, int align, Actor other) {
        ((Actor) this).setPosition(other.getX() + fx * other.getWidth(), other.getY() + fy * other.getHeight(), align);
    }

    default float getAutoWidth(float height) {
        return height * aspect((Actor) this);
    }

    default float getAutoHeight(float width) {
        return width / aspect((Actor) this);
    }

    default void setAlpha(float alpha) {
        ((Actor) this).getColor().a = alpha;
    }

    private static float resolve(float value, float parentSize) {
        // The sign is kept: -0.5 is half the parent's size to the left or below, and 2 still means
        // twice the parent while 3 means 3 px.
        return Math.abs(value) <= 2 ? value * parentSize : value;
    }

    private static float parentSize(Actor actor, boolean width) {
        Group parent = actor.getParent();
        Stage stage = actor.getStage();
        // A stage root with zero width has not been sized yet, so the stage size is used instead;
        // with no stage at all, the window size is used.
        if (parent == null || (stage != null && parent == stage.getRoot() && parent.getWidth() == 0)) {
            if (stage != null) return width ? stage.getWidth() : stage.getHeight();
            return width ? Gdx.graphics.getWidth() : Gdx.graphics.getHeight();
        }
        return width ? parent.getWidth() : parent.getHeight();
    }

    /** Width / height of the actor's drawable, background or preferred size; 1 when nothing is known. */
    private static float aspect(Actor actor) {
        Drawable drawable = null;
        if (actor instanceof com.badlogic.gdx.scenes.scene2d.ui.Image) {
            drawable = ((com.badlogic.gdx.scenes.scene2d.ui.Image) actor).getDrawable();
        } else if (actor instanceof BaseWidgetGroup) {
            drawable = ((BaseWidgetGroup) actor).getBackground();
        } else if (actor instanceof Button) {
            drawable = ((Button) actor).getStyle().up;
        }
        if (drawable != null && drawable.getMinWidth() > 0 && drawable.getMinHeight() > 0) {
            return drawable.getMinWidth() / drawable.getMinHeight();
        }
        // BaseWidgetGroup reports its current size as its preferred size, so a sized group without
        // a background keeps its own ratio.
        if (actor instanceof Layout && ((Layout) actor).getPrefWidth() > 0 && ((Layout) actor).getPrefHeight() > 0) {
            return ((Layout) actor).getPrefWidth() / ((Layout) actor).getPrefHeight();
        }
        return 1;
    }
}
