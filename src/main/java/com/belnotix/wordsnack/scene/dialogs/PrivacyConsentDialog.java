/*
 * Shows a consent screen with the splash screen's logo above a rounded content panel. The title,
 * message, two link labels and accept text all come from PrivacyManager. showDialog opens the
 * instance through DialogManager and stores a callback on it. The close button is disabled, so in
 * this code the dialog is left only through the accept button, which records personalized-ads
 * consent, hides the dialog and passes the status to the callback once. Texts and logo are set in
 * willShow rather than setup, so they are reloaded on every show.
 */
package com.belnotix.wordsnack.scene.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.belnotix.commons.privacy.ConsentStatus;
import com.belnotix.commons.privacy.PrivacyManager;
import com.belnotix.commons.privacy.PrivacyProperty;
import com.belnotix.commons.scene.BaseWidgetGroup;
import com.belnotix.commons.scene.Image;
import com.belnotix.commons.scene.Label;
import com.belnotix.commons.scene.dialogs.Dialog;
import com.belnotix.commons.scene.dialogs.DialogManager;
import com.belnotix.commons.screens.ScreenManager;
import com.belnotix.wordsnack.screens.SplashScreen;

import org.robovm.pods.Callback1;

/**
 * Dialog with privacy/ads consent status.
 */
public class PrivacyConsentDialog extends Dialog {

    private static final Color BACKGROUND_COLOR = new Color(0xd4d4d4ff);
    private static final Color CONTENT_BACKGROUND_COLOR = new Color(0xebebebff);
    private static final Color TITLE_COLOR = new Color(0xdd8731ff);
    private static final Color MESSAGE_COLOR = new Color(0x494949ff);
    private static final Color LINK_COLOR = new Color(0x4350f5ff);

    /**
     * Assigned by showDialog and cleared after its first use; didConsent skips it when null.
     */
    private Callback1<ConsentStatus>   callback;
    private BaseWidgetGroup content, contentShadow;
    private Image                   logo;
    private Label title, message, ppLink, tosLink;
    private ConsentButton consentButton;

    public PrivacyConsentDialog() {
        super("privacy");
    }

    @Override
    protected void                  setup                   () {
        setColor(BACKGROUND_COLOR);
        logo = new Image();
        content = new BaseWidgetGroup();
        content.setBackground("rounded-rect-small");
        content.setColor(CONTENT_BACKGROUND_COLOR);

        // Same shape as content, tinted with the message colour; layout makes it slightly larger
        // and lower so its edge shows below content as a shadow.
        contentShadow = new BaseWidgetGroup();
        contentShadow.setBackground("rounded-rect-small");
        contentShadow.setColor(MESSAGE_COLOR);

        title = new Label(null, Align.center, TITLE_COLOR, "letter");
        title.setWrap(true);
        content.addActor(title);
        message = new Label(null, Align.center, MESSAGE_COLOR, "letter");
        message.setWrap(true);
        content.addActor(message);

        ppLink = new Label(null, Align.center, LINK_COLOR, "letter");
        // Made touchable so the click listeners added below receive taps.
        ppLink.setTouchable(Touchable.enabled);
        content.addActor(ppLink);

        tosLink = new Label(null, Align.center, LINK_COLOR, "letter");
        tosLink.setTouchable(Touchable.enabled);
        content.addActor(tosLink);

        consentButton = new ConsentButton();

        ppLink.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PrivacyManager.getInstance().showPrivacyPolicy();
            }
        });

        tosLink.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PrivacyManager.getInstance().showTermsOfService();
            }
        });

        content.addActor(consentButton);

        // Add order sets draw order: shadow behind content, logo above both.
        addActors(contentShadow, content, logo);
    }

    private void                    didConsent              () {
        ConsentStatus status = ConsentStatus.PERSONALIZED_ADS;
        PrivacyManager.getInstance().setConsentStatus(status);
        DialogManager.getInstance().hideDialog(this);
        // Consent is saved and the dialog hidden before the callback runs; nulling it stops a
        // later accept from calling it again.
        if (callback != null) {
            callback.invoke(status);
            callback = null;
        }
    }

    @Override
    protected void                  willShow                () {
        super.willShow();
        logo.setDrawable(ScreenManager.getInstance().getScreen(SplashScreen.class).getLogoDrawable());
        // Rerun after the drawable changes so the logo's size follows the new image.
        layoutLogo();
        PrivacyManager pm = PrivacyManager.getInstance();
        title.setText(pm.getPrivacyProperty(PrivacyProperty.CONSENT_TITLE));
        message.setText(pm.getPrivacyProperty(PrivacyProperty.CONSENT_MESSAGE));
        ppLink.setText(pm.getPrivacyProperty(PrivacyProperty.CONSENT_POLICY_LINK));
        tosLink.setText(pm.getPrivacyProperty(PrivacyProperty.CONSENT_TERMS_LINK));
        consentButton.setText(PrivacyManager.getInstance()
                .getPrivacyProperty(PrivacyProperty.CONSENT_ACCEPT));
    }

    @Override
    public void                     layout                  () {
        super.layout();
        layoutLogo();
        content.setSizeX(0.96f, 0.80f);
        // Content takes 0.96 by 0.80 and sits at the bottom, leaving the top strip for the logo
        // centred at 0.91.
        content.setPositionX(0.5f, 0.02f, Align.bottom);
        contentShadow.setSizeRelative(1.005f, 1.005f, content);
        // The shadow is 0.5% larger than content and shifted down by 0.008 of content's height.
        contentShadow.setPositionRelative(0.5f, -0.008f, Align.bottom, content);
        title.setSizeX(0.95f, 0.15f);
        title.setPositionX(0.5f, 0.90f, Align.center);
        title.setLineHeight(0.4f);

        message.setSizeX(0.94f, 0.33f);
        message.setLineHeight(0.3f);
        message.setPositionX(0.5f, 0.66f, Align.center);

        ppLink.setSizeX(0.75f, 0.036f);
        ppLink.setPositionX(0.5f, 0.42f, Align.center);
        tosLink.setSizeX(0.75f, 0.036f);
        tosLink.setPositionX(0.5f, 0.32f, Align.center);

        consentButton.setSizeX(0.7f, 0.15f);
        consentButton.setPositionX(0.5f, 0.14f, Align.center);
    }

    private void layoutLogo() {
        // Skips sizing while the logo has not been created yet.
        if (logo != null) {
            logo.setSizeX(-1f, 0.15f);
            logo.setPositionX(0.5f, 0.91f, Align.center);
        }
    }

    @Override
    public String                   getTitle                () {
        return null;
    }

    @Override
    protected boolean               isCloseEnabled          () {
        return false;
    }

    @Override
    public float                    getDialogHeight         () {
        return 0.6f;
    }

    public static void showDialog(Callback1<ConsentStatus> callback) {
        // The callback goes onto the instance DialogManager returns; a second call before consent
        // replaces the stored one.
        PrivacyConsentDialog dialog = DialogManager.getInstance().showDialog(PrivacyConsentDialog.class);
        dialog.callback = callback;
    }

    private class   ConsentButton        extends BaseWidgetGroup {

        private Image background, front;
        private Label label;

        public ConsentButton() {
            setTouchable(Touchable.enabled);
            background = new Image("rounded-rect");
            background.setColor(new Color(0x366e58ff));
            front = new Image("rounded-rect");
            front.setColor(new Color(0x6bbb9bff));
            label = new Label(null, Align.center, Color.WHITE, "letter");
            addActors(background, front, label);

            addListener(new InputListener() {
                // True while a press is armed: set on touch-down, cleared when the pointer leaves,
                // set again on re-entry, so releasing outside the button does not consent.
                boolean clicked;
                @Override
                public boolean                  touchDown               (InputEvent event, float x, float y, int pointer, int button) {
                    // Drops the face to 0.44, the background's offset, so the button looks
                    // pressed; touchUp restores 0.5.
                    front.setPositionX(0.5f, 0.44f, Align.center);
                    clicked = true;
                    // Returning true claims the touch so this listener also receives touchUp.
                    return true;
                }

                @Override
                public void                     touchUp                 (InputEvent event, float x, float y, int pointer, int button) {
                    front.setPositionX(0.5f, 0.5f, Align.center);
                    if (clicked) {
                        // Cleared first so one release consents only once.
                        clicked = false;
                        didConsent();
                    }
                }

                @Override
                public void                     enter                   (InputEvent event, float x, float y, int pointer, Actor fromActor) {
                    clicked = true;
                }

                @Override
                public void                     exit                    (InputEvent event, float x, float y, int pointer, Actor toActor) {
                    clicked = false;
                }
            });
        }

        @Override
        public void                     layout                  () {
            super.layout();
            background.setSizeX(1.0f, 1.0f);
            // The background sits lower than the face (0.44 against 0.5), so it shows as a lip
            // under it.
            background.setPositionX(0.5f, 0.44f, Align.center);
            front.setSizeX(1.0f, 1.0f);
            front.setPositionX(0.5f, 0.5f, Align.center);
            label.setSizeX(0.8f, 0.4f);
            label.setPositionX(0.5f, 0.5f, Align.center);
        }

        public void     setText(String text)   {
            label.setText(text);
        }
    }
}
