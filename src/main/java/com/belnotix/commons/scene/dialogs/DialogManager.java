/*
 * Keeps one lazily created dialog per class and a stack of shown dialogs, and fades them in and
 * out inside the dialog layer that ScreenManager provides. getDialog builds and prepares a dialog.
 * showDialog pushes the dialog on the stack and adds it to the layer. hideDialog takes it off the
 * stack and removes it once its fade-out ends. After each show or hide, updateBackdrop moves one
 * shared dim backdrop to just below the top dialog, or fades it away when none is left. showDialog
 * and hideDialog keep each dialog's shown flag and the shown array in step.
 */
package com.belnotix.commons.scene.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.OrderedMap;
import com.belnotix.commons.localization.Language;
import com.belnotix.commons.localization.Localization;
import com.belnotix.commons.scene.BaseWidgetGroup;
import com.belnotix.commons.scene.actions.Actions;
import com.belnotix.commons.screens.ScreenManager;
import com.belnotix.commons.util.Objects;

/** Creates each dialog once and shows it above the screen and the navigation bar, over a dim backdrop. */
public class DialogManager {

    private static DialogManager instance;
    /**
     * Dialogs by class, each created at most once and kept afterwards, hidden or not; insertion
     * order is the order in which resize and onLanguageChanged visit them.
     */
    private final OrderedMap<Class<? extends Dialog>, Dialog> dialogs = new OrderedMap<>();
    /**
     * Shown dialogs in the order they were shown; the last one is the top dialog that Back closes
     * and that the backdrop sits beneath.
     */
    private final Array<Dialog> shown = new Array<>();
    /**
     * Built on the first updateBackdrop call and reused from then on, moved within the layer
     * whenever the top dialog changes.
     */
    private BaseWidgetGroup backdrop;

    public static DialogManager getInstance() {
        if (instance == null) instance = new DialogManager();
        return instance;
    }

    @SuppressWarnings("unchecked")
    public <T extends Dialog> T getDialog(Class<T> type) {
        // Only the first request for a class instantiates it, stores it, runs setup, applies the
        // current language and places it; later requests return the same object and skip all of
        // these.
        Dialog dialog = dialogs.get(type);
        if (dialog == null) {
            dialog = Objects.newInstance(type);
            dialogs.put(type, dialog);
            dialog.setup();
            dialog.onLanguageChanged(Localization.getInstance().getLanguage());
            dialog.place();
        }
        return (T) dialog;
    }

    public <T extends Dialog> T showDialog(Class<T> type) {
        T dialog = getDialog(type);
        // A dialog already shown comes back unchanged, so it is neither pushed twice nor faded
        // again.
        if (dialog.shown) return dialog;
        dialog.shown = true;
        shown.add(dialog);
        dialog.willShow();
        // Drops a fade-out from an earlier hide that still ends in removeActor, which would
        // otherwise take the dialog off the layer again just after it is re-added.
        dialog.clearActions();
        dialog.setTouchable(Touchable.enabled);
        // addActor appends, so the newest dialog draws above the others and gets touches first.
        layer().addActor(dialog);
        dialog.place();
        // Alpha starts from 0 even when the dialog was caught halfway through a fade-out, so every
        // show runs the full fade-in.
        dialog.getColor().a = 0;
        dialog.addAction(Actions.fadeIn(0.2f));
        updateBackdrop();
        return dialog;
    }

    public void hideDialog(Dialog dialog) {
        // Null or not shown does nothing, so hideDialog() with an empty stack is a no-op.
        if (dialog == null || !dialog.shown) return;
        dialog.shown = false;
        // Removes by identity, not equals.
        shown.removeValue(dialog, true);
        dialog.willHide();
        // Touches stop at once, although the dialog stays visible for the 0.15 s fade and is only
        // then removed from the layer; it stays in dialogs for reuse.
        dialog.setTouchable(Touchable.disabled);
        dialog.clearActions();
        dialog.addAction(Actions.sequence(Actions.fadeOut(0.15f), Actions.removeActor()));
        updateBackdrop();
    }

    /** Hides the top dialog. */
    public void hideDialog() {
        hideDialog(getTopDialog());
    }

    public Dialog getTopDialog() {
        return shown.size > 0 ? shown.peek() : null;
    }

    /** Back / Escape: closes the top dialog where close is enabled; true when a dialog is shown (the key is used). */
    public boolean handleBack() {
        Dialog top = getTopDialog();
        if (top == null) return false;
        // A top dialog that is loading or has close disabled stays open, yet the key still counts
        // as used, so the screen below never receives it.
        if (top.isCloseEnabled() && !top.isLoading()) hideDialog(top);
        return true;
    }

    public void resize() {
        if (backdrop != null) backdrop.setSize(layer().getWidth(), layer().getHeight());
        // Hidden dialogs are placed too, so they are already in position the next time they are
        // shown.
        for (Dialog dialog : dialogs.values()) dialog.place();
    }

    public void onLanguageChanged(Language language) {
        for (Dialog dialog : dialogs.values()) dialog.onLanguageChanged(language);
    }

    private Group layer() {
        return ScreenManager.getInstance().getDialogLayer();
    }

    private void updateBackdrop() {
        // Black fill at alpha 0 that blocks touches through Dialog.TOUCH_STOPPER.
        if (backdrop == null) {
            backdrop = new BaseWidgetGroup();
            backdrop.setBackground("fill");
            backdrop.setColor(new Color(0, 0, 0, 0));
            backdrop.addListener(Dialog.TOUCH_STOPPER);
        }
        Dialog top = getTopDialog();
        backdrop.clearActions();
        // The backdrop takes touches while a dialog is shown, not while it fades out.
        backdrop.setTouchable(top == null ? Touchable.disabled : Touchable.enabled);
        if (top == null) {
            // With no dialog left, the backdrop fades to 0 in 0.15 s and then leaves the layer.
            backdrop.addAction(Actions.sequence(Actions.alpha(0, 0.15f), Actions.removeActor()));
            return;
        }
        // Only a detached backdrop starts from 0; one still attached keeps its current alpha, so
        // moving it between dialogs or cutting a fade-out short does not flash.
        if (backdrop.getParent() == null) backdrop.getColor().a = 0;
        backdrop.remove();
        // Goes directly below the top dialog only: with A shown and then B, the order becomes A,
        // backdrop, B, so A is dimmed too.
        layer().addActorBefore(top, backdrop);
        backdrop.setSize(layer().getWidth(), layer().getHeight());
        // Fades to 60 % black over 0.2 s from whatever alpha it has.
        backdrop.addAction(Actions.alpha(0.6f, 0.2f));
    }
}
