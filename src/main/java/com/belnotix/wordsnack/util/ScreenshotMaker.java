/*
 * Produces a fixed set of store screenshots for one language and screen size by seeding player
 * state and then stepping through a chain of timer callbacks. Each step first captures whatever is
 * currently on screen to a numbered PNG, and only then stages the next scene and schedules the
 * following step, so a method's name describes what it stages, not what it saves. Captures run in
 * the order 4, 1, 3, 2: start screen, first level, level-complete animation, second level. The
 * fields carry the language, size, levels and game screen between these steps, and the last step
 * exits the process.
 */
package com.belnotix.wordsnack.util;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.belnotix.commons.localization.Language;
import com.belnotix.commons.scene.ScreenSize;
import com.belnotix.commons.screens.Navigation;
import com.belnotix.commons.screens.ScreenManager;
import com.belnotix.commons.screens.Transition;
import com.belnotix.commons.util.Debug;
import com.belnotix.commons.util.Screenshots;
import com.belnotix.commons.util.TimerUtils;
import com.belnotix.wordsnack.ads.AdManager;
import com.belnotix.wordsnack.level.Level;
import com.belnotix.wordsnack.localization.GraphicsLocalizer;
import com.belnotix.wordsnack.scene.StatusBar;
import com.belnotix.wordsnack.screens.StartScreen;
import com.belnotix.wordsnack.screens.game.GameScreen;
import com.belnotix.wordsnack.screens.game.Letter;
import com.belnotix.wordsnack.screens.game.LetterBox;
import com.belnotix.wordsnack.status.PlayerStatus;

@SuppressWarnings({"StringBufferReplaceableByString", "MagicNumber"})
public class ScreenshotMaker {

    // Level number written into progress before the first game capture; SECOND_LEVEL is both the
    // number shown in the level-complete animation and the progress set before the second level
    // loads.
    private static final int FIRST_LEVEL = 12;
    private static final int SECOND_LEVEL = 218;

    private static final int COINS = 1_408;
    // Passed as the flippedX flag for every second-level layout, so newLevel turns it into 0 where
    // the first levels get Integer.MAX_VALUE.
    private static final boolean GAME_LINE = false;

    private Language language;
    private ScreenSize screenSize;

    // Built once in make from the per-language tables and read by later steps; they are null for a
    // language that has no case in those tables.
    private Level level1;
    private Level level2;

    // Set when the first level is staged and reused by every later step, so the steps must run in
    // the scheduled order.
    private GameScreen gameScreen;


    //region Construction

    public void make(final Language language, final ScreenSize screenSize) {

        this.language = language;
        this.screenSize = screenSize;
        this.level1 = getLevel1(this.language);
        this.level2 = getLevel2(this.language);

        // Server access is turned off before any screen appears.
        Debug.disableServerConnection();

        GraphicsLocalizer.changeLanguage(language);

        // Player state is seeded before the start screen appears, so every capture shows the same
        // coin count and level.
        PlayerStatus.getInstance().setCredits(COINS);
        PlayerStatus.getInstance().getLevelProgress().setLevel(FIRST_LEVEL);

        // All free credits are marked earned and ads are removed before any capture is taken.
        PlayerStatus.getInstance().getRewardStatus().setAllFreeCreditsEarned();
        AdManager.getInstance().removeAds();

        // One second passes before the start screen is shown.
        TimerUtils.schedule(this::prepareSplashScreenshot, 1F);
    }

    final void prepareSplashScreenshot() {
        // The start screen is entered with a 0.1 s fade and its login button hidden; the 2 s wait
        // before the next step leaves time for the fade to end before the capture.
        ScreenManager.getInstance().changeScreen(StartScreen.class, Transition.fade, 0.1F).hideLoginButton();
        TimerUtils.schedule(this::prepareFirstLevelScreenshot, 2F);
    }

    final void prepareFirstLevelScreenshot() {
        // Saves the start screen as 4.png, then stages the first level in the callback.
        makeScreenshot(4, () -> {

            final String[] words = this.level1.getWords();

            this.gameScreen = ScreenManager.getInstance().changeScreen(GameScreen.class, Transition.fade, 0.1F);
            this.gameScreen.loadCustomLevel(this.level1);

            // Swap some letters so the third word is not shown in order in the letter box
            final String originalLetters = words[2];
            // Only words of up to five letters get a custom letter box; for four letters the last
            // two swap, so WORD becomes WODR, and for five letters both outer pairs swap, so VESLO
            // becomes EVSOL. Words of two or three letters pass through unchanged, and longer
            // words keep the letter box the level loaded with.
            if (originalLetters.length() <= 5) {
                final char[] letters = originalLetters.toCharArray();
                if (letters.length == 4) {
                    char temp = letters[3];
                    letters[3] = letters[2];
                    letters[2] = temp;
                } else if (letters.length == 5) {
                    char temp = letters[0];
                    letters[0] = letters[1];
                    letters[1] = temp;

                    temp = letters[4];
                    letters[4] = letters[3];
                    letters[3] = temp;
                }
                this.gameScreen.getLetterBox().setupLetters(new String(letters), false);
            }

            // The first two words are filled on the board while the third is only typed into the
            // letter box below, so the shot shows a word in progress.
            this.gameScreen.getGameBoard().completeWord(words[0]);
            this.gameScreen.getGameBoard().completeWord(words[1]);

            final LetterBox letterBox = this.gameScreen.getLetterBox();
            final Array <Letter> letters = letterBox.getLetters();

            // Letters are picked in the order of the third word, each time taking the first tile
            // not yet selected with that character; the isSelected test makes a repeated
            // character, as in RUUM, take a second tile instead of the same one again, and a
            // character with no free tile is skipped.
            for (final char character : words[2].toCharArray()) {
                for (final Letter letter : letters) {
                    if (!letter.isSelected() && letter.getCharacter() == character) {
                        letterBox.selectLetter(letter);
                        break;
                    }
                }
            }

            // A 2 s delay lets the board and selection settle before the next step captures them.
            TimerUtils.schedule(this::prepareLevelFinishScreenshot, 2F);
        });
    }

    final void prepareLevelFinishScreenshot() {
        // Saves the staged first level as 1.png, then clears the typed line and word display so
        // only the level-complete animation shows in the next capture.
        makeScreenshot(1, () -> {
            this.gameScreen.getGameLine().clearLine();
            this.gameScreen.getGameBoard().getWordDisplay().reset();
            ((StatusBar) Navigation.getInstance().getNavigationBar()).showLevelCompleteAnimation(SECOND_LEVEL);

            // The 1.5 s wait decides which moment of the animation is captured as 3.png.
            TimerUtils.schedule(this::prepareSecondLevelScreenshot, 1.5F);
        });
    }

    final void prepareSecondLevelScreenshot() {
        // Saves the level-complete animation as 3.png, then moves progress to SECOND_LEVEL before
        // the second level is loaded on the same game screen.
        makeScreenshot(3, () -> {
            PlayerStatus.getInstance().getLevelProgress().setLevel(SECOND_LEVEL);
            TimerUtils.schedule(() -> {

                final String[] words = this.level2.getWords();

                this.gameScreen.loadCustomLevel(this.level2);

                // The first and third words are completed and the second and fourth left open; for
                // TR the first two words are the same string.
                this.gameScreen.getGameBoard().completeWord(words[0]);
                this.gameScreen.getGameBoard().completeWord(words[2]);

                // The second level gets 2 s to load plus 1 s after its words are filled before the
                // final capture.
                TimerUtils.schedule(this::finish, 1F);
            }, 2F);
        });
    }

    final void finish() {
        // Saves the second level as 2.png and then ends the process with status 0, so nothing
        // scheduled after this runs.
        makeScreenshot(2, () -> {
            System.out.println("All screenshot made!");
            System.exit(0);
        });
    }

    private void makeScreenshot(final int number, final Runnable callback) {
        // Files go to a path relative to the working directory, grouped by language code and
        // screen size name, for example ../../_design/screenshots/<code>/<size>/3.png; the number
        // sets the file name, not the capture order.
        final FileHandle file = new FileHandle(String.format("../../_design/screenshots/%s/%s/%d.png", this.language.getCode(), this.screenSize.name, number));
        // The callback runs only after the PNG is saved and the message printed, so staging for
        // the next scene never begins before the current frame is captured.
        Screenshots.make(screenshot -> {
            screenshot.savePNG(file);
            System.out.println(String.format("Screenshot #%d made!", number));
            callback.run();
        });
    }
    //endregion


    //region Levels

    private static Level getLevel1(final Language language) {
        // Three words per language for the first level, built with flippedX true; the third word
        // is the one later typed into the letter box, so its letters must all be present in that
        // box.
        Level level;
        switch (language) {
            case EN:
                level = newLevel(true, "DO", "ROW", "WORD");
                break;

            case BE:
                level = newLevel(true, "ДОМ", "ДОМА", "МОДА");
                break;

            case BG:
                level = newLevel(true, "ДОЛ", "ПОД", "ПЛОД");
                break;

            case BS:
                level = newLevel(true, "OSA", "SMO", "OSAM");
                break;

            case CS:
                level = newLevel(true, "LEV", "LES", "VESLO");
                break;

            case DA:
                level = newLevel(true, "NI", "ENG", "IGEN");
                break;

            case DE:
                level = newLevel(true, "TOR", "ORT", "WORT");
                break;

            case EL:
                level = newLevel(true, "ΚΑΙ", "ΣΑΚΙ", "ΣΚΙΑ");
                break;

            case ES:
                level = newLevel(true, "LIS", "SAL", "ISLA");
                break;

            case ET:
                level = newLevel(true, "MUU", "MURU", "RUUM");
                break;

            case FI:
                level = newLevel(true, "JO", "AJO", "JANO");
                break;

            case FR:
                level = newLevel(true, "OR", "NORD", "ROND");
                break;

            case HR:
                level = newLevel(true, "NOS", "SOL", "SLON");
                break;

            case HU:
                level = newLevel(true, "EGY", "MEG", "MEGY");
                break;

            case IN:
                level = newLevel(true, "LUP", "UAP", "PALU");
                break;

            case IS:
                level = newLevel(true, "RÓS", "ÓSK", "SKÓR");
                break;

            case IT:
                level = newLevel(true, "NO", "NASO", "SANO");
                break;

            case LT:
                level = newLevel(true, "SU", "UPĖ", "PUSĖ");
                break;

            case LV:
                level = newLevel(true, "ALA", "ASA", "SALA");
                break;

            case NL:
                level = newLevel(true, "HET", "HEET", "THEE");
                break;

            case NO:
                level = newLevel(true, "DU", "SJU", "DUSJ");
                break;

            case PL:
                level = newLevel(true, "BYK", "KRAB", "RYBAK");
                break;

            case PT:
                level = newLevel(true, "OVO", "VOO", "POVO");
                break;

            case RO:
                level = newLevel(true, "EU", "OU", "ECOU");
                break;

            case RU:
                level = newLevel(true, "КОТ", "РОТ", "КРОТ");
                break;

            case SK:
                level = newLevel(true, "LEV", "LES", "VESLO");
                break;

            case SL:
                level = newLevel(true, "OB", "BAS", "SOBA");
                break;

            case SR:
                level = newLevel(true, "ДЕО", "ЛЕД", "ДОЛЕ");
                break;

            case SV:
                level = newLevel(true, "ARM", "RAM", "VARM");
                break;

            case TR:
                level = newLevel(true, "TOZ", "TUZ", "OTUZ");
                break;

            case UK:
                level = newLevel(true, "НІС", "СОН", "СІНО");
                break;

            default:
                level = null;
                break;
        }
        return level;
    }

    // Four words per language for the second level, built with the GAME_LINE flag; the first and
    // third words are the ones completed on the board.
    private static Level getLevel2(final Language language) {
        Level level;
        switch (language) {
            case EN:
                level = newLevel(GAME_LINE, "PAN", "ANT", "PLAN", "PLANT");
                break;

            case BE:
                level = newLevel(GAME_LINE, "ТВАР", "ВАРТА", "ТАВАР", "ТРАВА");
                break;

            case BG:
                level = newLevel(GAME_LINE, "ОТ", "БРАТ", "ОБРАТ", "ТОРБА");
                break;

            case BS:
                level = newLevel(GAME_LINE, "VRT", "KRV", "TRKA", "KVART");
                break;

            case CS:
                level = newLevel(GAME_LINE, "STO", "PRST", "STROP", "SPORT");
                break;

            case DA:
                level = newLevel(GAME_LINE, "ÆG", "PÅ", "LÅG", "PÅLÆG");
                break;

            case DE:
                level = newLevel(GAME_LINE, "EIS", "SIE", "TIER", "STIER");
                break;

            case EL:
                level = newLevel(GAME_LINE, "ΟΛΟΙ", "ΛΟΦΟΣ", "ΦΙΛΟΣ", "ΦΛΟΙΟΣ");
                break;

            case ES:
                level = newLevel(GAME_LINE, "GOL", "ALGO", "LAGO", "LARGO");
                break;

            case ET:
                level = newLevel(GAME_LINE, "KIIR", "KIRI", "TIIK", "KRIIT");
                break;

            case FI:
                level = newLevel(GAME_LINE, "OVI", "VOI", "HUVI", "VUOHI");
                break;

            case FR:
                level = newLevel(GAME_LINE, "GRUE", "ORGE", "ROUE", "ROUGE");
                break;

            case HR:
                level = newLevel(GAME_LINE, "DAR", "RAD", "ZID", "ZIDAR");
                break;

            case HU:
                level = newLevel(GAME_LINE, "KI", "IS", "SOK", "KOCSI");
                break;

            case IN:
                level = newLevel(GAME_LINE, "MUR", "DRUM", "DURI", "MURID");
                break;

            case IS:
                level = newLevel(GAME_LINE, "SALT", "SALA", "TALA", "SALAT");
                break;

            case IT:
                level = newLevel(GAME_LINE, "ME", "TRE", "REMO", "METRO");
                break;

            case LT:
                level = newLevel(GAME_LINE, "AVIS", "ILGAS", "VAGIS", "VALGIS");
                break;

            case LV:
                level = newLevel(GAME_LINE, "OLA", "OTA", "OSTA", "SLOTA");
                break;

            case NL:
                level = newLevel(GAME_LINE, "DAK", "DAN", "DANK", "DRANK");
                break;

            case NO:
                level = newLevel(GAME_LINE, "OG", "REGN", "GREN", "NORGE");
                break;

            case PL:
                level = newLevel(GAME_LINE, "AŻ", "ŁYK", "ŻYŁA", "ŁYŻKA");
                break;

            case PT:
                level = newLevel(GAME_LINE, "LÃ", "MÃO", "LEÃO", "MELÃO");
                break;

            case RO:
                level = newLevel(GAME_LINE, "SAT", "STAT", "TATĂ", "TASTĂ");
                break;

            case RU:
                level = newLevel(GAME_LINE, "ЛОБ", "БОЛТ", "СТОЛ", "СТОЛБ");
                break;

            case SK:
                level = newLevel(GAME_LINE, "PO", "POT", "PLOT", "LOPTA");
                break;

            case SL:
                level = newLevel(GAME_LINE, "OKO", "TOK", "OTOK", "OTROK");
                break;

            case SR:
                level = newLevel(GAME_LINE, "СОК", "КОСА", "СОВА", "ВОСАК");
                break;

            case SV:
                level = newLevel(GAME_LINE, "ÅR", "TÅ", "ÅRA", "TÅRTA");
                break;

            case TR:
                level = newLevel(GAME_LINE, "İLE", "İLE", "BİLE", "BİLYE");
                break;

            case UK:
                level = newLevel(GAME_LINE, "ВОДА", "МОВА", "МОДА", "ВДОМА");
                break;

            default:
                level = null;
                break;
        }
        return level;
    }

    private static Level newLevel(final boolean flippedX, final String... words) {
        // The boolean becomes the second argument of Level.create: Integer.MAX_VALUE when true and
        // 0 when false.
        return Level.create(words, flippedX ? Integer.MAX_VALUE : 0);
    }
    //endregion
}
