package com.evveza.adreader.service.readHistory;

import android.content.Context;

import com.evveza.adreader.model.BookReadHistoryItem;
import com.umeng.umzid.ad.DbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BookReadHistoryEngineTest {

    @Test
    public void aSecondSaveOfABookReplacesItsRow() throws Exception {
        Field instance = DbHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Context ctx = RuntimeEnvironment.getApplication();
        BookReadHistoryEngine engine = new BookReadHistoryEngine(ctx);
        BookReadHistoryItem item = new BookReadHistoryItem();
        item.setBookId(1000);
        item.setChapterIndex(1002);
        engine.saveReadHistory(item);
        item.setChapterIndex(1004);
        engine.saveReadHistory(item);

        List<BookReadHistoryItem> rows = new ArrayList<>();
        DbHelper.getInstance(ctx).queryAll(rows, BookReadHistoryItem.class);
        assertEquals(1, rows.size());
        assertEquals(1004, rows.get(0).getChapterIndex());
    }
}
