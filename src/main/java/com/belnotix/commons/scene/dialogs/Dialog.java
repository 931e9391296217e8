/*
 * Base for dialogs: a background from a DialogStyle in AppSkin, an optional title, a close image
 * and a dim loading cover with a spinning image, all placed in layout() from the dialog's own
 * size. Subclasses override the size, title and close hooks and add content in setup(). A close
 * click asks DialogManager to hide the dialog only while closing is enabled and nothing is
 * loading. Touches on the dialog are caught by TOUCH_STOPPER. place() and shown are
 * package-private.
 */
package com.belnotix.commons.scene.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.belnotix.commons.graphics.AppSkin;
import com.belnotix.commons.localization.Language;
import com.belnotix.commons.scene.BaseWidgetGroup;
import com.belnotix.commons.scene.Image;
import com.belnotix.commons.scene.Label;
import com.belnotix.commons.scene.actions.Actions;

/**
 * A dialog shown by DialogManager over the screen. Created once: setup(), then onLanguageChanged(current).
 * Sized from getDialogWidth/Height by the layout rule against the screen, and centred.
 */
public class Dialog extends BaseWidgetGroup {

    /** Takes the touches that land on a dialog, its backdrop or another cover, so they don't reach the screen underneath. */
    public static final InputListener TOUCH_STOPPER = new InputListener() {
        // Returning true marks the event handled, and this listener then gets the touch's drag and
        // up events.
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            return true;
        }
    };

    protected Actor close;
    private final Label titleLabel;
    private final BaseWidgetGroup loadingCover;
    private final Image spinner;
    /**
     * Read through isShown(); never set in this class.
     */
    boolean shown;

    public Dialog() {
        this("default");
    }

    public Dialog(String styleName) {
        DialogStyle style = AppSkin.getInstance().get(styleName, DialogStyle.class);
        setBackground(style.background);
        setTouchable(Touchable.enabled);
        addListener(TOUCH_STOPPER);

        // Starts with no text; layout() fills it from getTitle() and hides it when that is null.
        titleLabel = new Label(null, Align.center, style.titleColor, "letter");
        titleLabel.setTouchable(Touchable.disabled);
        // Text takes 80 % of the title's height, which is 9 % of the dialog's height.
        titleLabel.setLineHeight(0.8f);
        addActor(titleLabel);

        Image closeButton = new Image("close-button");
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Checked at click time, so isCloseEnabled() can change while the dialog is open.
                if (isCloseEnabled() && !isLoading()) DialogManager.getInstance().hideDialog(Dialog.this);
            }
        });
        addActor(close = closeButton);

        loadingCover = new BaseWidgetGroup();
        loadingCover.setBackground("fill");
        loadingCover.setColor(new Color(0, 0, 0, 0.45f));
        // While visible, the touchable cover lies over the whole dialog, so touches hit it instead
        // of the content beneath.
        loadingCover.setTouchable(Touchable.enabled);
        loadingCover.setVisible(false);
        spinner = new Image("dialog-loading");
        // Turns clockwise once every 0.8 s, around the origin set in layout().
        spinner.addAction(Actions.forever(Actions.rotateBy(-360, 0.8f)));
        loadingCover.addActor(spinner);
        addActor(loadingCover);
    }

    protected void setup() {
    }

    @Override
    public void layout() {
        // Size comes first because every placement below is a fraction of it: the defaults 0.9 and
        // 0.5 on a 540×960 stage give 486×480.
        setSizeX(getDialogWidth(), getDialogHeight());

        String title = getTitle();
        titleLabel.setVisible(title != null);
        if (title != null) {
            titleLabel.setText(title);
            titleLabel.setSizeX(0.8f, 0.09f);
            titleLabel.setPositionX(0.5f, 0.93f, Align.center);
            // Keeps the title above content added in setup().
            titleLabel.toFront();
        }

        close.setVisible(isCloseEnabled());
        ((Image) close).setSizeX(0.12f, -1);
        // The top-right corner sits 2 % in from the dialog's top and right edges.
        close.setPosition(getWidth() * 0.98f, getHeight() * 0.98f, Align.topRight);

        loadingCover.setSize(getWidth(), getHeight());
        spinner.setSizeX(0.15f, -1);
        // A centred origin makes the rotation turn in place; it is set after sizing because it
        // uses the current size.
        spinner.setOrigin(Align.center);
        spinner.setPositionX(0.5f, 0.5f, Align.center);
    }

    /** Centres the dialog on the screen whenever its size changes. */
    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // The centre is half of the parent's width and height under the layout rule.
        setPositionX(0.5f, 0.5f, Align.center);
    }

    /**
     * setSize calls sizeChanged() only when the size actually changes, so it is called here as
     * well to re-centre a dialog whose size stayed the same.
     */
    void place() {
        layout();
        sizeChanged();
    }

    protected void willShow() {
    }

    protected void willHide() {
    }

    /**
     * Follows the layout rule: up to 2 is a fraction of the parent, larger values are pixels, and
     * a negative value takes the aspect.
     */
    public float getDialogWidth() {
        return 0.9f;
    }

    public float getDialogHeight() {
        return 0.5f;
    }

    /** A text title shown at the top, or null for none. */
    public String getTitle() {
        return null;
    }

    protected boolean isCloseEnabled() {
        return true;
    }

    public boolean isShown() {
        return shown;
    }

    public void startLoading() {
        // Moving the cover to the front puts it over content added after construction.
        loadingCover.setVisible(true);
        loadingCover.toFront();
    }

    public void endLoading() {
        loadingCover.setVisible(false);
    }

    public boolean isLoading() {
        return loadingCover.isVisible();
    }

    @Override
    public void onLanguageChanged(Language language) {
        // Children are told first; then the title is read again from getTitle().
        super.onLanguageChanged(language);
        String title = getTitle();
        if (title != null) titleLabel.setText(title);
    }

    /**
     * Read from the skin by name; with no background set, none is drawn.
     */
    public static class DialogStyle {
        public Drawable background;
        public Color titleColor = Color.WHITE;
    }
}
