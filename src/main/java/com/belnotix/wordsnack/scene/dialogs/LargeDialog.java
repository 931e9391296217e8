/*
 * Base for large dialogs sized to the background image's aspect ratio, with top and bottom
 * decoration sprites drawn behind the background and a title image at the top edge. Subclasses
 * supply getTitleDrawable: null gives a generic decor image, while a name gives a per-language
 * image picked in updateTitle, which runs again on every language change. Showing and hiding play
 * sounds, and any size change recentres the dialog slightly below mid-screen.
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
 * Large dialog with decorations on top/bottom and a title image.
 */
public abstract class   LargeDialog     extends Dialog {

    /**
     * Only setup assigns these; getDialogWidth and getDialogHeight return them.
     */
    private float   width, height;
    private Sprite decorTop, decorBottom;
    private Image title;

    public LargeDialog() {
        super("large");
    }

    @Override
    protected void                  setup                   () {
        width = Gdx.graphics.getWidth() * 0.95f;
        height = (width / getBackground().getMinWidth()) * getBackground().getMinHeight();
        // Width is 95% of the screen and height follows the background's aspect; past 75% of
        // screen height, height is capped and width recomputed. E.g. a 1600x1000 screen with an
        // 800x600 background gives width 1520 and height 1140 > 750, so height becomes 750 and
        // width 1000.
        if (height > Gdx.graphics.getHeight() * 0.75f) {
            height = Gdx.graphics.getHeight() * 0.75f;
            width = (height / getBackground().getMinHeight()) * getBackground().getMinWidth();
        }
        decorTop = new Sprite(AppSkin.getInstance().getRegion("dialog-decor-top"));
        decorBottom = new Sprite(AppSkin.getInstance().getRegion("dialog-decor-bottom"));
        addActor(title = new Image());
        updateTitle();
    }

    private void                    updateTitle             () {
        String tname = getTitleDrawable();
        String drawable;
        if (tname == null) {
            drawable = "dialog-decor-front";
        } else {
            // Builds name-code; if the skin lacks that region the English image is used, so each
            // named title needs at least its -en version.
            drawable = String.format("%s-%s", tname,
                    Localization.getInstance().getLanguage().getCode());
            // Fall back to the English title image
            if (!AppSkin.getInstance().has(drawable, TextureRegion.class))
                drawable = tname + "-en";
        }
        title.setDrawable(drawable);
    }

    @Override
    public void                     layout                  () {
        super.layout();
        float dw = getWidth() * 0.99f;
        // Top decor is 99% of the dialog width with its height following the region's aspect,
        // placed from 96.5% of the height upward and centred at 49% of the width.
        float dh = (getWidth() * 0.99f / decorTop.getRegionWidth()) * decorTop.getRegionHeight();
        decorTop.setSize(dw, dh);
        decorTop.setPosition(getWidth() * 0.49f - dw / 2, getHeight() * 0.965f);
        dw = getWidth() * 0.80f;
        dh = (getWidth() * 0.99f / decorBottom.getRegionWidth()) * decorBottom.getRegionHeight();
        decorBottom.setSize(dw, dh);
        // Its top edge sits at 5% of the dialog height and the sprite hangs dh below it.
        decorBottom.setPosition(getWidth() * 0.50f - dw / 2, getHeight() * 0.05f - dh);

        if (getTitleDrawable() == null) {
            title.setSizeX(0.45f, -1);
            title.setPositionX(0.55f, 0.933f, Align.bottom);
        } else {
            title.setSizeX(-1, 0.11f);
            title.setPositionX(0.5f, 1.0f, Align.center);
        }

        // Close goes at the top-right corner, lifted by 45% of its own height, and is raised above
        // the title image.
        close.setPosition(getWidth(), getHeight() + close.getHeight()*0.45f, Align.topRight);
        close.toFront();
    }

    @Override
    protected void                  drawBackground          (Batch batch, float parentAlpha, float x, float y) {
        // Decorations draw first, so the background covers wherever they overlap it.
        decorTop.draw(batch, parentAlpha);
        decorBottom.draw(batch, parentAlpha);
        super.drawBackground(batch, parentAlpha, x, y);
    }

    @Override
    protected void                  willShow                () {
        super.willShow();
        AudioManager.getInstance().playSound(GameAudioTrack.DIALOG_OPEN);
    }

    @Override
    protected void                  willHide                () {
        super.willHide();
        AudioManager.getInstance().playSound(GameAudioTrack.DIALOG_CLOSE);
    }

    @Override
    protected void                  sizeChanged             () {
        super.sizeChanged();
        setPositionX(0.5f, 0.47f, Align.center);
    }

    @Override
    public float                    getDialogWidth          () {
        return width;
    }

    @Override
    public float                    getDialogHeight         () {
        return height;
    }

    @Override
    public String                   getTitle                () {
        return null;
    }

    @Override
    public void                     onLanguageChanged       (Language language) {
        super.onLanguageChanged(language);
        updateTitle();
    }

    abstract String                 getTitleDrawable        ();
}
