/*
 * Base dialog for the game that sizes itself to the screen from its background's aspect ratio,
 * draws two decor sprites behind the background, and shows a title image picked from the subclass
 * and the current language. setup() computes the size, creates the sprites and title and resolves
 * the title art; layout() then scales and places the decor, title and close button relative to the
 * dialog's current size, so setup must run first. Opening and closing play sounds, and a language
 * change re-resolves the title image.
 */
package com.belnotix.wordsnack.scene.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;
import com.belnotix.commons.audio.AudioManager;
import com.belnotix.commons.graphics.AppSkin;
import com.belnotix.commons.localization.Language;
import com.belnotix.commons.localization.Localization;
import com.belnotix.commons.scene.Image;
import com.belnotix.commons.scene.dialogs.Dialog;
import com.belnotix.wordsnack.audio.GameAudioTrack;

/**
 * Subclasses supply the title art through the package-private getTitleDrawable(), so they must
 * live in this package.
 */
public abstract class DefaultDialog extends Dialog {
    private float width, height;
    private Sprite decorTop, decorBottom;
    Image title;

    @Override
    protected void setup() {
        // Width starts at 95% of Gdx.graphics.getWidth() and height follows the background's min height to
        // min width ratio. If that height passes 70% of Gdx.graphics.getHeight(), height is capped and width
        // is recomputed from the same ratio. Example: getWidth() 1000 and a 400x300 background give
        // 950x712.5; with getHeight() 1000 the cap is 700, so the size becomes 933.3x700.
        width = Gdx.graphics.getWidth() * 0.95f;
        height = width / getBackground().getMinWidth() * getBackground().getMinHeight();

        if (height > Gdx.graphics.getHeight() * 0.7f) {
            height = Gdx.graphics.getHeight() * 0.7f;
            width = height / getBackground().getMinHeight() * getBackground().getMinWidth();
        }

        decorTop = new Sprite(AppSkin.getInstance().getRegion("dialog-decor-top"));
        decorBottom = new Sprite(AppSkin.getInstance().getRegion("dialog-decor-bottom"));

        // The title is created before updateTitle() runs because updateTitle() calls setDrawable
        // on it.
        addActor(title = new Image());
        updateTitle();
    }

    private void updateTitle() {
        // A null name means no title art, and the generic front decor is used. Otherwise, with
        // "free-coins-title" and language code "de", the skin is checked for
        // "free-coins-title-de".
        String drawable = getTitleDrawable();
        if (drawable == null)
            drawable = "dialog-decor-front";
        else {
            String name = String.format("%s-%s", drawable, Localization.getInstance().getLanguage().getCode());
            // fall back to the English title when no localized one exists
            if (AppSkin.getInstance().has(name, TextureRegion.class)) {
                drawable = name;
            } else
                drawable = drawable + "-en";
        }

        title.setDrawable(drawable);
    }

    abstract String getTitleDrawable();

    @Override
    public void layout() {
        super.layout();
        // The top decor spans 99% of the dialog width with its region's aspect ratio kept. It is
        // centered on 49% of the width with its bottom at 94% of the height, so it reaches above
        // the dialog. Example: width 900 gives a sprite 891 wide at x -4.5.
        float decorTopWidth = getWidth() * 0.99f;
        float decorTopHeight = getWidth() * 0.99f / decorTop.getRegionWidth() * decorTop.getRegionHeight();
        decorTop.setSize(decorTopWidth, decorTopHeight);
        decorTop.setPosition(getWidth() * 0.49f - decorTopWidth / 2, getHeight() * 0.94f);

        float decorBottomWidth = getWidth() * 0.80f;
        float decorBottomHeight = getWidth() * 0.99f / decorBottom.getRegionWidth() * decorBottom.getRegionHeight();
        decorBottom.setSize(decorBottomWidth, decorBottomHeight);
        // The bottom decor is placed so its top edge sits at 6% of the dialog height and the rest
        // hangs below the dialog.
        decorBottom.setPosition(getWidth() * 0.5f - decorBottomWidth / 2, getHeight() * 0.06f - decorBottomHeight);

        if (getTitleDrawable() == null) {
            title.setSizeX(0.45f, -1);
            title.setPositionX(0.55f, 0.885f, Align.bottom);
        } else {
            title.setSizeX(-1, 0.17f);
            title.setPositionX(0.5f, 1.0f, Align.center);
        }
        // The close button's top-right corner is at the dialog's right edge, raised by 45% of the
        // button's height. toFront() moves it after the title and decor in child order, so it
        // draws on top and is hit first.
        close.setPosition(getWidth(), getHeight() + close.getHeight() * 0.45f, Align.topRight);
        close.toFront();
    }

    @Override
    protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
        // Both decor sprites are drawn before the background, so the background covers any part
        // where they overlap.
        decorTop.draw(batch, parentAlpha);
        decorBottom.draw(batch, parentAlpha);
        super.drawBackground(batch, parentAlpha, x, y);
    }

    @Override
    protected void willShow() {
        super.willShow();
        AudioManager.getInstance().playSound(GameAudioTrack.DIALOG_OPEN);
    }

    @Override
    protected void willHide() {
        super.willHide();
        AudioManager.getInstance().playSound(GameAudioTrack.DIALOG_CLOSE);
    }

    @Override
    public float getDialogWidth() {
        // Width and height are only set in setup(), so both read 0 before it runs.
        return width;
    }

    @Override
    public float getDialogHeight() {
        return height;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void onLanguageChanged(Language language) {
        super.onLanguageChanged(language);
        // Re-resolving the title lets the language suffix of the title image follow the new
        // language.
        updateTitle();
    }
}
