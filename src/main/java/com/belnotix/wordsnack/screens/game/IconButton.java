/*
 * Base for the game screen's icon buttons: a subclass supplies an icon name, an optional caption
 * key and onTap. A click listener plays the button sound and then calls onTap. With a caption, the
 * button is 1.3 times as tall as it is wide: the square icon sits on top and the caption fills the
 * band below. The caption text is re-read from its key on each language change.
 */
package com.belnotix.wordsnack.screens.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.belnotix.commons.audio.AudioManager;
import com.belnotix.commons.localization.Language;
import com.belnotix.commons.scene.BaseWidgetGroup;
import com.belnotix.commons.scene.Image;
import com.belnotix.commons.scene.Label;
import com.belnotix.wordsnack.audio.GameAudioTrack;
import com.belnotix.wordsnack.localization.L;

/** A square icon with an optional caption below; a tap plays the button sound and calls onTap. */
abstract class IconButton extends BaseWidgetGroup {

    protected final Image icon;
    private final Label label;
    private final String labelKey;

    IconButton(String iconName, String labelKey) {
        this.labelKey = labelKey;
        // Transform is on so that scale and rotation actions, such as the pulse and the wobble,
        // apply to the whole button.
        setTransform(true);
        setTouchable(Touchable.enabled);
        icon = new Image(iconName);
        addActor(icon);
        if (labelKey != null) {
            label = new Label(L.loc(labelKey), Align.center, Color.WHITE, "letter");
            label.setShadowStyle(new Label.ShadowStyle(new Color(0, 0, 0, 0.5f), 0f, -0.07f));
            addActor(label);
        } else {
            // A null labelKey means no caption: getLabel returns null and aspect is 1.
            label = null;
        }
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.getInstance().playSound(GameAudioTrack.BUTTON);
                onTap();
            }
        });
    }

    abstract void onTap();

    public Label getLabel() {
        return label;
    }

    private float aspect() {
        return label == null ? 1f : 1.3f;
    }

    @Override
    public float getAutoHeight(float width) {
        return width * aspect();
    }

    @Override
    public float getAutoWidth(float height) {
        return height / aspect();
    }

    @Override
    public void layout() {
        super.layout();
        // The origin is recentred on every layout, so scaling and rotation stay centred after size
        // changes.
        setOrigin(Align.center);
        float w = getWidth();
        icon.setSize(w * 0.9f, w * 0.9f);
        icon.setPosition(w / 2f, getHeight() - w * 0.05f, Align.top);
        if (label != null) {
            // The caption is wider than the button (1.4 of its width) and fills the height left
            // under the icon. A width of 100 gives a height of 130 and a 140 x 30 caption.
            label.setSize(w * 1.4f, getHeight() - w);
            label.setLineHeight(0.7f);
            label.setPosition(w / 2f, 0, Align.bottom);
        }
    }

    @Override
    public void onLanguageChanged(Language language) {
        super.onLanguageChanged(language);
        if (label != null) label.setText(L.loc(labelKey));
    }
}
