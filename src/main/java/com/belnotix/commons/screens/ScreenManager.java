/*
 * Singleton that builds each screen once per class and switches the active screen through a timed
 * Transition. changeScreen runs the hooks of both screens and clears input. finishTransition
 * completes the swap, either at once when the duration is zero or less, or from render once the
 * elapsed time reaches the duration. Each frame, render clears to black, draws the transition or
 * the active screen, draws the overlay stage with its navigation, dialog and notification layers,
 * and then runs the queued after-frame runnables. Input passes through a multiplexer that holds
 * the overlay and then the active screen, and holds nothing while a transition runs.
 */
package com.belnotix.commons.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.OrderedMap;
import com.badlogic.gdx.utils.ScreenUtils;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.belnotix.commons.localization.Language;
import com.belnotix.commons.localization.Localization;
import com.belnotix.commons.scene.dialogs.DialogManager;
import com.belnotix.commons.util.Objects;

/**
 * Creates each screen once and changes between them with a transition. Draws the active (and, during a transition,
 * the outgoing) screen, then the overlay stage: navigation bar, dialogs, notices. Input: overlay first, then the
 * active screen; none during a transition.
 */
public class ScreenManager {

    /**
     * Seconds.
     */
    public static final float DEFAULT_DURATION = 0.4f;

    /**
     * Called at the start with progress 0 and isStart true, and at the end with progress 1 and
     * isStart false, but only when a screen was being left.
     */
    public interface TransitionListener {
        void onTransition(AbstractScreen from, AbstractScreen to, Transition transition, float progress, boolean isStart);
    }

    private static ScreenManager instance;
    private final OrderedMap<Class<?>, AbstractScreen> screens = new OrderedMap<>();
    private final Array<TransitionListener> listeners = new Array<>();
    private final Array<Runnable> afterFrame = new Array<>();
    /**
     * Installed as the input processor in the constructor; finishTransition fills it and
     * changeScreen empties it.
     */
    private final InputMultiplexer input = new InputMultiplexer();
    private final Stage overlay;
    /**
     * Added to the overlay in this order, so notices draw above dialogs and dialogs above the bar;
     * childrenOnly lets touches on empty parts of a layer pass through to the screen.
     */
    private final Group navigationLayer = layer(), dialogLayer = layer(), notificationLayer = layer();
    /**
     * outgoing is non-null only while a transition from another screen runs.
     */
    private AbstractScreen active, outgoing;
    private Transition transition;
    private float time, duration;

    public static ScreenManager getInstance() {
        if (instance == null) instance = new ScreenManager();
        return instance;
    }

    private ScreenManager() {
        overlay = new Stage(new ScreenViewport());
        overlay.addActor(navigationLayer);
        overlay.addActor(dialogLayer);
        overlay.addActor(notificationLayer);
        sizeOverlay(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        // Input is hooked up only when Gdx.input exists; catching Back keeps the platform from
        // handling it, so keyDown receives it.
        if (Gdx.input != null) {
            Gdx.input.setInputProcessor(input);
            Gdx.input.setCatchKey(Input.Keys.BACK, true);
        }
    }

    private static Group layer() {
        Group group = new Group();
        group.setTouchable(Touchable.childrenOnly);
        return group;
    }

    public <T extends AbstractScreen> T changeScreen(Class<T> type, Transition transition) {
        return changeScreen(type, transition, DEFAULT_DURATION);
    }

    public <T extends AbstractScreen> T changeScreen(Class<T> type, Transition transition, float duration) {
        T screen = getScreen(type);
        // Changing to the screen that is already active runs no hooks and starts no transition.
        if (screen == active) return screen;
        // A transition still running is finished first, so its old screen gets hide and didHide
        // and the current screen becomes the one being left.
        if (this.transition != null) finishTransition();
        AbstractScreen from = active;
        if (from != null) from.willHide();
        outgoing = from;
        active = screen;
        // Sized to the window before show and the hooks run.
        screen.layout();
        screen.show();
        screen.willShow();
        Navigation.getInstance().update(screen);
        this.transition = transition != null ? transition : Transition.fade;
        this.time = 0;
        this.duration = duration;
        // Nothing reaches the overlay or either screen until finishTransition restores the
        // processors.
        input.clear();
        // The very first screen has no screen to leave, so listeners hear neither its start nor
        // its end.
        if (from != null) notifyListeners(from, screen, this.transition, 0, true);
        if (duration <= 0) finishTransition();
        return screen;
    }

    /**
     * Fields are cleared before any hook runs, so a changeScreen called from didHide, didShow or a
     * listener sees no transition running and does not finish this one a second time.
     */
    private void finishTransition() {
        AbstractScreen from = outgoing, to = active;
        Transition done = transition;
        outgoing = null;
        transition = null;
        if (from != null) {
            from.hide();
            from.didHide();
        }
        to.didShow();
        // Overlay first, so dialogs and the bar take input before the screen.
        input.setProcessors(overlay, to);
        if (from != null) notifyListeners(from, to, done, 1, false);
    }

    private void notifyListeners(AbstractScreen from, AbstractScreen to, Transition t, float progress, boolean isStart) {
        // Iterates over a copy, so a listener may register others during the call.
        for (TransitionListener listener : new Array<>(listeners)) listener.onTransition(from, to, t, progress, isStart);
    }

    @SuppressWarnings("unchecked")
    public <T extends AbstractScreen> T getScreen(Class<T> type) {
        // Same steps as DialogManager.getDialog: on first use setupStage, the current language and
        // layout, then the cached instance.
        AbstractScreen screen = screens.get(type);
        if (screen == null) {
            screen = Objects.newInstance(type);
            screens.put(type, screen);
            screen.setupStage();
            screen.onLanguageChanged(Localization.getInstance().getLanguage());
            screen.layout();
        }
        return (T) screen;
    }

    public AbstractScreen getActiveScreen() {
        return active;
    }

    public Array<AbstractScreen> getScreens() {
        // A new array on each call.
        return screens.values().toArray();
    }

    public boolean isTransitioning() {
        return transition != null;
    }

    public void registerTransitionListener(TransitionListener listener) {
        listeners.add(listener);
    }

    /** Tells every created screen, every created dialog and the navigation bar. */
    public void onLanguageChanged(Language language) {
        for (AbstractScreen screen : getScreens()) screen.onLanguageChanged(language);
        DialogManager.getInstance().onLanguageChanged(language);
        if (Navigation.getInstance().getNavigationBar() != null) {
            Navigation.getInstance().getNavigationBar().onLanguageChanged(language);
        }
    }

    /** Runs the runnable at the end of the next rendered frame, before the buffers are swapped. */
    public void afterNextFrame(Runnable runnable) {
        afterFrame.add(runnable);
    }

    public void render(float delta) {
        ScreenUtils.clear(0, 0, 0, 1);
        if (transition != null) {
            time += delta;
            // Example: with a duration of 0.4 and 0.1 s elapsed, progress is 0.25; it is clamped
            // to 1, and a zero duration gives 1 at once.
            float progress = duration > 0 ? Math.min(1, time / duration) : 1;
            transition.render(outgoing, active, progress, delta);
            // transition is read again because a screen can call changeScreen while rendering and
            // leave no transition running.
            if (transition != null && time >= duration) finishTransition();
        } else if (active != null) {
            active.render(delta);
        }
        overlay.getViewport().apply();
        overlay.act(delta);
        overlay.draw();
        if (afterFrame.size > 0) {
            // Copied and cleared before running, so runnables queued by a runnable run after the
            // next frame, not this one.
            Array<Runnable> runnables = new Array<>(afterFrame);
            afterFrame.clear();
            for (Runnable runnable : runnables) runnable.run();
        }
    }

    public void resize(int width, int height) {
        sizeOverlay(width, height);
        // Every created screen is laid out, not only the active one.
        for (AbstractScreen screen : getScreens()) screen.layout(width, height);
        Navigation.getInstance().resize();
        DialogManager.getInstance().resize();
    }

    private void sizeOverlay(int width, int height) {
        overlay.getViewport().update(width, height, true);
        overlay.getRoot().setSize(width, height);
        for (Group layer : new Group[]{navigationLayer, dialogLayer, notificationLayer}) layer.setSize(width, height);
    }

    public void pause() {
        if (active != null) active.pause();
    }

    public void resume() {
        if (active != null) active.resume();
    }

    public Stage getOverlay() {
        return overlay;
    }

    public Group getNavigationLayer() {
        return navigationLayer;
    }

    public Group getDialogLayer() {
        return dialogLayer;
    }

    public Group getNotificationLayer() {
        return notificationLayer;
    }
}
