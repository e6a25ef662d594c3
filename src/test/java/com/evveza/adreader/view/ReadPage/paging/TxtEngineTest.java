/*
 * Saves a chapter through ChapterLoader, loads it back into a ReaderChapter, and checks
 * TxtEngine's pagination and the chapter's neighbour ids. Pagination is measured against the
 * string title plus newline plus content. Every line's offset must point at its own text, each
 * page must start at its first line, and the lines joined in order must equal that string with the
 * newlines removed. Native graphics mode gives real text measurement, so page counts follow the
 * view size and font size.
 */
package com.evveza.adreader.view.ReadPage.paging;

import android.app.Application;

import com.google.gson.Gson;
import com.umeng.umzid.ad.ChapterLoader;
import com.evveza.adreader.bean.pay.ChapterContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TxtEngineTest {
    /**
     * Two indented paragraphs, repeated 30 times per chapter so the text spans several pages at
     * 480 by 800.
     */
    private static final String TEXT = "　　灯亮了。青石镇的夜很长，长到每一盏灯都像是为了等一个人。\n"
            + "　　林岚走过石桥，桥下的水声一阵紧一阵慢。\n";

    /**
     * Writes the chapter for book 1000 with the given id, passing the next id as a JSON string,
     * and asserts that load finds it again.
     */
    private ReaderChapter storedChapter(int chapterId, String next) {
        StringBuilder content = new StringBuilder();
        for (int i = 0; i < 30; i++) {
            content.append(TEXT);
        }
        String json = "{\"bookId\":1000,\"chapterId\":" + chapterId
                + ",\"chapterName\":\"第一章 灯\",\"nextChapterId\":\"" + next + "\",\"isVip\":0,\"content\":"
                + new Gson().toJson(content.toString()) + "}";
        Application app = RuntimeEnvironment.getApplication();
        ChapterLoader.saveChapterContent(app, 1000, chapterId, new Gson().fromJson(json, ChapterContent.class));
        ReaderChapter chapter = new ReaderChapter();
        assertTrue(chapter.load(app, 1000, chapterId, null, null, null));
        return chapter;
    }

    @Test
    public void paginatesTheWholeTextForTheViewSizeAndFont() {
        ReaderChapter chapter = storedChapter(1001, "1002");
        TxtEngine engine = new TxtEngine(RuntimeEnvironment.getApplication());
        engine.setSize(480, 800);
        List<PageItem> pages = engine.paginate(chapter, 0).pages;
        assertTrue(pages.size() > 1);
        // Lines cover the chapter text "title\ncontent" in order, each at its own offset.
        String text = chapter.getTitle() + "\n" + chapter.getContent();
        StringBuilder joined = new StringBuilder();
        for (PageItem page : pages) {
            // A page's offset equals its first line's offset, which is what paginate compares when
            // it picks the start page.
            assertEquals(page.lines.get(0).offset, page.offset);
            for (TxtLine line : page.lines) {
                assertEquals(line.text, text.substring(line.offset, line.offset + line.text.length()));
                joined.append(line.text);
            }
        }
        // No line contains a newline, so stripping them from the source must give the exact
        // concatenation; a skipped or repeated line would break the equality.
        assertEquals(text.replace("\n", ""), joined.toString());
        assertEquals("第一章 灯", pages.get(0).lines.get(0).text);

        // A larger font gives more pages; the start page is the one holding the offset.
        engine.setFontSize(26);
        List<PageItem> bigger = engine.paginate(chapter, 0).pages;
        assertTrue(bigger.size() > pages.size());
        // An offset two characters into page 3 lies inside that page, so page 3 is the start page.
        int offset = bigger.get(3).offset + 2;
        assertEquals(3, engine.paginate(chapter, offset).startIndex);
        // An offset of -1 selects the last page.
        assertEquals(bigger.size() - 1, engine.paginate(chapter, -1).startIndex);
    }

    @Test
    public void chapterLinksFollowTheStoredIds() {
        ReaderChapter first = storedChapter(1001, "1002");
        assertTrue(first.isFirstChapter());
        assertEquals(0, first.getPrevChapterId());
        // The next id comes from the stored string. The previous id reads 0 for chapter 1001,
        // which counts as first, and 1004 for chapter 1005.
        assertEquals(1002, first.getNextChapterId());
        // A next id of lastpage makes the chapter the last one, and its next id reads as 0.
        ReaderChapter last = storedChapter(1005, "lastpage");
        assertTrue(last.isLastChapter());
        assertEquals(1004, last.getPrevChapterId());
        assertEquals(0, last.getNextChapterId());
        // Chapter 1009 was never saved, so load returns false.
        assertFalse(new ReaderChapter().load(RuntimeEnvironment.getApplication(), 1000, 1009, null, null, null));
    }
}
