/*
 * Mutable state of one board word: its text, whether found, and hints used; LevelProgress stores
 * it.
 */
package com.belnotix.wordsnack.status;

public class WordStatus {

    public String word;
    public boolean completed;
    public int hints;

    WordStatus(String word, boolean completed, int hints) {
        this.word = word;
        this.completed = completed;
        this.hints = hints;
    }
}
