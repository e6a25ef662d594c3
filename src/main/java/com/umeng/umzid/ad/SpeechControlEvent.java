/*
 * An immutable command event; the shorter constructors fill the missing bookId and endChapterId
 * with 0.
 */
package com.umeng.umzid.ad;

/**
 * A listening command for SpeechService: the command name, a chapter id (or a range's first
 * chapter), a book id, and a range's last chapter.
 */
public class SpeechControlEvent {
    private final String command;
    private final int chapterId;
    private final int bookId;
    private final int endChapterId;

    /**
     * Leaves bookId and endChapterId at 0, so ("cmd", 12) gives chapter 12, book 0 and end 0.
     */
    public SpeechControlEvent(String command, int chapterId) {
        this(command, chapterId, 0, 0);
    }

    /**
     * Leaves only endChapterId at 0, so ("cmd", 12, 7) gives chapter 12, book 7 and end 0.
     */
    public SpeechControlEvent(String command, int chapterId, int bookId) {
        this(command, chapterId, bookId, 0);
    }

    public SpeechControlEvent(String command, int chapterId, int bookId, int endChapterId) {
        this.command = command;
        this.chapterId = chapterId;
        this.bookId = bookId;
        this.endChapterId = endChapterId;
    }

    public int getBookId() {
        return bookId;
    }

    public int getEndChapterId() {
        return endChapterId;
    }

    public int getChapterId() {
        return chapterId;
    }

    public String getCommand() {
        return command;
    }
}
