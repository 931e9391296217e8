/*
 * Builds a tinted, untouchable notice with a centred white label, adds it to ScreenManager's
 * notification layer and animates it in and out. A static field tracks the notice on screen, so
 * showing another removes the previous one. remove() clears that field only when it still points
 * at the notice being removed.
 */
package com.belnotix.commons.scene;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.belnotix.commons.scene.actions.Actions;
import com.belnotix.commons.screens.ScreenManager;

/** A short notice near the top of the screen, above everything else; fades out after about 2 seconds. */
public class AppNotification extends BaseWidgetGroup {

    public enum NotificationType {
        Info, Warning
    }

    /**
     * The visible notice or null; shared by all instances.
     */
    private static AppNotification current;
    private final Label label;

    public AppNotification(NotificationType type, String text) {
        setBackground("rounded-rect");
        setColor(type == NotificationType.Warning ? new Color(0.75f, 0.15f, 0.1f, 0.9f) : new Color(0.1f, 0.1f, 0.1f, 0.85f));
        setTouchable(Touchable.disabled);
        label = new Label(text, Color.WHITE);
        addActor(label);
    }

    public String getText() {
        return label.getText().toString();
    }

    public void show() {
        if (current != null) current.remove();
        current = this;
        Group layer = ScreenManager.getInstance().getNotificationLayer();
        layer.addActor(this);
        // Sizing comes after addActor because the layout rule measures against the parent. The
        // notice takes 80 % of the layer's width and 7 % of its height, and is centred at 80 % of
        // its height.
        setSizeX(0.8f, 0.07f);
        setPositionX(0.5f, 0.8f, Align.center);
        // It starts fully transparent, fades to 0.9 in 0.2 s, holds for 2 s and fades out in 0.4
        // s. It then removes itself through remove(), which also clears current.
        getColor().a = 0;
        addAction(Actions.sequence(Actions.alpha(0.9f, 0.2f), Actions.delay(2f), Actions.fadeOut(0.4f), Actions.removeActor()));
    }

    @Override
    public boolean remove() {
        // The check keeps a removed older notice from forgetting the newer one.
        if (current == this) current = null;
        return super.remove();
    }

    @Override
    public void layout() {
        // The label fills 94 % of the notice's width and all of its height, centred.
        label.setSizeX(0.94f, 1);
        label.setPositionX(0.5f, 0.5f, Align.center);
    }
}
