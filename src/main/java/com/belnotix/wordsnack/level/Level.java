/*
 * One level's number, board words and extra words. Only the package-visible chapterEnd changes
 * after construction; LevelManager sets it when a chapter marker or the file end follows the
 * level.
 */
package com.belnotix.wordsnack.level;

public class Level {

    private final int nr;
    private final String[] words;
    private final String[] extraWords;
    boolean chapterEnd;

    Level(int nr, String[] words, String[] extraWords) {
        this.nr = nr;
        this.words = words;
        this.extraWords = extraWords;
    }

    /**
     * A level that is not in the level file, with no extra words.
     */
    public static Level create(String[] words, int nr) {
        // The clone keeps later changes to the caller's array out of the level.
        return new Level(nr, words.clone(), new String[0]);
    }

    public int getNr() {
        return nr;
    }

    public String[] getWords() {
        return words;
    }

    public String[] getExtraWords() {
        return extraWords;
    }
}
