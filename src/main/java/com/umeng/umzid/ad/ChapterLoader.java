/*
 * Stores and reads chapter content as UTF-8 Gson JSON, one file per chapter id inside a directory
 * per book under the app's private files directory. saveChapterContent creates the directories and
 * overwrites the file, loadChapterContent reads it back or returns null, and clearBook removes a
 * book's files and its directory. Failures are printed and swallowed, so callers see only a null
 * result or a missing file.
 */
package com.umeng.umzid.ad;

import android.content.Context;

import com.evveza.adreader.bean.pay.ChapterContent;
import com.evveza.adreader.view.ReadPage.paging.ReaderChapter;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The local chapter store: one JSON file per chapter under files/chapters/<bookId>/<chapterId>.
 * Downloaded chapters are read from here, so they open without a network.
 */
public class ChapterLoader {

    /**
     * Told when a chapter is ready to be read or spoken.
     */
    public interface ChapterLoadListener {
        void onChapterLoaded(ReaderChapter content);
    }

    private static File bookDir(Context context, int bookId) {
        // E.g. book 12 maps to <filesDir>/chapters/12.
        return new File(new File(context.getFilesDir(), "chapters"), String.valueOf(bookId));
    }

    /**
     * Returns the stored chapter, or null when it was never stored or cannot be read.
     */
    public static ChapterContent loadChapterContent(Context context, int bookId, int chapterId) {
        File file = new File(bookDir(context, bookId), String.valueOf(chapterId));
        if (!file.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // Sized to the whole file so that it is read in a single buffer.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            // read may return fewer bytes than asked, so the loop runs until the buffer is full or
            // the stream ends. On an early end, only the bytes actually read are decoded.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            // Malformed JSON throws, and the catch turns that into null, the same result as a
            // missing file.
            return new Gson().fromJson(new String(data, 0, read, StandardCharsets.UTF_8), ChapterContent.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void saveChapterContent(Context context, int bookId, int chapterId, ChapterContent chapter) {
        File dir = bookDir(context, bookId);
        // mkdirs does nothing when the directory exists. Its result is not checked; a failed
        // create surfaces as an exception from the stream, printed below.
        dir.mkdirs();
        // Opening the stream truncates an existing file, so saving a chapter again replaces it.
        try (FileOutputStream out = new FileOutputStream(new File(dir, String.valueOf(chapterId)))) {
            out.write(new Gson().toJson(chapter).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearBook(Context context, int bookId) {
        File dir = bookDir(context, bookId);
        // listFiles returns null when the directory does not exist, so clearing a book that was
        // never stored does nothing.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        // The directory is deleted last because File.delete removes only an empty directory.
        dir.delete();
    }
}
