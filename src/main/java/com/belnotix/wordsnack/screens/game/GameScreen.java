/*
 * Runs the word-puzzle game screen: it builds the board, letter box, footer and side buttons,
 * loads either the player's stored level or a custom one, and turns selected letters into word
 * checks. Each selected letter goes into the shared currentWord buffer and is mirrored in the
 * board's word display and the selection line. checkWordCompletion matches that buffer first
 * against the level's words and then against extra words, awarding credits or extra-word progress
 * and calling checkLevelCompletion. Finishing a level schedules delayed dialogs and animations on
 * the stage. loadLevel and loadCustomLevel use the actors created in setupStage, so that must run
 * first, and layout sizes everything from screen height, safe-area insets and the banner.
 */
package com.belnotix.wordsnack.screens.game;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.belnotix.commons.audio.AudioManager;
import com.belnotix.commons.events.EventManager;
import com.belnotix.commons.facebook.FacebookManager;
import com.belnotix.commons.localization.Language;
import com.belnotix.commons.localization.Localization;
import com.belnotix.commons.notifications.NotificationUtils;
import com.belnotix.commons.scene.AppNotification;
import com.belnotix.commons.scene.actions.Actions;
import com.belnotix.commons.scene.dialogs.DialogManager;
import com.belnotix.commons.screens.Navigation;
import com.belnotix.commons.util.Debug;
import com.belnotix.commons.util.DesignUtils;
import com.belnotix.wordsnack.AppConfig;
import com.belnotix.wordsnack.ads.AdManager;
import com.belnotix.wordsnack.audio.GameAudioTrack;
import com.belnotix.wordsnack.billing.Earnable;
import com.belnotix.wordsnack.events.Events;
import com.belnotix.wordsnack.level.Chapters;
import com.belnotix.wordsnack.level.Level;
import com.belnotix.wordsnack.level.LevelManager;
import com.belnotix.wordsnack.localization.GraphicsLocalizer;
import com.belnotix.wordsnack.localization.L;
import com.belnotix.wordsnack.notifications.PushNotifications;
import com.belnotix.wordsnack.scene.StatusBar;
import com.belnotix.wordsnack.scene.dialogs.DailyBonusDialog;
import com.belnotix.wordsnack.scene.dialogs.GameCompletionDialog;
import com.belnotix.wordsnack.scene.dialogs.ShopDialog;
import com.belnotix.wordsnack.scene.dialogs.TutorialDialog;
import com.belnotix.wordsnack.screens.BackgroundScreen;
import com.belnotix.wordsnack.social.SocialManager;
import com.belnotix.wordsnack.status.ExtraWords;
import com.belnotix.wordsnack.status.LevelProgress;
import com.belnotix.wordsnack.status.LevelTracker;
import com.belnotix.wordsnack.status.PlayerStatus;
import com.belnotix.wordsnack.status.RewardBonus;
import com.belnotix.wordsnack.status.Settings;
import com.belnotix.wordsnack.status.WordStatus;
import com.belnotix.wordsnack.util.CrossPromo;

import org.apache.commons.lang3.ArrayUtils;
import org.robovm.pods.Callback2;
import org.robovm.pods.mobile.SocialNetwork;

/**
 * Every actor field stays null until setupStage runs, which is why dispose and
 * onBannerHeightChanged check for null before use.
 */
public class GameScreen extends BackgroundScreen {

    private GameBoard gameBoard;
    private GameLine gameLine;
    private LetterBox letterBox;
    private GameFooter footer;
    private AskFriendsButton askFriendsButton;
    private ExtraWordsButton extraWordsButton;
    private CrossPromoButton crossPromoButton;
    /**
     * Holds either the player's stored progress from getLevelProgress or a separate object from
     * createCustomLevelProgress; word lookups, hints and completion all go through it.
     */
    private LevelProgress levelProgress;
    /**
     * Null while a custom level is loaded; otherwise it is restored from Settings or built fresh
     * with the level number, language and available credits at level start.
     */
    private LevelTracker levelTracker;
    /**
     * Used once by completeLevel, which passes it to the level-complete animation and then clears
     * it.
     */
    private Level nextCustomLevel;

    /**
     * Letters selected so far; every change locks on this buffer so it stays the same length as
     * the word display and the game line.
     */
    private final StringBuilder currentWord = new StringBuilder();

    @Override
    public void setupStage() {
        super.setupStage();

        // Game board
        gameBoard = new GameBoard();
        addActor(gameBoard);

        // Letter box
        letterBox = new LetterBox();
        addActor(letterBox);

        // Footer
        footer = new GameFooter();
        addActor(footer);

        // Ask friends button
        askFriendsButton = new AskFriendsButton();
        addActor(askFriendsButton);

        // Extra words button
        extraWordsButton = new ExtraWordsButton();
        addActor(extraWordsButton);

        // Cross promo
        crossPromoButton = new CrossPromoButton();
        addActor(crossPromoButton);

        // Register button labels
        addLabel(footer.getHintButton().getLabel());
        addLabel(askFriendsButton.getLabel());
        addLabel(extraWordsButton.getLabel());

        // Game line
        gameLine = new GameLine();

        // Add connect listener to send signup event
        FacebookManager.getInstance().registerConnectListener(new Callback2<Boolean, Boolean>() {
            @Override
            public void invoke(Boolean success, Boolean changedState) {
                if (success && changedState) {
                    Events.signUp(SocialNetwork.Facebook);
                }
            }
        });
    }

    /**
     * Uses a progress object from createCustomLevelProgress instead of the stored one, fires no
     * levelStarted event, sets no tracker and schedules none of the delayed dialogs that loadLevel
     * shows.
     */
    public void loadCustomLevel(Level customLevel) {
        // Reset board
        gameBoard.reset();

        // Start the new level
        levelProgress = PlayerStatus.getInstance().createCustomLevelProgress();
        levelProgress.startLevel(customLevel.getNr(), customLevel);
        // With no tracker, useHint skips counting hints for this level.
        levelTracker = null;

        // Update status bar
        StatusBar statusBar = (StatusBar) Navigation.getInstance().getNavigationBar();
        statusBar.updateLevel();

        // Setup board
        gameBoard.setup(levelProgress.getWordStatuses(), levelProgress.getStars());

        // Setup letter box
        letterBox.setupLetters(levelProgress.getCharacters());

        // Hide ask friends and extra words buttons
        askFriendsButton.setVisible(false);
        // The ask-friends and extra-words buttons are hidden for a custom level, while loadLevel
        // shows them depending on the level.
        extraWordsButton.setVisible(false);

        // Optimize for marketing
        footer.getHintButton().optimizeForMarketing();
    }

    /**
     * Resumes the level in place when the stored progress already has it started; otherwise
     * restarts it. It then rebuilds the board and letters, sets button visibility and schedules
     * dialogs one second later.
     */
    public void loadLevel(int levelNr) {
        // Validate level number
        int maxLevels = LevelManager.getInstance().getLevelCount();
        // A number past the last level becomes a random level from 1 to maxLevels - 1, both ends
        // included; with 300 levels, asking for 301 gives one of 1 to 299. Asking for exactly
        // maxLevels is kept.
        if (levelNr > maxLevels) {
            levelNr = MathUtils.random(1, maxLevels - 1);
        }

        // Reset board
        gameBoard.reset();

        // Start the new level
        levelProgress = PlayerStatus.getInstance().getLevelProgress();

        // When true, the saved board is restored without firing levelStarted again and without
        // replacing the stored tracker.
        boolean sameLevel = levelProgress.level() == levelNr && levelProgress.isLevelStarted();
        if (!sameLevel) {
            levelProgress.startLevel(levelNr);

            Events.levelStarted(levelNr);

            levelTracker = new LevelTracker(levelNr, Localization.getInstance().getLanguage(), PlayerStatus.getInstance().getAvailableCredits());
            saveLevelTracker();
        } else {
            // The tracker saved in Settings is reused; if none is stored, a new one is built and
            // saved, just as for a new level.
            levelTracker = Settings.getInstance().getLevelTracker();

            if (levelTracker == null) {
                levelTracker = new LevelTracker(levelNr, Localization.getInstance().getLanguage(), PlayerStatus.getInstance().getAvailableCredits());
                saveLevelTracker();
            }
        }

        // Update status bar
        StatusBar statusBar = (StatusBar) Navigation.getInstance().getNavigationBar();
        statusBar.updateLevel();

        // Setup board
        gameBoard.setup(levelProgress.getWordStatuses(), levelProgress.getStars());

        // Setup letter box
        letterBox.setupLetters(levelProgress.getCharacters());

        // Show ask friends button
        askFriendsButton.setVisible(true);
        askFriendsButton.setLevel(levelNr);

        // Show extra words button
        extraWordsButton.setVisible(ExtraWords.isAvailable() && (ExtraWords.get().getTotalFoundExtraWords() > 0 || levelNr >= 8));
        if (ExtraWords.get().shouldReward()) {
            extraWordsButton.startRewardAnimation();
        }

        // Cross promotion
        crossPromoButton.setVisible(CrossPromo.shouldShowButton(levelNr));

        // Show dialogs after delay
        final int level = levelNr;
        // After one second two independent choices run: the first shows at most one of welcome
        // tutorial, hint tutorial, rate prompt or share prompt, and is skipped once all levels are
        // done. The second shows at most one of remove-ads prompt, daily bonus or notification
        // request, so one item from each group may appear together.
        gameBoard.addAction(Actions.delay(1f, Actions.run(new Runnable() {
            @Override
            public void run() {
                if (!PlayerStatus.getInstance().hasCompletedAllLevels()) {
                    // The boolean picks which tutorial flag is read and set: true for the level 1
                    // welcome, false for the level 4 hints. Setting the flag before showing means
                    // each is shown once.
                    if (level == 1 && !Settings.getInstance().hasShowedTutorial(true)) {
                        // Welcome
                        Settings.getInstance().setShowedTutorial(true);
                        DialogManager.getInstance().showDialog(TutorialDialog.class).setContent(TutorialDialog.Content.TUTORIAL_WELCOME);
                    } else if (level == 4 && !Settings.getInstance().hasShowedTutorial(false)) {
                        // Hint
                        Settings.getInstance().setShowedTutorial(false);
                        DialogManager.getInstance().showDialog(TutorialDialog.class).setContent(TutorialDialog.Content.TUTORIAL_HINTS);
                    } else if (PlayerStatus.getInstance().getRewardStatus().shouldShowRateApp(level)) {
                        // Rate app
                        PlayerStatus.getInstance().getRewardStatus().showRateAppDialog(true);
                    } else {
                        // Ask share
                        SocialManager.getInstance().askShare();
                    }
                }

                RewardBonus reward = PlayerStatus.getInstance().getRewardStatus().getBonus();

                if (AdManager.getInstance().shouldAskToRemoveAds(level)) {
                    // Show ask to remove ads
                    AdManager.getInstance().askToRemoveAds();
                } else if ((level > 7 || !reward.hasNeverCollected()) && reward.isBonusReady()) {
                    // Show daily bonus
                    DialogManager.getInstance().showDialog(DailyBonusDialog.class);
                } else if (level >= 12) {
                    // Ask for notifications permission
                    PushNotifications.askForNotifications();
                }
            }
        })));
    }

    /**
     * Appends the letter to the buffer, the word display and the selection line inside one locked
     * block, so no other locked method sees them out of step.
     */
    protected void addLetterToWord(Letter letter) {
        synchronized (currentWord) {
            currentWord.append(letter.getCharacter());
            gameBoard.getWordDisplay().addLetter(letter.getCharacter());

            gameLine.addLetter(letter);
        }
    }

    protected void removeLastLetter() {
        synchronized (currentWord) {
            // On an empty word nothing is removed, so the display and the line are never asked to
            // drop a letter they do not have.
            if (currentWord.length() > 0) {
                currentWord.deleteCharAt(currentWord.length() - 1);
                gameBoard.getWordDisplay().removeLastLetter();
                gameLine.removeLastLetter();
            }
        }
    }

    /**
     * Returns true when the buffer matches a level word (even one already completed) or any extra
     * word, new or already found; false otherwise. The buffer is not cleared here; clearWord does
     * that.
     */
    protected boolean checkWordCompletion() {
        synchronized (currentWord) {
            String word = currentWord.toString();

            boolean found = false;
            // Null means the word is not one of this level's words, so the extra-word branch is
            // tried.
            WordStatus wordStatus = levelProgress.findWord(word);
            if (wordStatus != null) {
                // Normal word
                if (!wordStatus.completed) {
                    // Complete word
                    levelProgress.completeWord(wordStatus);
                    Word boardWord = gameBoard.completeWord(wordStatus.word);

                    int stars = boardWord.getStars();
                    // Hints used on the word reduce the stars paid out. For example, 4 stars and 1
                    // hint give 3 stars earned and credits of 3 times the StarLetter reward; when
                    // hints are equal to or more than the stars, no credits are shown.
                    int starsEarned = stars - wordStatus.hints;

                    // Reward credits for stars earned
                    if (starsEarned > 0) {
                        int credits = starsEarned * Earnable.StarLetter.getReward();
                        // The centre of the word in its own coordinates is converted to stage
                        // coordinates so the credit animation starts where the word sits on
                        // screen.
                        Vector2 position = new Vector2(boardWord.getWidth() / 2f, boardWord.getHeight() / 2f);
                        position = boardWord.localToStageCoordinates(position);
                        StatusBar statusBar = (StatusBar) Navigation.getInstance().getNavigationBar();
                        statusBar.showEarnCreditsAnimation(credits, position);
                    }

                    // Check level completion
                    checkLevelCompletion();
                } else {
                    // Word already complete
                    NotificationUtils.showNotification(AppNotification.NotificationType.Info, L.loc("notification.game.word"));
                }

                found = true;
            } else {
                // Check extra words
                if (ExtraWords.get().isExtraWord(word)) {
                    // An extra word found earlier only shows the button's bubble; no sound plays
                    // and nothing is stored.
                    if (ExtraWords.get().isExtraWordFound(word)) {
                        extraWordsButton.showBubble();
                    } else {
                        // New extra word found
                        ExtraWords.get().setNewExtraWord(word);
                        gameBoard.getWordDisplay().animateExtraWord();

                        GameAudioTrack track = GameAudioTrack.EXTRA_WORD;

                        if (ExtraWords.get().shouldReward()) {
                            // Animate extra words button after delay
                            track = GameAudioTrack.EXTRA_WORD_REWARD;
                            stage.addAction(Actions.delay(1f, Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    extraWordsButton.startRewardAnimation();
                                }
                            })));
                        } else if (ExtraWords.get().getTotalFoundExtraWords() == 1) {
                            // Fade in extra words button and show tutorial
                            extraWordsButton.setAlpha(0);
                            extraWordsButton.setVisible(true);
                            extraWordsButton.addAction(Actions.fadeIn(0.4f));

                            stage.addAction(Actions.delay(1f, Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    DialogManager.getInstance().showDialog(TutorialDialog.class).setContent(TutorialDialog.Content.TUTORIAL_EXTRA_WORDS);
                                }
                            })));
                        }

                        // Plays the reward track when the reward branch ran, otherwise the plain
                        // extra-word track.
                        AudioManager.getInstance().playSound(track);
                    }

                    found = true;
                }
            }

            return found;
        }
    }

    /**
     * Returns early until every word is complete. On the final level the completion dialog is
     * scheduled for 4 seconds, alongside the level animation at 1.5 seconds.
     */
    protected void checkLevelCompletion() {
        if (!levelProgress.isLevelCompleted()) return; // Level not finished yet

        // Game completed
        if (levelProgress.level() == LevelManager.getInstance().getLevelCount()) {
            stage.addAction(Actions.delay(4f, Actions.run(new Runnable() {
                @Override
                public void run() {
                    DialogManager.getInstance().showDialog(GameCompletionDialog.class);
                }
            })));
        }

        // Update player status
        boolean reward = Chapters.shouldRewardChapterComplete(levelProgress.level());
        // The chapter reward flag is read from the level number before PlayerStatus.completeLevel
        // is called.
        PlayerStatus.getInstance().completeLevel();

        // Show completed animation after delay
        stage.addAction(Actions.delay(1.5f, Actions.run(new Runnable() {
            @Override
            public void run() {
                completeLevel(reward);
            }
        })));
    }

    /**
     * The chapter animation takes precedence over a pending custom level; nextCustomLevel is
     * cleared only when used, so after a chapter reward it remains set for the next completion.
     */
    private void completeLevel(boolean reward) {
        StatusBar statusBar = (StatusBar) Navigation.getInstance().getNavigationBar();

        if (reward) {
            // Show chapter complete animation
            statusBar.showChapterCompleteAnimation(levelProgress.level());
        } else if (nextCustomLevel != null) {
            statusBar.showLevelCompleteAnimation(nextCustomLevel);
            nextCustomLevel = null;

        } else {
            // Show level complete animation
            statusBar.showLevelCompleteAnimation(levelProgress.level());
        }
    }

    /**
     * Empties the buffer, hides the word display with or without animation, and clears the
     * selection line together under the same lock as the other word methods.
     */
    protected void clearWord(boolean animated) {
        synchronized (currentWord) {
            currentWord.setLength(0);
            gameBoard.getWordDisplay().hide(animated);
            gameLine.clearLine();
        }
    }

    /**
     * A hint is allowed when credits are at least the hint cost, equality included; otherwise the
     * shop dialog opens instead.
     */
    protected void useHint() {
        int hintCost = AppConfig.getInstance().getHintCost();
        int credits = PlayerStatus.getInstance().getAvailableCredits();

        if (credits >= hintCost) {
            AudioManager.getInstance().playSound(GameAudioTrack.HINT);

            // A negative index means no letter was filled, so no progress is recorded and only the
            // tracker count and the sound remain.
            int filledWordIndex = gameBoard.useHint();
            // levelTracker is only assigned in loadLevel and cleared for a custom level, so it can
            // be null here. The hint is counted even when no letter was filled.
            if (levelTracker != null) {
                levelTracker.hintsUsed++;
            }
            if (filledWordIndex >= 0) {
                PlayerStatus.getInstance().useHint(levelProgress.level(), filledWordIndex, gameBoard.getWordCount());
                WordStatus wordStatus = levelProgress.getWordStatus(filledWordIndex);

                // A word completes when its hint count reaches its length, for example 4 hints on
                // a 4-letter word. This path calls checkLevelCompletion but shows no credit
                // animation.
                if (wordStatus.hints >= wordStatus.word.length()) {
                    // Complete word completely filled by hints
                    levelProgress.completeWord(wordStatus);
                    gameBoard.completeWord(wordStatus.word);
                    checkLevelCompletion();
                }
            }
        } else {
            DialogManager.getInstance().showDialog(ShopDialog.class);
        }
    }

    protected void shuffleLetters() {
        letterBox.shuffleLetters();
    }

    /**
     * Kept until the next level completion, where completeLevel uses it unless a chapter reward
     * takes precedence.
     */
    public void setNextCustomLevel(Level nextCustomLevel) {
        this.nextCustomLevel = nextCustomLevel;
    }

    @Override
    public void render(float delta) {
        super.render(delta);

        // Draw selection line
        gameLine.draw(stage.getBatch());
    }

    /**
     * Top offset is the status bar height plus 0.9 of the top inset (safeArea.x); bottom offset is
     * the banner height plus the bottom inset (safeArea.y) only when a banner is shown, else 0.
     */
    @Override
    public void layout(int width, int height) {
        super.layout(width, height);

        Vector2 safeArea = DesignUtils.getIOSSafeAreaInsets();

        float statusBarHeight = StatusBar.HEIGHT();
        float offsetTop = statusBarHeight + (safeArea.x * 0.9f);
        float offsetBottom = hasBannerAd() ? AdManager.getInstance().getBannerHeight() + safeArea.y : 0f;

        // Game board, max height half the screen height minus the top offset
        float maxBoardHeight = Gdx.graphics.getHeight() / 2 - offsetTop;
        gameBoard.setSizeX(1f, -1f);
        // Sized first with 1f and -1f, then resized with -1 and the maximum height only when the
        // first result is too tall.
        if (gameBoard.getHeight() > maxBoardHeight) {
            gameBoard.setSizeX(-1, maxBoardHeight);
        }
        gameBoard.setPositionX(0.5f, Gdx.graphics.getHeight() - offsetTop * 0.8f, Align.top);

        // Footer, about 19% of screen height
        float footerSize = Gdx.graphics.getHeight() * 0.19f - (safeArea.y * 0.4f);
        footer.setSizeX(1f, footerSize);
        footer.setPosition(0, offsetBottom);

        // Letter box, max height 45% of screen height
        float letterBoxSize = Gdx.graphics.getHeight() * 0.45f;
        // Height is 45% of the screen minus the bottom offset and 15% of the footer height; the
        // box sits that same amount above the bottom, plus 0.7 of the top inset.
        letterBox.setSizeX(0.9f, letterBoxSize - offsetBottom - footer.getHeight() * 0.15f);
        letterBox.setPositionX(0.5f, offsetBottom + footer.getHeight() * 0.15f + (safeArea.x * 0.7f), Align.bottom);

        // Ask friends button
        float askFriendsButtonY = Gdx.graphics.getHeight() * 0.47f + safeArea.y;
        askFriendsButton.setSizeX(0.15f, -1f);
        askFriendsButton.setPositionX(0.98f, askFriendsButtonY, Align.right);

        // Extra words button
        extraWordsButton.setSizeX(0.15f, -1f);
        extraWordsButton.setPositionX(0.02f, askFriendsButtonY, Align.left);

        // Cross promo button
        crossPromoButton.setSizeX(0.15f, -1f);
        crossPromoButton.setOrigin(Align.center);
        crossPromoButton.setPositionX(0.98f, askFriendsButtonY - askFriendsButton.getHeight() * 1.4f, Align.right);
    }

    @Override
    protected void onBannerHeightChanged(float height) {
        super.onBannerHeightChanged(height);

        // The banner callback can arrive before setupStage has created the actors, and layout
        // would then dereference null fields.
        if (gameBoard != null) {
            layout();
        }
    }

    @Override
    public void willShow() {
        super.willShow();
        // Each time the screen appears it loads the player's stored level, not a custom one.
        loadLevel(PlayerStatus.getInstance().getLevelProgress().level());
    }

    @Override
    public void resume() {
        super.resume();

        RewardBonus reward = PlayerStatus.getInstance().getRewardStatus().getBonus();
        // Same daily bonus rule as loadLevel, using the stored level number, and skipped when the
        // dialog is already shown so it is not opened twice.
        if ((PlayerStatus.getInstance().getLevelProgress().level() > 7 || !reward.hasNeverCollected()) && reward.isBonusReady() && !DialogManager.getInstance().getDialog(DailyBonusDialog.class).isShown()) {
            // Show daily bonus
            DialogManager.getInstance().showDialog(DailyBonusDialog.class);
        }
    }

    @Override
    public void didShow() {
        super.didShow();

        // Run all start actions
        EventManager.getInstance().runStartActions();
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        // The selection line gets the drag before super handles it, and the method returns
        // whatever super returns.
        gameLine.touchDragged(screenX, screenY);

        return super.touchDragged(screenX, screenY, pointer);
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        gameLine.touchUp();

        return super.touchUp(screenX, screenY, pointer, button);
    }

    @Override
    public boolean keyDown(int keycode) {
        Navigation navigation = Navigation.getInstance();

        // Debug keys for a super user on desktop only: LEFT and RIGHT step the stored level within
        // 1 to count - 1 and show the level animation, C shows the chapter animation, UP and DOWN
        // cycle languages.
        if (Debug.isSuperUser() && Gdx.app.getType() == Application.ApplicationType.Desktop) {
            int currentLevel = levelProgress.level();
            StatusBar statusBar = (StatusBar) navigation.getNavigationBar();

            if (keycode == Input.Keys.LEFT && currentLevel > 1) {
                levelProgress.setLevel(currentLevel - 1);
                levelProgress.store();

                currentLevel--;

                statusBar.showLevelCompleteAnimation(currentLevel);
            } else if (keycode == Input.Keys.RIGHT && currentLevel < (LevelManager.getInstance().getLevelCount() - 1)) {
                levelProgress.setLevel(currentLevel + 1);
                levelProgress.store();

                currentLevel++;

                statusBar.showLevelCompleteAnimation(currentLevel);
            } else if (keycode == Input.Keys.C) {
                statusBar.showChapterCompleteAnimation(currentLevel);
            } else if (keycode == Input.Keys.UP) {
                Language[] languages = Language.values();
                int index = ArrayUtils.indexOf(languages, Localization.getInstance().getLanguage());

                // Moving up from the last language wraps to the first; DOWN below wraps from the
                // first to the last.
                if ((index + 1) >= languages.length) {
                    index = 0;
                } else {
                    index++;
                }

                Language language = languages[index];
                GraphicsLocalizer.changeLanguage(language);
                Debug.log("Changed language to " + language);
            } else if (keycode == Input.Keys.DOWN) {
                Language[] languages = Language.values();
                int index = ArrayUtils.indexOf(languages, Localization.getInstance().getLanguage());

                if ((index - 1) < 0) {
                    index = languages.length - 1;
                } else {
                    index--;
                }

                Language language = languages[index];
                GraphicsLocalizer.changeLanguage(language);
                Debug.log("Changed language to " + language);
            }
        }

        // Back or Escape closes the extra-words overlay and consumes the key when it is shown;
        // otherwise the key goes to super.
        if (navigation.isInputEnabled() && (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE)) {
            // Hide extra words overlay view
            if (((StatusBar) navigation.getNavigationBar()).getExtraWordsOverlay().isShown()) {
                ((StatusBar) navigation.getNavigationBar()).getExtraWordsOverlay().hide();
                return true;
            }
        }

        return super.keyDown(keycode);
    }

    private void saveLevelTracker() {
        Settings.getInstance().setLevelTracker(levelTracker);
    }

    @Override
    public boolean hasBannerAd() {
        // A banner shows from the configured first banner level onward, or once all levels are
        // completed, based on the stored progress even while a custom level is loaded.
        return PlayerStatus.getInstance().getLevelProgress().level() >= AppConfig.getInstance().getFirstBannerLevel() || PlayerStatus.getInstance().hasCompletedAllLevels();
    }

    @Override
    public void dispose() {
        super.dispose();

        // Null when setupStage never ran.
        if (gameLine != null) {
            gameLine.dispose();
        }
    }

    @Override
    public void onLanguageChanged(Language language) {
        super.onLanguageChanged(language);

        // Reload level
        loadLevel(PlayerStatus.getInstance().getLevelProgress().level());
    }

    public GameBoard getGameBoard() {
        return gameBoard;
    }

    public LetterBox getLetterBox() {
        return letterBox;
    }

    public ExtraWordsButton getExtraWordsButton() {
        return extraWordsButton;
    }

    public GameLine getGameLine() {
        return gameLine;
    }
}
