package com.umeng.umzid.ad;

/**
 * A listening command for SpeechService: d() is the command name, c() the first number (a chapter
 * id or range start), a() the second (a book id) and b() the third (a range end).
 */
public class lp {
    private final String command;
    private final int first;
    private final int second;
    private final int third;

    public lp(String command, int first) {
        this(command, first, 0, 0);
    }

    public lp(String command, int first, int second) {
        this(command, first, second, 0);
    }

    public lp(String command, int first, int second, int third) {
        this.command = command;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public int a() {
        return second;
    }

    public int b() {
        return third;
    }

    public int c() {
        return first;
    }

    public String d() {
        return command;
    }
}
