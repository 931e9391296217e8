/*
 * Top bar widget that shows the level and the credit count, and also drives the game's short-lived
 * overlays. The credit label is refreshed directly, or by act polling PlayerStatus when credits
 * change elsewhere. While coins are flying, the flying counter pauses that polling, so the number
 * changes only when the last coin lands. Level and chapter overlays go into the bar's parent, run
 * the next step behind a timed action sequence and then fade out. The extra words overlay is
 * created on first request and toggled with show and hide.
 */
package com.belnotix.wordsnack.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.belnotix.commons.audio.AudioManager;
import com.belnotix.commons.localization.Language;
import com.belnotix.commons.scene.BaseWidgetGroup;
import com.belnotix.commons.scene.Image;
import com.belnotix.commons.scene.Label;
import com.belnotix.commons.scene.actions.Actions;
import com.belnotix.commons.scene.dialogs.Dialog;
import com.belnotix.commons.scene.dialogs.DialogManager;
import com.belnotix.commons.screens.ScreenManager;
import com.belnotix.commons.util.DesignUtils;
import com.belnotix.wordsnack.AppConfig;
import com.belnotix.wordsnack.ads.AdManager;
import com.belnotix.wordsnack.audio.GameAudioTrack;
import com.belnotix.wordsnack.level.Level;
import com.belnotix.wordsnack.localization.L;
import com.belnotix.wordsnack.scene.dialogs.LanguageSelectDialog;
import com.belnotix.wordsnack.scene.dialogs.ShopDialog;
import com.belnotix.wordsnack.screens.game.GameScreen;
import com.belnotix.wordsnack.status.ExtraWords;
import com.belnotix.wordsnack.status.PlayerStatus;

/**
 * The navigation bar along the top of the screen: language button, level, and the credits counter
 * that opens the shop. It also runs the level and chapter complete overlays (in its own layer, under the
 * dialogs) and the coin flights (on top of the overlay stage).
 */
public class StatusBar extends BaseWidgetGroup {

    private static final Color PANEL = new Color(0xF39C12FF);

    private final Image languageButton;
    private final Label levelLabel;
    private final BaseWidgetGroup credits;
    private final Image coin;
    private final Label creditsLabel;
    /**
     * Null until getExtraWordsOverlay is first called.
     */
    private ExtraWordsOverlay extraWordsOverlay;
    /**
     * The level or chapter overlay currently on screen; a new one removes the old one before it is
     * added.
     */
    private Overlay overlay;
    /**
     * The constructor's updateCredits replaces the -1 at once; act then compares this value with
     * PlayerStatus to spot changes made elsewhere.
     */
    private int shownCredits = -1;
    /**
     * Number of coins still in the air. While it is above zero, act leaves the label alone so
     * added credits don't show before the coins arrive.
     */
    private int flying;

    /**
     * Bar height is 7% of the screen height, for example 168 px on a 2400 px tall screen. It is
     * computed on each call, so it follows size changes.
     */
    public static float HEIGHT() {
        return Gdx.graphics.getHeight() * 0.07f;
    }

    public StatusBar() {
        setBackground("fill");
        setColor(new Color(0x3A170AFF));

        languageButton = new Image("icon-language");
        languageButton.addListener(tap(() -> DialogManager.getInstance().showDialog(LanguageSelectDialog.class)));

        levelLabel = new Label("", Align.center, Color.WHITE, "letter");

        // The credits pill lays out its own children. In a 300x60 pill, the coin is 48x48 at x=6,
        // centred vertically, and the label is 240x60 starting at x=54.
        credits = new BaseWidgetGroup() {
            @Override
            public void layout() {
                super.layout();
                // A centred origin makes the pulse in coinArrived scale around the pill's middle.
                setOrigin(Align.center);
                coin.setSize(getHeight() * 0.8f, getHeight() * 0.8f);
                coin.setPosition(getHeight() * 0.1f, getHeight() / 2f, Align.left);
                creditsLabel.setSize(getWidth() - getHeight(), getHeight());
                creditsLabel.setLineHeight(0.6f);
                creditsLabel.setPosition(getHeight() * 0.9f, 0);
            }
        };
        // The group only applies scale actions to its children when transform is on.
        credits.setTransform(true);
        credits.setBackground("rounded-rect");
        credits.setColor(new Color(0x2A0F05FF));
        // The pill's layout reads coin and creditsLabel, so it must not run before they are
        // assigned here.
        coin = new Image("credits-icon");
        creditsLabel = new Label("0", Align.center, Color.WHITE, "letter");
        credits.addActors(coin, creditsLabel);
        credits.addListener(tap(() -> DialogManager.getInstance().showDialog(ShopDialog.class)));

        addActors(languageButton, levelLabel, credits);
        // Places the bar now and fills both labels for the initial state.
        place();
        updateLevel();
        updateCredits();
    }

    /**
     * Every tap plays the button sound before running the action.
     */
    private static ClickListener tap(Runnable action) {
        return new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioManager.getInstance().playSound(GameAudioTrack.BUTTON);
                action.run();
            }
        };
    }

    private void place() {
        float h = HEIGHT();
        // Pins the bar to the top edge across the full width, below the iOS safe-area inset taken
        // from its x component; at height 2400 with no inset and h 168, y is 2232.
        setBounds(0, Gdx.graphics.getHeight() - DesignUtils.getIOSSafeAreaInsets().x - h, Gdx.graphics.getWidth(), h);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Picks up credit changes made elsewhere, such as a purchase, but waits while coins fly so
        // the new total doesn't show early.
        if (flying == 0 && shownCredits != PlayerStatus.getInstance().getAvailableCredits()) updateCredits();
    }

    @Override
    public void layout() {
        super.layout();
        // Re-placed on each layout so a resize moves the bar too.
        place();
        float h = getHeight();
        languageButton.setSize(h * 0.7f, h * 0.7f);
        languageButton.setPosition(h * 0.25f, h / 2f, Align.left);
        levelLabel.setSizeX(0.4f, 0.8f);
        levelLabel.setLineHeight(0.6f);
        levelLabel.setPositionX(0.5f, 0.5f, Align.center);
        credits.setSizeX(0.3f, 0.7f);
        credits.setPositionX(0.97f, 0.5f, Align.right);
    }

    public void updateLevel() {
        levelLabel.setText(L.loc("game.level", String.valueOf(PlayerStatus.getInstance().getLevelProgress().level())));
    }

    public void updateCredits() {
        // Stores the shown value so act can detect later changes.
        shownCredits = PlayerStatus.getInstance().getAvailableCredits();
        creditsLabel.setText(String.valueOf(shownCredits));
    }

    /** Adds the credits, flies coins from the position to the counter, then updates it. */
    public void showEarnCreditsAnimation(int amount, Vector2 stagePosition) {
        // Credits are added first, so the player's balance is right even when no coin animates;
        // only the label waits.
        PlayerStatus.getInstance().addCredits(amount);
        Stage stage = getStage();
        // With no stage to fly on, or nothing to show, the label is updated at once instead.
        if (stage == null || amount <= 0) {
            updateCredits();
            return;
        }
        // Every coin ends at the centre of the counter's coin, in stage coordinates.
        Vector2 target = coin.localToStageCoordinates(new Vector2(coin.getWidth() / 2f, coin.getHeight() / 2f));
        float s = getHeight() * 0.6f;
        // One coin per 5 credits, kept between 1 and 6: 3 credits gives 1 coin, 25 gives 5, 100
        // gives 6.
        int count = MathUtils.clamp(amount / 5, 1, 6);
        for (int i = 0; i < count; i++) {
            // The count goes up before the action starts, so coinArrived can tell which coin is
            // the last.
            flying++;
            Image flyer = new Image("credits-icon");
            // Flying coins don't catch taps meant for the UI below.
            flyer.setTouchable(Touchable.disabled);
            flyer.setSize(s, s);
            // Each coin starts up to one coin size away from the source point, in a random
            // direction.
            flyer.setPosition(stagePosition.x + MathUtils.random(-s, s), stagePosition.y + MathUtils.random(-s, s), Align.center);
            stage.addActor(flyer);
            // Each coin waits 80 ms more than the one before it, then moves for 0.7 s with
            // acceleration; with 6 coins the last one lands 1.1 s after the first starts.
            flyer.addAction(Actions.sequence(Actions.delay(i * 0.08f),
                    Actions.moveToAligned(target.x, target.y, Align.center, 0.7f, Interpolation.pow2In),
                    Actions.run(this::coinArrived), Actions.removeActor()));
        }
    }

    private void coinArrived() {
        // Only the last coin to arrive updates the label and pulses the counter.
        if (--flying > 0) return;
        updateCredits();
        // Grows to 120% over 0.1 s and returns over 0.15 s, using the centred origin and the
        // transform set in the constructor.
        credits.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.1f), Actions.scaleTo(1f, 1f, 0.15f)));
    }

    public void showLevelCompleteAnimation(int level) {
        // After the overlay, the numbered level is loaded behind it.
        showLevelOverlay(L.loc("game.level.complete"), L.loc("game.level", level), 0, () -> finishLevel(level));
    }

    public void showLevelCompleteAnimation(Level level) {
        // For a level not in the level file, the Level object itself goes to the game screen's
        // loadCustomLevel.
        showLevelOverlay(L.loc("game.level.complete"), L.loc("game.level", level.getNr()), 0, () -> screen().loadCustomLevel(level));
    }

    public void showChapterCompleteAnimation(int level) {
        // The chapter overlay pays the configured reward; it is shown in the body text and flown
        // as coins.
        int reward = AppConfig.getInstance().getChapterReward();
        showLevelOverlay(L.loc("game.chapter.complete"), L.loc("game.chapter.reward", String.valueOf(reward)), reward, () -> finishLevel(level));
    }

    private void finishLevel(int level) {
        // The level loads first, so the banner and interstitial checks below follow the new level.
        screen().loadLevel(level);
        // Strip visibility and the banner follow screen changes only: reaching the first banner level needs both.
        if (level == AppConfig.getInstance().getFirstBannerLevel()) {
            screen().layout();
            AdManager.getInstance().showBanner();
        }
        // AdManager decides per level whether an interstitial follows.
        if (AdManager.getInstance().shouldShowInterstitial(level)) AdManager.getInstance().showInterstitial();
    }

    /**
     * The game screen is looked up on each call rather than held.
     */
    private static GameScreen screen() {
        return ScreenManager.getInstance().getScreen(GameScreen.class);
    }

    /**
     * Shows the overlay, runs then after 1.3 s (2.5 s with a reward) behind it, and fades it out: the next level
     * loads before ScreenshotMaker captures the overlay at 1.5 s and sets its own level.
     */
    private void showLevelOverlay(String title, String body, int reward, Runnable then) {
        // A removed overlay no longer acts, so its pending then action and coin flight never run.
        if (overlay != null) overlay.remove();
        // With no parent there is nowhere to show the overlay, so any reward is paid and then runs
        // at once; coins, if any, start from the stage origin.
        if (getParent() == null) {
            if (reward > 0) showEarnCreditsAnimation(reward, new Vector2());
            then.run();
            return;
        }
        // The local copy keeps the lambdas tied to this overlay even after the field is replaced.
        Overlay shown = overlay = new Overlay(0.2f);
        shown.addListener(Dialog.TOUCH_STOPPER);
        shown.title.setText(title);
        shown.body.setText(body);
        // Starts transparent so it can fade in.
        shown.getColor().a = 0;
        getParent().addActor(shown);
        // Without a reward, the overlay fades in by 0.3 s, then runs at 1.3 s and is removed at
        // 2.1 s. With a reward, coins leave the panel centre at 1.3 s, then runs at 2.5 s and the
        // overlay is removed at 3.3 s.
        shown.addAction(Actions.sequence(Actions.fadeIn(0.3f),
                reward > 0 ? Actions.sequence(Actions.delay(1f), Actions.run(() -> showEarnCreditsAnimation(reward,
                        shown.panel.localToStageCoordinates(new Vector2(shown.panel.getWidth() / 2f, shown.panel.getHeight() / 2f)))))
                        : Actions.delay(0f),
                Actions.delay(reward > 0 ? 1.2f : 1f), Actions.run(then), Actions.delay(0.4f), Actions.fadeOut(0.4f), Actions.removeActor()));
    }

    public ExtraWordsOverlay getExtraWordsOverlay() {
        if (extraWordsOverlay == null) extraWordsOverlay = new ExtraWordsOverlay();
        return extraWordsOverlay;
    }

    @Override
    public void onLanguageChanged(Language language) {
        super.onLanguageChanged(language);
        updateLevel();
        // Refills an open extra words overlay so its title and list switch to the new language.
        if (extraWordsOverlay != null && extraWordsOverlay.isShown()) extraWordsOverlay.fill();
    }

    /** A full-screen dim with a centred panel holding a title and a text. */
    static class Overlay extends BaseWidgetGroup {
        final Image dim = new Image("fill");
        final Image panel = new Image("rounded-rect");
        final Label title = new Label("", Align.center, Color.WHITE, "letter");
        final Label body = new Label("", Align.center, Color.WHITE, "letter");
        private final float panelHeight;

        Overlay(float panelHeight) {
            this.panelHeight = panelHeight;
            dim.setColor(0, 0, 0, 0.6f);
            panel.setColor(PANEL);
            body.setWrap(true);
            addActors(dim, panel, title, body);
        }

        @Override
        public void layout() {
            super.layout();
            float w = Gdx.graphics.getWidth(), h = Gdx.graphics.getHeight();
            // Covers the whole screen, whatever the parent's bounds.
            setBounds(0, 0, w, h);
            dim.setBounds(0, 0, w, h);
            float ph = h * panelHeight;
            panel.setSize(w * 0.85f, ph);
            // The panel is centred at 55% of the height, a little above the middle.
            panel.setPosition(w / 2f, h * 0.55f, Align.center);
            title.setSize(w * 0.8f, h * 0.07f);
            title.setLineHeight(0.8f);
            // The title hangs from the panel top, inset by 5% of the panel height.
            title.setPosition(w / 2f, panel.getTop() - ph * 0.05f, Align.top);
            body.setSize(w * 0.75f, ph - title.getHeight() * 1.4f);
            // At a height of 2400 and panelHeight 0.2, the body is 244.8 px tall and 84/244.8
            // gives about 0.343, so that is used instead of 0.5; Math.max avoids dividing by a
            // height below 1.
            body.setLineHeight(Math.min(0.5f, h * 0.035f / Math.max(1f, body.getHeight())));
            // The body rests on the panel bottom with the same 5% inset.
            body.setPosition(w / 2f, panel.getY() + ph * 0.05f, Align.bottom);
        }
    }

    /** The extra words found in this level; a tap outside the panel closes it. */
    public class ExtraWordsOverlay extends Overlay {
        /**
         * Turns false as soon as hide starts, while the fade-out still runs, so show can open it
         * again at once.
         */
        private boolean shown;

        ExtraWordsOverlay() {
            super(0.45f);
            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Taps inside the panel are ignored and anywhere on the dim hides it; the
                    // panel's bounds are in this overlay's coordinates, the same frame as x and y.
                    if (x < panel.getX() || x > panel.getRight() || y < panel.getY() || y > panel.getTop()) hide();
                }
            });
        }

        void fill() {
            // The found words are read when the overlay is filled, so they include words found
            // since the last show.
            Array<String> words = ExtraWords.get().getFoundExtraWords();
            title.setText(L.loc("game.extrawords"));
            // Shows a comma-separated list, or the none message when the list is empty.
            body.setText(words.size == 0 ? L.loc("game.extrawords.none") : words.toString(", "));
        }

        public boolean isShown() {
            return shown;
        }

        public void show() {
            // Does nothing if the overlay is already open or the bar has no parent to host it.
            if (shown || StatusBar.this.getParent() == null) return;
            shown = true;
            fill();
            // Drops any fade-out and removal left from a hide, so they can't take the overlay away
            // again.
            clearActions();
            getColor().a = 0;
            // Adding it again puts it at the end of the parent's children, on top.
            StatusBar.this.getParent().addActor(this);
            addAction(Actions.fadeIn(0.2f));
        }

        public void hide() {
            if (!shown) return;
            shown = false;
            clearActions();
            // The overlay is removed only after the fade; a show during the fade clears this
            // sequence.
            addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.removeActor()));
        }
    }
}
