/*
 * Base for screens that each own a Stage with a ScreenViewport, so one world unit is one pixel and
 * the root group is sized to the window on every layout. ScreenManager creates each screen, calls
 * setupStage once, lays it out, runs show, willShow and later didShow, and renders it every frame;
 * a screen it leaves gets willHide, hide and didHide. The screen itself is an InputProcessor that
 * passes every event to its stage, except Back and Escape, which go to DialogManager first. One
 * static Assets manager, shared by all screens, queues what an assets.xml lists.
 */
package com.belnotix.commons.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.belnotix.commons.localization.Language;
import com.belnotix.commons.localization.Localizable;
import com.belnotix.commons.scene.Label;
import com.belnotix.commons.scene.dialogs.DialogManager;

/** A screen with its own stage (pixel units, root sized to the screen); ScreenManager creates and drives it. */
public abstract class AbstractScreen implements Screen, InputProcessor, Localizable {

    /**
     * Created when the class loads and shared by every screen, so loaded assets do not belong to
     * any single screen.
     */
    protected static final Assets assets = new Assets();
    protected Stage stage;
    /**
     * Labels whose hierarchy is invalidated on every language change, so the widgets holding them
     * are laid out again.
     */
    private final Array<Label> labels = new Array<>();

    public AbstractScreen() {
        stage = new Stage(new ScreenViewport());
    }

    public static Assets getAssets() {
        return assets;
    }

    public Stage getStage() {
        return stage;
    }

    /** Called once, after construction. */
    public void setupStage() {
    }

    public void layout() {
        layout(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    public void layout(int width, int height) {
        // true centres the camera, which puts world (0,0) at the window's bottom-left corner.
        stage.getViewport().update(width, height, true);
        // The viewport update does not size the root, so the root is set here to let children laid
        // out against it see the window size.
        stage.getRoot().setSize(width, height);
    }

    @Override
    public void resize(int width, int height) {
        layout(width, height);
    }

    @Override
    public void render(float delta) {
        // Applied each frame because the overlay stage, and during a transition the other screen,
        // apply their own viewports in the same frame.
        stage.getViewport().apply();
        stage.act(delta);
        stage.draw();
    }

    @Override
    public void show() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    /**
     * ScreenManager calls willShow when a change to this screen starts and didShow when its
     * transition ends; willHide and didHide follow the same pattern for the screen being left.
     */
    public void willShow() {
    }

    public void didShow() {
    }

    public void willHide() {
    }

    public void didHide() {
    }

    /**
     * Navigation.update reads this each time the screen becomes active, to show or hide the bar.
     */
    public boolean displaysNavigationBar() {
        return true;
    }

    public boolean hasBannerAd() {
        return false;
    }

    public void addActor(Actor actor) {
        stage.addActor(actor);
    }

    public void addActors(Actor... actors) {
        for (Actor actor : actors) stage.addActor(actor);
    }

    /** Registers a label (e.g. of a button) to be laid out again when the language changes. */
    public void addLabel(Label label) {
        labels.add(label);
    }

    @Override
    public void onLanguageChanged(Language language) {
        // Passes the language to the stage's actors through Localizable.notifyChildren, then makes
        // every registered label lay out again.
        Localizable.notifyChildren(stage.getRoot(), language);
        for (Label label : labels) label.invalidateHierarchy();
    }

    @Override
    public void dispose() {
        stage.dispose();
    }

    @Override
    public boolean keyDown(int keycode) {
        // The key is consumed only when DialogManager reports a shown dialog, even if that dialog
        // stays open; otherwise the stage receives it like any other key.
        if ((keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) && DialogManager.getInstance().handleBack()) {
            return true;
        }
        return stage.keyDown(keycode);
    }

    @Override
    public boolean keyUp(int keycode) {
        return stage.keyUp(keycode);
    }

    @Override
    public boolean keyTyped(char character) {
        return stage.keyTyped(character);
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return stage.touchDown(screenX, screenY, pointer, button);
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return stage.touchUp(screenX, screenY, pointer, button);
    }

    @Override
    public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
        return stage.touchCancelled(screenX, screenY, pointer, button);
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return stage.touchDragged(screenX, screenY, pointer);
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return stage.mouseMoved(screenX, screenY);
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return stage.scrolled(amountX, amountY);
    }

    /** The shared AssetManager (internal files); load(FileHandle) queues the assets an assets.xml lists. */
    public static class Assets extends AssetManager {

        public Assets() {
            // Asset paths resolve as internal files.
            super(new InternalFileHandleResolver());
        }

        /** &lt;assets&gt;&lt;asset type="TextureAtlas" path="img/skin.atlas"/&gt;…&lt;/assets&gt; */
        public void load(FileHandle assetsXml) {
            // Entries are only queued; AssetManager loads them later when it is updated or told to
            // finish loading.
            XmlReader.Element root = new XmlReader().parse(assetsXml);
            for (XmlReader.Element asset : root.getChildrenByName("asset")) {
                // Each asset element gives a path and a type name, turned into a class by typeOf.
                load(asset.getAttribute("path"), typeOf(asset.getAttribute("type")));
            }
        }

        private static Class<?> typeOf(String type) {
            if (type.equals("TextureAtlas")) return TextureAtlas.class;
            if (type.equals("Sound")) return Sound.class;
            // Any type other than the two names above throws, which ends the loop; entries read
            // before it stay queued.
            throw new IllegalArgumentException("Unknown asset type: " + type);
        }
    }
}
