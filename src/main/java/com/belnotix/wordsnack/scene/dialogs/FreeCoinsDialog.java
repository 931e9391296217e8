/*
 * Lists the ways to earn free coins as rows, each with an icon, a localized description and a
 * green reward button showing the coin amount. The rows are rebuilt each time the dialog is about
 * to show, and layout() sizes the shared table and then every row. A tap on a row's button starts
 * the matching flow through SocialManager or AdManager. The row's incentivizing flag keeps a
 * second flow from starting while one runs, and startLoading()/endLoading() bracket the wait. The
 * offerwall button tries ad networks in configured priority order until one reports an ad.
 */
package com.belnotix.wordsnack.scene.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.belnotix.commons.localization.Language;
import com.belnotix.commons.notifications.NotificationUtils;
import com.belnotix.commons.scene.AppNotification;
import com.belnotix.commons.scene.BaseWidgetGroup;
import com.belnotix.commons.scene.Image;
import com.belnotix.commons.scene.Label;
import com.belnotix.commons.scene.Table;
import com.belnotix.commons.scene.TextButton;
import com.belnotix.commons.scene.actions.Actions;
import com.belnotix.wordsnack.AppConfig;
import com.belnotix.wordsnack.ads.AdManager;
import com.belnotix.wordsnack.billing.Earnable;
import com.belnotix.wordsnack.localization.L;
import com.belnotix.wordsnack.social.SocialManager;

import org.robovm.pods.ads.AdNetwork;
import org.robovm.pods.mobile.SocialNetwork;

public class FreeCoinsDialog extends DefaultDialog {

    private Table container;
    /**
     * This mirrors the rows held by container so layout() can resize each one. Both are cleared
     * together in fillContents().
     */
    private Array<Row> rows;

    @Override
    protected void setup() {
        super.setup();
        rows = new Array<>();
        addActor(container = new Table());
        container.defaults().expand();
    }

    @Override
    protected void willShow() {
        super.willShow();
        // Rebuilding on every show means the rows are made fresh from Earnable each time the
        // dialog opens.
        fillContents();
    }

    final void fillContents() {
        // Clearing both lists keeps them in step; without rows.clear(), layout() would keep
        // resizing rows that are no longer shown.
        rows.clear();
        container.clearChildren();

        // Rows stack top to bottom in this order: Video, Share, OfferWall.
        addRow(new Row(Earnable.Video));
        addRow(new Row(Earnable.Share));
        addRow(new Row(Earnable.OfferWall));

        // layout() is called right away so the new rows get sizes before they are first drawn.
        layout();
    }

    private void addRow(Row row) {
        rows.add(row);
        container.add(row);
        container.row();
    }

    @Override
    public void layout() {
        super.layout();
        container.setSizeX(0.90f, 0.82f);
        container.setPositionX(0.5f, 0.51f, Align.center);

        for (Row row : rows) {
            row.setSizeX(1, 0.22f);
        }
    }

    @Override
    String getTitleDrawable() {
        return "free-coins-title";
    }

    /**
     * One earn option. The incentivizing flag is shared by the button listener and the ad and
     * social callbacks.
     */
    class Row extends BaseWidgetGroup {
        private Earnable earnable;
        private Image icon;
        private Label description;
        boolean incentivizing;
        private RewardButton rewardButton;
        /**
         * These defaults suit Video and OfferWall; Share and Invite override them to 1.07 and
         * -0.02.
         */
        private float iconHeight = 1.05f;
        private float iconX = -0.01f;

        /**
         * The key is kept so onLanguageChanged() can re-localize the description.
         */
        private String descriptionKey;

        public Row(Earnable earnable) {
            this.earnable = earnable;
            setBackground("dialog-row");

            String iconDrawable = null;
            switch (earnable) {
                case Video:
                    iconDrawable = "icon-video";
                    descriptionKey = "dialog.shop.earn.video";
                    break;
                case Share:
                    iconDrawable = "icon-share";
                    descriptionKey = "dialog.shop.earn.share";
                    iconHeight = 1.07f;
                    iconX = -0.02f;
                    break;
                case Invite:
                    iconDrawable = "icon-invite";
                    descriptionKey = "dialog.shop.earn.invite_friends";
                    iconHeight = 1.07f;
                    iconX = -0.02f;
                    break;
                case OfferWall:
                    iconDrawable = "icon-offer";
                    descriptionKey = "dialog.shop.earn.offerwall";
                    break;
                default:
                    // An unsupported Earnable throws while the row is built, so fillContents()
                    // stops before that row is added.
                    throw new IllegalArgumentException("We do not support this earnable in free coins dialog: " + earnable);
            }

            icon = new Image(iconDrawable);
            addActor(icon);

            description = new Label(L.loc(descriptionKey), new Color(0x8D4F00FF));
            addActor(description);

            description.setShadowStyle(new Label.ShadowStyle(new Color(0xD9C38FFF), 0f, -0.07f));
            description.setWrap(true);

            addActor(rewardButton = new RewardButton());
            rewardButton.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                    AdManager adManager = AdManager.getInstance();
                    // Share and Invite set incentivizing before their request starts. Video and
                    // OfferWall set it only once an ad is confirmed available, so their
                    // availability checks do not set the flag.
                    switch (earnable) {
                        case Share:
                            if (!incentivizing) {
                                incentivizing = true;
                                startLoading();
                                String text = L.loc("share.message");
                                SocialManager.getInstance().share(SocialNetwork.Facebook,
                                        text, true, result -> {
                                            // The callback clears the flag and the loading state
                                            // whatever the share result is.
                                            incentivizing = false;
                                            endLoading();
                                        });
                            }
                            break;
                        case Invite:
                            if (!incentivizing) {
                                incentivizing = true;
                                startLoading();
                                SocialManager.getInstance().invite(() -> {
                                    incentivizing = false;
                                    endLoading();
                                    // After an invite completes, the whole list is rebuilt.
                                    fillContents();
                                });
                            }

                            break;
                        case OfferWall:
                            if (!incentivizing) {
                                // offerwall networks in the configured priority order
                                final Array<AdNetwork> networks = new Array<>();
                                // The priority list is copied into a new Array, so removing tried
                                // networks in checkIncentivizedNetwork() leaves the configured
                                // list unchanged.
                                networks.addAll(AppConfig.getInstance().getOfferwallPriority());
                                checkIncentivizedNetwork(networks.first(), networks);
                            }
                            break;
                        case Video:
                            if (!incentivizing) {
                                // Without AdMob set up, a tap on the video button does nothing.
                                // When the watch wait is not over, an info notice shows the daily
                                // maximum from AppConfig.
                                if (adManager.isNetworkSetup(AdNetwork.AdMob)) {
                                    if (adManager.isVideoWaitingOver()) {
                                        startLoading();
                                        // The loading state starts before the asynchronous check,
                                        // and each path below ends it.
                                        adManager.isRewardedVideoAvailable(isAvailable -> {
                                            if (isAvailable) {
                                                incentivizing = true;
                                                adManager.showRewardedVideo(watched -> {
                                                    incentivizing = false;
                                                    endLoading();
                                                });
                                            } else {
                                                // check once more after a short delay
                                                addAction(Actions.delay(4f, Actions.run(() ->
                                                        adManager.isRewardedVideoAvailable(isAvailableLater -> {
                                                            if (isAvailableLater) {
                                                                incentivizing = true;
                                                                adManager.showRewardedVideo(watched -> {
                                                                    incentivizing = false;
                                                                    endLoading();
                                                                });
                                                            } else {
                                                                endLoading();
                                                                NotificationUtils.showNotification(AppNotification.NotificationType.Warning,
                                                                        L.loc("notification.error"));
                                                            }
                                                        }))));
                                            }
                                        });
                                    } else {
                                        NotificationUtils.showNotification(AppNotification.NotificationType.Info,
                                                L.loc("notification.shop.incentive.video.max",
                                                        AppConfig.getInstance().getMaxVideoWatchesPerDay()));

                                    }

                                }
                            }
                            break;
                    }
                }
            });
        }

        /**
         * The network is removed before it is queried, so each entry is asked once per tap.
         * Example: with priority [A, B] and neither available, A is removed and asked, then B, and
         * then the chain stops with no notice and no loading shown, because loading starts only
         * after an ad is found.
         */
        final void checkIncentivizedNetwork(final AdNetwork network, final Array<AdNetwork> networks) {
            networks.removeValue(network, true);
            AdManager.getInstance().isIncentiveAdAvailable(network, isAvailable -> {
                if (isAvailable) {
                    incentivizing = true;
                    startLoading();
                    AdManager.getInstance().showIncentiveAd(network, watched -> {
                        incentivizing = false;
                        endLoading();
                    });
                } else if (networks.size > 0) {
                    checkIncentivizedNetwork(networks.first(), networks);
                }
            });
        }

        @Override
        public void layout() {
            super.layout();
            // OfferWall always shows 100. Invite shows a localized "+" string built from its
            // reward, and the others show "+" plus earnable.getReward().
            int reward = 0;
            if (earnable == Earnable.OfferWall)
                reward = 100;
            else
                reward = earnable.getReward();

            if (earnable == Earnable.Invite)
                rewardButton.setReward("+" + L.loc("dialog.shop.earn.invite_friends.reward", reward));
            else
                rewardButton.setReward(reward);

            // The icon is placed before the description because the description's x is read from
            // the icon's right edge.
            icon.setSizeX(-1, iconHeight);
            icon.setPositionX(iconX, 0.48f, Align.left);

            description.setSizeX(0.4f, 0.7f);
            description.setLineHeight(0.5f);
            // The description starts at 1.2 times the icon's right edge.
            description.setPositionX(icon.getX(Align.right) * 1.2f, 0.5f, Align.left);

            rewardButton.setSizeX(0.35f, 0.95f);
            rewardButton.setPositionX(1.0f, 0.5f, Align.right);
        }

        @Override
        public void onLanguageChanged(Language nextLanguage) {
            super.onLanguageChanged(nextLanguage);
            // Only the description text is refreshed here; the reward text is set again on the
            // next layout().
            description.setText(L.loc(descriptionKey));
        }
    }

    private static class RewardButton extends TextButton {
        private Image icon;

        /**
         * The button starts with no text, and setReward() fills it. The style is rebuilt from the
         * green style with adjusted font size and padding fractions.
         */
        public RewardButton() {
            super(null, "green");
            TextButtonStyle style = new TextButtonStyle((TextButtonStyle) getStyle());
            style.fontHeight = 0.30f;
            style.fontWidth = 0.60f;
            style.padding = true;
            style.right = 0.10f;
            style.bottom = 0.04f;
            setStyle(style);

            icon = new Image("credits-icon");
            addActor(icon);
        }

        public void setReward(int value) {
            // An int reward is shown with a plus sign, so 50 becomes "+50".
            setReward("+" + value);
        }

        public void setReward(String reward) {
            setText(reward);
            // The label is laid out again right after the text changes, so the coin icon's
            // visibility and position follow the new text width.
            layout();
        }

        @Override
        public void layout() {
            super.layout();
            // The coin icon shows only when getTextBounds().width is under 68% of the button width. It
            // is then left-aligned at 47% of that value plus the width. Example: a width of 200
            // and a value of 100 give 100 < 136, and the icon is placed at x 141.
            float width = getLabel().getTextBounds().width;
            if (width < getWidth() * 0.68f) {
                icon.setVisible(true);
                icon.setSizeX(0.2f, -1);
                icon.setPositionX((width + getWidth()) * 0.47f, 0.52f, Align.left);
            } else
                icon.setVisible(false);
        }
    }
}
