/*
 * A scene2d Image that stretches its drawable over the actor's bounds, with constructors and
 * setDrawable that accept AppSkin region names. Layoutable adds the layout rule's helpers.
 */
package com.belnotix.commons.scene;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;
import com.belnotix.commons.graphics.AppSkin;

/** An image that fills its size; drawables by skin region name. */
public class Image extends com.badlogic.gdx.scenes.scene2d.ui.Image implements Layoutable {

    /**
     * Starts with no drawable; setDrawable supplies one later.
     */
    public Image() {
        this((Drawable) null);
    }

    public Image(String regionName) {
        this(AppSkin.getInstance().getDrawable(regionName));
    }

    public Image(Texture texture) {
        // The base Texture constructor takes no scaling, so stretch is set afterwards.
        super(texture);
        setScaling(Scaling.stretch);
    }

    public Image(Drawable drawable) {
        super(drawable, Scaling.stretch);
    }

    public void setDrawable(String regionName) {
        setDrawable(AppSkin.getInstance().getDrawable(regionName));
    }
}
