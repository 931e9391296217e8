/*
 * Builds the one Skin instance on first use from whatever the shared AssetManager holds at that
 * moment.
 */
package com.belnotix.commons.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.belnotix.commons.screens.AbstractScreen;

/** The app's skin: regions of every atlas loaded so far, the font "letter" and the styles of skin.json. */
public class AppSkin extends Skin {

    private static AppSkin instance;

    public static AppSkin getInstance() {
        if (instance == null) instance = new AppSkin();
        return instance;
    }

    private AppSkin() {
        // Atlases loaded after this constructor runs are not added.
        for (TextureAtlas atlas : AbstractScreen.getAssets().getAll(TextureAtlas.class, new Array<>())) {
            addRegions(atlas);
        }
        // The default libGDX font gets linear filtering and non-integer positions, so it stays
        // smooth when Label scales it to fractional sizes.
        BitmapFont font = new BitmapFont();
        font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        font.setUseIntegerPositions(false);
        add("letter", font);
        // skin.json is read last, so its styles can refer to the atlas regions and to the font
        // named letter.
        load(Gdx.files.internal("skin.json"));
    }
}
