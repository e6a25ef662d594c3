/*
 * Plain data holder for one laid-out line, with isTitle flagging a title line.
 */
package com.evveza.adreader.view.ReadPage.paging;

/**
 * One laid-out line: its text and the offset of its first character in the chapter text
 * (title + "\n" + content).
 */
public class TxtLine {
    public int offset;
    public String text;
    public boolean isTitle;
}
