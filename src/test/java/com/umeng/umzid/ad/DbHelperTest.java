/*
 * Exercises DbHelper's row storage keyed by class under Robolectric: insert, update, query and
 * delete, whether cursors get closed, and opening a database file left at schema version 2. setUp
 * nulls the static instance by reflection before every test, so getInstance does not hand back a
 * helper left over from an earlier test. The last test writes evveza.db directly before the helper
 * ever opens it, so that it meets an existing older file.
 */
package com.umeng.umzid.ad;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;

import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.model.DLBookTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * DbHelper's table store: rows by class, and the upgrade of an old database.
 */
@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        Field instance = DbHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void rowsAreInsertedQueriedUpdatedAndDeleted() {
        DbHelper db = DbHelper.getInstance(ctx);
        BookShelfItem item = new BookShelfItem();
        item.setBookId(1000);
        item.setBookName("book");
        item.setChapterIndex(1002);
        item.setReadTimer(77L);
        db.insert(item);
        item.setChapterIndex(1003);
        db.update(item);
        List<BookShelfItem> rows = new ArrayList<>();
        db.query(rows, BookShelfItem.class, "bookId=?", new String[]{"1000"}, null);
        assertEquals(1, rows.size());
        assertEquals("book", rows.get(0).getBookName());
        assertEquals(1003, rows.get(0).getChapterIndex());
        assertEquals(77L, rows.get(0).getReadTimer());
        db.delete(item);
        rows.clear();
        db.queryAll(rows, BookShelfItem.class);
        assertTrue(rows.isEmpty());
    }

    @Test
    public void queriesCloseTheirCursors() throws Exception {
        DbHelper helper = DbHelper.getInstance(ctx);
        List<Cursor> cursors = new ArrayList<>();
        Field db = DbHelper.class.getDeclaredField("db");
        db.setAccessible(true);
        // The factory returns the cursor it has just recorded, so the cursors checked are the same
        // objects DbHelper read.
        db.set(helper, SQLiteDatabase.openOrCreateDatabase(ctx.getDatabasePath("evveza.db"), (d, driver, table, query) -> {
            cursors.add(new SQLiteCursor(driver, table, query));
            return cursors.get(cursors.size() - 1);
        }));
        helper.queryAll(new ArrayList<>(), BookShelfItem.class);
        helper.query(new ArrayList<>(), BookShelfItem.class, "bookId=?", new String[]{"1"}, null);
        assertEquals(2, cursors.size());
        assertTrue(cursors.get(0).isClosed() && cursors.get(1).isClosed());
    }

    @Test
    public void anOldDatabaseIsUpgradedKeepingItsRows() {
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(ctx.getDatabasePath("evveza.db"), null);
        old.execSQL("CREATE TABLE BookShelfItem (bookId INTEGER PRIMARY KEY, bookName TEXT, bookCover TEXT, author TEXT,"
                + " bookType INTEGER, chapterCount INTEGER, chapterIndex INTEGER, displayOffset INTEGER, dataOffset INTEGER, readTimer INTEGER)");
        old.execSQL("INSERT INTO BookShelfItem (bookId, bookName, chapterIndex) VALUES (?, ?, ?)", new Object[]{2000, "old", 2003});
        old.setVersion(2);
        // The file is closed so that DbHelper opens it itself, already marked as version 2.
        old.close();

        DbHelper db = DbHelper.getInstance(ctx);
        List<BookShelfItem> rows = new ArrayList<>();
        db.queryAll(rows, BookShelfItem.class);
        assertEquals(1, rows.size());
        assertEquals(2003, rows.get(0).getChapterIndex());
        rows.get(0).setFeeState(1);
        rows.get(0).setListenOffset(40);
        db.update(rows.get(0));
        DLBookTask task = new DLBookTask();
        task.setBookId(2000);
        db.insert(task);
        List<DLBookTask> tasks = new ArrayList<>();
        db.queryAll(tasks, DLBookTask.class);
        assertEquals(1, tasks.size());
        rows.clear();
        db.queryAll(rows, BookShelfItem.class);
        assertEquals(1, rows.get(0).getFeeState());
        assertEquals(40, rows.get(0).getListenOffset());
    }
}
