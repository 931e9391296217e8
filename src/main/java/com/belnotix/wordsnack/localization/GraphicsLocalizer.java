package com.belnotix.wordsnack.localization;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.belnotix.commons.graphics.AppSkin;
import com.belnotix.commons.localization.Language;
import com.belnotix.commons.localization.Localization;
import com.belnotix.commons.screens.AbstractScreen;
import com.belnotix.commons.screens.ScreenManager;
import com.belnotix.wordsnack.level.LevelManager;
import com.belnotix.wordsnack.status.Settings;

public final class GraphicsLocalizer {

    private GraphicsLocalizer() {
    }

    /**
     * Applies the language the player chose earlier; call at start, before the splash.
     */
    public static void loadStoredLanguage() {
        Language language = Settings.getInstance().getLanguage();
        if (language != null) {
            Localization.getInstance().setLanguage(language);
            LevelManager.getInstance().reload();
        }
    }

    /**
     * Sets and stores the language, loads its atlas if one ships, reloads the levels and tells every
     * screen, dialog and the navigation bar.
     */
    public static void changeLanguage(Language language) {
        Localization.getInstance().setLanguage(language);
        Settings.getInstance().setLanguage(language);

        String atlas = getLocalizedTextureAtlasPath(language);
        if (atlas != null && !AbstractScreen.getAssets().isLoaded(atlas)) {
            AbstractScreen.getAssets().load(atlas, TextureAtlas.class);
            AbstractScreen.getAssets().finishLoading();
            AppSkin.getInstance().addRegions(AbstractScreen.getAssets().get(atlas, TextureAtlas.class));
        }

        LevelManager.getInstance().reload();
        ScreenManager.getInstance().onLanguageChanged(language);
    }

    /**
     * The atlas with the language's own graphics, or null where none ships.
     */
    public static String getLocalizedTextureAtlasPath(Language language) {
        String path = "img/skin-" + language.getCode() + ".atlas";
        return Gdx.files.internal(path).exists() ? path : null;
    }
}
