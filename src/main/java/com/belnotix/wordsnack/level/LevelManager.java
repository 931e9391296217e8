package com.belnotix.wordsnack.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.belnotix.commons.localization.Language;
import com.belnotix.commons.localization.Localization;

import java.util.Locale;

/**
 * Levels of the current language from {@code levels/levels_<code>.txt}, English where a language has
 * none. One level a line: board words, then "|" and the extra words; a line starting with "=" begins
 * a chapter, "#" starts a comment.
 */
public class LevelManager {

    private static LevelManager instance;

    private final Array<Level> levels = new Array<>();
    private Language language;

    public static LevelManager getInstance() {
        if (instance == null) instance = new LevelManager();
        return instance;
    }

    public int getLevelCount() {
        load();
        return levels.size;
    }

    /**
     * The level of a number from 1, or null beyond the level count.
     */
    public Level getLevel(int nr) {
        load();
        return nr >= 1 && nr <= levels.size ? levels.get(nr - 1) : null;
    }

    /**
     * Reads the levels of the current language again.
     */
    public void reload() {
        language = null;
        load();
    }

    private void load() {
        Language current = Localization.getInstance().getLanguage();
        if (language == current && levels.size > 0) return;
        language = current;
        levels.clear();

        FileHandle file = Gdx.files.internal("levels/levels_" + current.getCode() + ".txt");
        if (!file.exists()) file = Gdx.files.internal("levels/levels_en.txt");
        for (String line : file.readString("UTF-8").split("\n")) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.startsWith("=")) {
                if (levels.size > 0) levels.peek().chapterEnd = true;
                continue;
            }
            String[] parts = line.toUpperCase(Locale.forLanguageTag(current.getCode())).split("\\|");
            levels.add(new Level(levels.size + 1, words(parts[0]), parts.length > 1 ? words(parts[1]) : new String[0]));
        }
        if (levels.size > 0) levels.peek().chapterEnd = true;
    }

    private static String[] words(String text) {
        text = text.trim();
        return text.isEmpty() ? new String[0] : text.split("\\s+");
    }
}
