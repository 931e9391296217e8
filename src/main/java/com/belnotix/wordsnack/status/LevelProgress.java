/*
 * Holds the level in play: board words with their found flag and hint count, and a star count per
 * word drawn at random on start. Progress built as stored loads itself from the shared Preferences
 * and writes back on each start, found word and explicit store; custom progress keeps the same
 * state in memory only. startLevel also makes the progress PlayerStatus's current one, so hints
 * land on it.
 */
package com.belnotix.wordsnack.status;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.belnotix.wordsnack.level.Level;
import com.belnotix.wordsnack.level.LevelManager;

/**
 * The level being played: its board words (with found state and hints) and their stars. The
 * player's progress is stored; a custom level's progress is not.
 */
public class LevelProgress {

    /**
     * Fixed at construction; false makes store a no-op and skips loading and extra-word clearing.
     */
    private final boolean stored;
    private int level = 1;
    private boolean started;
    private final Array<WordStatus> words = new Array<>();
    /**
     * Parallel to words: stars[i] belongs to words.get(i).
     */
    private int[] stars = new int[0];

    LevelProgress(boolean stored) {
        this.stored = stored;
        if (stored) load();
    }

    public int level() {
        return level;
    }

    /**
     * Moves to another level, not yet started.
     */
    public void setLevel(int level) {
        if (level != this.level) {
            this.level = level;
            started = false;
        }
    }

    public boolean isLevelStarted() {
        return started;
    }

    public void startLevel(int nr) {
        startLevel(nr, LevelManager.getInstance().getLevel(nr));
    }

    /**
     * Starts the level afresh: no word found, no hints, new stars.
     */
    public void startLevel(int nr, Level lvl) {
        level = nr;
        started = true;
        words.clear();
        String[] w = lvl.getWords();
        stars = new int[w.length];
        for (int i = 0; i < w.length; i++) {
            words.add(new WordStatus(w[i], false, 0));
            // Random in 1..length-1, at least 1: a five-letter word gets 1 to 4, a one- or
            // two-letter word always 1.
            stars[i] = MathUtils.random(1, Math.max(1, w[i].length() - 1));
        }
        PlayerStatus.getInstance().current = this;
        // Found extra words belong to the level, so a fresh start of the stored progress forgets
        // them.
        if (stored) ExtraWords.get().clearFound();
        store();
    }

    public Array<WordStatus> getWordStatuses() {
        return words;
    }

    public WordStatus getWordStatus(int i) {
        return words.get(i);
    }

    public int[] getStars() {
        return stars;
    }

    /**
     * The letters that spell every word: each letter as often as the word needing it most has it.
     */
    public String getCharacters() {
        StringBuilder letters = new StringBuilder();
        // Sorts a copy, so board order and star indexes stay as they are.
        Array<WordStatus> sorted = new Array<>(words);
        sorted.sort((a, b) -> b.word.length() - a.word.length());
        for (WordStatus ws : sorted) {
            StringBuilder rest = new StringBuilder(letters);
            for (char c : ws.word.toCharArray()) {
                // Letters already taken for a longer word are used up one at a time from rest:
                // BOOK gives BOOK, then BOB finds B, O and no second B, so the result is BOOKB.
                int i = rest.indexOf(String.valueOf(c));
                if (i >= 0) rest.deleteCharAt(i);
                else letters.append(c);
            }
        }
        return letters.toString();
    }

    /**
     * The board word, preferring one not yet found where a word occurs twice; null if none.
     */
    public WordStatus findWord(String word) {
        WordStatus found = null;
        for (WordStatus ws : words) {
            // A later match replaces an earlier one only when the earlier is completed: with two
            // AB entries and the first completed, the second is returned; if both are completed,
            // the last.
            if (ws.word.equals(word) && (found == null || found.completed)) found = ws;
        }
        return found;
    }

    public void completeWord(WordStatus ws) {
        ws.completed = true;
        store();
    }

    public boolean isLevelCompleted() {
        // An empty level, as after a failed load, never counts as completed.
        if (words.size == 0) return false;
        for (WordStatus ws : words) {
            if (!ws.completed) return false;
        }
        return true;
    }

    public void store() {
        if (!stored) return;
        StringBuilder w = new StringBuilder();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < words.size; i++) {
            WordStatus ws = words.get(i);
            if (i > 0) {
                w.append(',');
                s.append(',');
            }
            // Each word is stored as word:found:hints, e.g. CAT:1:2, with the stars in the same
            // order in a second comma list.
            w.append(ws.word).append(':').append(ws.completed ? 1 : 0).append(':').append(ws.hints);
            s.append(stars[i]);
        }
        Settings.prefs().putInteger("level", level).putBoolean("levelStarted", started)
                .putString("words", w.toString()).putString("stars", s.toString()).flush();
    }

    private void load() {
        level = Settings.prefs().getInteger("level", 1);
        started = Settings.prefs().getBoolean("levelStarted", false);
        try {
            String[] w = Settings.prefs().getString("words", "").split(",");
            String[] s = Settings.prefs().getString("stars", "").split(",");
            stars = new int[w.length];
            for (int i = 0; i < w.length; i++) {
                String[] v = w[i].split(":");
                // With nothing stored the split yields one empty entry with no v[1], so the catch
                // below resets to an empty, unstarted level; a malformed entry or a shorter stars
                // list ends the same way.
                words.add(new WordStatus(v[0], v[1].equals("1"), Integer.parseInt(v[2])));
                stars[i] = Integer.parseInt(s[i]);
            }
        } catch (RuntimeException e) {
            words.clear();
            stars = new int[0];
            started = false;
        }
    }
}
