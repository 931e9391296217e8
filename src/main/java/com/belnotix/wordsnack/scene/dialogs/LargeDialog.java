package com.belnotix.wordsnack.scene.dialogs;

import com.badlogic.gdx.g;
import com.badlogic.gdx.graphics.g2d.b_2;
import com.badlogic.gdx.graphics.g2d.j;
import com.badlogic.gdx.graphics.g2d.l;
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

    private float   width, height;
    private j decorTop, decorBottom;
    private Image title;

    public LargeDialog() {
        super("large");
    }

    @Override
    protected void                  setup                   () {
        width = g.graphics.a() * 0.95f;
        height = (width / getBackground().getMinWidth()) * getBackground().getMinHeight();
        if (height > g.graphics.b() * 0.75f) {
            height = g.graphics.b() * 0.75f;
            width = (height / getBackground().getMinHeight()) * getBackground().getMinWidth();
        }
        decorTop = new j(AppSkin.getInstance().getRegion("dialog-decor-top"));
        decorBottom = new j(AppSkin.getInstance().getRegion("dialog-decor-bottom"));
        addActor(title = new Image());
        updateTitle();
    }

    private void                    updateTitle             () {
        String tname = getTitleDrawable();
        String drawable;
        if (tname == null) {
            drawable = "dialog-decor-front";
        } else {
            drawable = String.format("%s-%s", tname,
                    Localization.getInstance().getLanguage().getCode());
            // Fall back to the English title image
            if (!AppSkin.getInstance().has(drawable, l.class))
                drawable = tname + "-en";
        }
        title.setDrawable(drawable);
    }

    @Override
    public void                     layout                  () {
        super.layout();
        float dw = getWidth() * 0.99f;
        float dh = (getWidth() * 0.99f / decorTop.s()) * decorTop.t();
        decorTop.a(dw, dh);
        decorTop.b(getWidth() * 0.49f - dw / 2, getHeight() * 0.965f);
        dw = getWidth() * 0.80f;
        dh = (getWidth() * 0.99f / decorBottom.s()) * decorBottom.t();
        decorBottom.a(dw, dh);
        decorBottom.b(getWidth() * 0.50f - dw / 2, getHeight() * 0.05f - dh);

        if (getTitleDrawable() == null) {
            title.setSizeX(0.45f, -1);
            title.setPositionX(0.55f, 0.933f, 4);
        } else {
            title.setSizeX(-1, 0.11f);
            title.setPositionX(0.5f, 1.0f, 1);
        }

        close.setPosition(getWidth(), getHeight() + close.getHeight()*0.45f, 18);
        close.toFront();
    }

    @Override
    protected void                  drawBackground          (b_2 batch, float parentAlpha, float x, float y) {
        decorTop.a(batch, parentAlpha);
        decorBottom.a(batch, parentAlpha);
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
        setPositionX(0.5f, 0.47f, 1);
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
