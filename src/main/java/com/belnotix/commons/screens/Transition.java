package com.belnotix.commons.screens;

import com.badlogic.gdx.graphics.Color;

/** How ScreenManager draws a change of screens; fade: the new screen fades in over the old one. */
public class Transition {

    public static final Transition fade = new Transition();

    protected void render(AbstractScreen from, AbstractScreen to, float progress, float delta) {
        if (from != null) from.render(delta);
        Color color = to.stage.getRoot().getColor();
        color.a = progress;
        to.render(delta);
        color.a = 1;
    }
}
