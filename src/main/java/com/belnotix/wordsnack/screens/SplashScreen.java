/*
 * Shows the launch splash and drives asset loading until the rest of the game's assets are ready.
 * show loads the background, the language-specific logo and the spinner atlas synchronously so
 * they can be drawn at once, then queues the localized atlas and assets.xml. render polls the
 * asset manager each frame and runs the completion handler once when the queue is done. The
 * background and logo drawables are handed to StartScreen, so their textures are unloaded only
 * after that screen no longer needs them.
 */
package com.belnotix.wordsnack.screens;

import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.belnotix.commons.localization.Language;
import com.belnotix.commons.localization.Localization;
import com.belnotix.commons.privacy.PrivacyManager;
import com.belnotix.commons.scene.Image;
import com.belnotix.commons.screens.AbstractScreen;
import com.belnotix.wordsnack.localization.GraphicsLocalizer;
import com.belnotix.wordsnack.status.Settings;

public class SplashScreen extends AbstractScreen {

    private static final String TEXTURE_ATLAS_PATH = "img/splash.atlas";

    private static final String BACKGROUND_PATH = "img/splash/splash-background.png";

    private Image background;

    private String splashLogoFilename;

    private Image progressIcon;

    private Image logo;

    private boolean paused;

    private Drawable backgroundDrawable;

    private Drawable logoDrawable;

    /**
     * Defaults to a no-op so render can call it before a handler is set.
     */
    private Runnable completion = () -> {
    };

    /**
     * Latches after the first completion so the handler runs only once even though render keeps
     * polling.
     */
    private boolean finished;

    /**
     * Global switch checked by unloadBackground; when false the splash background and logo
     * textures stay loaded.
     */
    public static boolean UNLOAD_BACKGROUND = true;

    @Override
    public void setupStage() {
    }

    @Override
    public void show() {
        super.show();

        // Linear filtering for both min and mag keeps the scaled splash images smooth.
        TextureLoader.TextureParameter loadParams = new TextureLoader.TextureParameter();
        loadParams.minFilter = Texture.TextureFilter.Linear;
        loadParams.magFilter = Texture.TextureFilter.Linear;

        loadBackground(loadParams);
        loadLogo(loadParams);
        loadTextureAtlas();
        loadAssets();
    }

    private void loadBackground(AssetLoaderParameters<Texture> loadParams) {
        assets.load(BACKGROUND_PATH, Texture.class, loadParams);
        // Blocks until the texture is loaded so the image can be built in the same frame.
        assets.finishLoading();
        background = new Image(assets.get(BACKGROUND_PATH, Texture.class));
        backgroundDrawable = background.getDrawable();
        stage.addActor(background);

        layoutBackground();
    }

    private void loadLogo(AssetLoaderParameters<Texture> loadParams) {
        Language currentLanguage = Localization.getInstance().getLanguage();
        String languageCode = currentLanguage.getCode();
        // Czech and Slovak share one logo file named with csk; any other language uses its own
        // code, so a code xx gives img/splash/logo-xx.png.
        splashLogoFilename = String.format("img/splash/logo-%s.png", (currentLanguage == Language.CS || currentLanguage == Language.SK) ? "csk" : languageCode);
        // Check if logo in current language exists.
        if (!Gdx.files.internal(splashLogoFilename).exists()) {
            // If it does not, load default logo in English.
            splashLogoFilename = "img/splash/logo-en.png";
        }
        assets.load(splashLogoFilename, Texture.class, loadParams);

        // Blocks again so the logo is ready before the first render.
        assets.finishLoading();

        logo = new Image(assets.get(splashLogoFilename, Texture.class));
        logoDrawable = logo.getDrawable();
        stage.addActor(logo);

        layoutLogo();
    }

    private void loadTextureAtlas() {
        assets.load(TEXTURE_ATLAS_PATH, TextureAtlas.class);
        assets.finishLoading();
        TextureAtlas textureAtlas = assets.get(TEXTURE_ATLAS_PATH, TextureAtlas.class);
        progressIcon = new Image(new TextureRegionDrawable(textureAtlas.findRegion("loading-icon")));
        // Starts transparent and fades in over half a second while spinning a full turn every 0.6
        // seconds, forever.
        progressIcon.setAlpha(0.0f);
        progressIcon.addAction(Actions.fadeIn(0.5f));
        progressIcon.addAction(Actions.forever(Actions.rotateBy(-360, 0.6f)));
        addActor(progressIcon);
    }

    private void loadAssets() {

        String localizedTextureAtlasPath = GraphicsLocalizer.getLocalizedTextureAtlasPath(Localization.getInstance().getLanguage());
        if (localizedTextureAtlasPath != null) {
            // Only queued here; loading proceeds frame by frame through assets.update in render.
            assets.load(localizedTextureAtlasPath, TextureAtlas.class);
        }

        assets.load(Gdx.files.internal("assets.xml"));
    }

    @Override
    public void layout(int width, int height) {
        super.layout(width, height);

        if (this.background != null) {
            // Re-applies the stored drawable before sizing, because the background size is taken
            // from the drawable.
            this.background.setDrawable(this.backgroundDrawable);
            layoutBackground();
            layoutLogo();
        }

        if (progressIcon != null) {
            // Height is 4% of the screen; centring the origin makes the rotation spin in place.
            progressIcon.setSizeX(-1, 0.04f);
            progressIcon.setOrigin(Align.center);
            progressIcon.setPositionX(0.5f, 0.17f, Align.center);
        }

    }

    private void layoutLogo() {
        if (logo != null) {
            logo.setSizeX(Gdx.graphics.getWidth() * 0.95f, -1);
            logo.setPositionX(0.5f, 0.55f, Align.center);
        }
    }

    private void layoutBackground() {
        background.setSizeX(1, -1);
        if (background.getHeight() < Gdx.graphics.getHeight()) {
            background.setSizeX(-1, 1);
        }
        background.setPositionX(0.5f, 0.5f, Align.center);
    }

    public void setCompletionHandler(Runnable completion) {
        this.completion = completion;
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        // No polling while paused, so the completion handler cannot fire while the app is in the
        // background.
        if (!finished && !paused && assets.update()) {
            finished = true;
            completion.run();
        }
    }

    @Override
    public void pause() {
        this.paused = true;
        super.pause();
    }

    @Override
    public void resume() {
        this.paused = false;
        super.resume();
    }

    @Override
    public boolean displaysNavigationBar() {
        return false;
    }

    @Override
    public void willHide() {
        super.willHide();
        // Assumes show has run, since progressIcon is created only there.
        progressIcon.addAction(Actions.fadeOut(0.5f));
    }

    @Override
    public void didHide() {
        super.didHide();
        unloadResources();
    }

    public Drawable getBackgroundDrawable() {
        return this.backgroundDrawable;
    }

    public Drawable getLogoDrawable() {
        return this.logoDrawable;
    }

    private void unloadResources() {
        // The spinner atlas is always dropped; background and logo are kept unless the game has
        // started and consent is given, otherwise StartScreen unloads them later.
        assets.unload(TEXTURE_ATLAS_PATH);
        if (Settings.getInstance().isGameStarted() && PrivacyManager.getInstance().hasConsent()) {
            unloadBackground();
        }
    }

    public void unloadBackground() {
        // Checking both paths makes a second call a no-op, since SplashScreen and StartScreen can
        // both reach this method.
        if (UNLOAD_BACKGROUND && assets.isLoaded(BACKGROUND_PATH) && assets.isLoaded(splashLogoFilename)) {
            assets.unload(BACKGROUND_PATH);
            assets.unload(splashLogoFilename);
        }
    }

}
