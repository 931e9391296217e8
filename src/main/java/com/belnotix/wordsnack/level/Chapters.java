package com.belnotix.wordsnack.level;

public final class Chapters {

    private Chapters() {
    }

    /**
     * True when the level is the last one of its chapter in the level file.
     */
    public static boolean shouldRewardChapterComplete(int level) {
        Level l = LevelManager.getInstance().getLevel(level);
        return l != null && l.chapterEnd;
    }
}
