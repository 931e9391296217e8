/*
 * General two-button message dialog that is filled by set before it is shown, as the static show
 * does with the DialogManager instance. set stores the texts and actions and lays the dialog out
 * again. When the negative text is null, the negative button is hidden and the positive one is
 * centred. Each button reads its stored Runnable at click time, so a later set changes what an
 * existing button does.
 */
package com.belnotix.wordsnack.scene.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.belnotix.commons.scene.Label;
import com.belnotix.commons.scene.TextButton;
import com.belnotix.commons.scene.dialogs.DialogManager;

/**
 * A title, a message and two buttons. A button without a Runnable hides the dialog; one with a
 * Runnable only runs it, and the caller hides the dialog when it is done.
 */
public class AlertDialog extends DefaultDialog {

    /**
     * Never null; set turns a null title into an empty string.
     */
    private String title = "";
    private Label message;
    private TextButton negativeButton, positiveButton;
    private Runnable negative, positive;

    public static void show(String title, String message, String negativeText, Runnable negative,
                            String positiveText, Runnable positive) {
        DialogManager.getInstance().getDialog(AlertDialog.class)
                .set(title, message, negativeText, negative, positiveText, positive);
        DialogManager.getInstance().showDialog(AlertDialog.class);
    }

    @Override
    protected void setup() {
        super.setup();
        // The message label and both buttons are created here, before any set.
        addActor(message = new Label(null, Align.center, new Color(0x8D4F00FF), "letter"));
        message.setWrap(true);
        addActor(negativeButton = button("default", false));
        addActor(positiveButton = button("green", true));
    }

    private TextButton button(String style, boolean isPositive) {
        TextButton button = new TextButton(null, style);
        button.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // The action is picked from the fields at click time, so a later set also applies
                // to buttons created earlier.
                Runnable action = isPositive ? positive : negative;
                if (action == null)
                    DialogManager.getInstance().hideDialog(AlertDialog.this);
                else
                    action.run();
            }
        });
        return button;
    }

    /**
     * Must run after setup, because it writes into the message label and buttons created there.
     */
    void set(String title, String message, String negativeText, Runnable negative,
             String positiveText, Runnable positive) {
        this.title = title == null ? "" : title;
        this.negative = negative;
        this.positive = positive;
        this.message.setText(message);
        // A null negative text hides that button; layout then moves the positive button from 0.73
        // to 0.5.
        negativeButton.setVisible(negativeText != null);
        negativeButton.setText(negativeText);
        positiveButton.setText(positiveText);
        // Lays out again now so the button positions match the new visibility.
        layout();
    }

    @Override
    public void layout() {
        super.layout();
        message.setSizeX(0.85f, 0.5f);
        message.setLineHeight(0.22f);
        message.setPositionX(0.5f, 0.58f, Align.center);

        negativeButton.setSizeX(0.36f, -1);
        negativeButton.setPositionX(0.27f, 0.08f, Align.bottom);
        positiveButton.setSizeX(0.36f, -1);
        positiveButton.setPositionX(negativeButton.isVisible() ? 0.73f : 0.5f, 0.08f, Align.bottom);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    String getTitleDrawable() {
        return null;
    }
}
