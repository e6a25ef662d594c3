/*
 * paginate lays pages out from the current size, font size and line spacing. Pages are then drawn
 * in two layers: drawPageBackground for the colour or parchment fill plus the header and footer,
 * and drawPageContent for the lines. setSize must be given a non-zero size before paginate returns
 * any page. Pages must be laid out again after the size, font or spacing changes, because lines
 * hold text cut for the old measurements.
 */
package com.evveza.adreader.view.ReadPage.paging;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.umeng.umzid.ad.BitmapHolder;
import com.evveza.adreader.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Lays chapter text out into pages for the view size and font settings, and draws pages. Offsets
 * count characters of the chapter text "title\ncontent", the same text listening progress counts.
 */
public class TxtEngine {
    /**
     * The gap below a line as a fraction of its text size, chosen by spacing level; at 18 dp,
     * level 1 adds 10.8 dp.
     */
    private static final float[] LINE_GAPS = {0.3f, 0.6f, 0.9f};
    /**
     * These are the load-state and flip-mode values, as callers pass them, that change drawing
     * here.
     */
    private static final int STATUS_LOADING = 1;
    private static final int STATUS_ERROR = 3;
    private static final int FLIP_MODE_SCROLL = 4;

    private final Context context;
    private final float density;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint highlightPaint = new Paint();
    private int width;
    private int height;
    /**
     * Text size in dp; the paints multiply it by density, so 18 at density 2 gives 36 px text and
     * 46.8 px titles.
     */
    private int fontSize = 18;
    private int lineSpacing = 1;
    private int textColor = 0xFF333333;
    private int bgColor = 0xFFF6F1E7;
    private boolean night;
    private boolean parchment;
    private int batteryLevel = 100;
    /**
     * Cached at view size; setSize and release drop it, so it is rebuilt on the next use.
     */
    private Bitmap parchmentBitmap;

    public TxtEngine(Context context) {
        this.context = context;
        density = context.getResources().getDisplayMetrics().density;
        titlePaint.setTypeface(Typeface.DEFAULT_BOLD);
        tipPaint.setTextSize(12 * density);
        applyPaints();
    }

    private void applyPaints() {
        textPaint.setTextSize(fontSize * density);
        textPaint.setColor(textColor);
        titlePaint.setTextSize(fontSize * density * 1.3f);
        titlePaint.setColor(textColor);
        tipPaint.setColor(textColor);
        // Keeps the text's RGB with alpha 0x22, giving a faint tint behind the highlighted line.
        highlightPaint.setColor((textColor & 0x00FFFFFF) | 0x22000000);
    }

    private int padding() {
        return (int) (16 * density);
    }

    public int getContentTop() {
        return (int) (36 * density);
    }

    private int getFooterHeight() {
        return (int) (28 * density);
    }

    public int getPageHeight() {
        return height;
    }

    /**
     * Height of the text area between header and footer.
     */
    public int getScrollContentHeight() {
        // Example: height 1920 at density 3 leaves 1920 - 108 - 84 = 1728 px. The result is never
        // negative for very small views.
        return Math.max(0, height - getContentTop() - getFooterHeight());
    }

    private float lineGap(Paint paint) {
        // Levels outside 0 to 2 are clamped, so -1 acts as 0 and 5 acts as 2.
        return paint.getTextSize() * LINE_GAPS[Math.max(0, Math.min(LINE_GAPS.length - 1, lineSpacing))];
    }

    /**
     * Splits the chapter into pages. offset -1 asks for the last page as start page; any other
     * offset gives the page holding it.
     */
    public PaginateResult paginate(ReaderChapter chapter, int offset) {
        List<PageItem> pages = new ArrayList<>();
        // No chapter or no size yet gives an empty list with start 0, so callers must handle zero
        // pages.
        if (chapter == null || width <= 0 || height <= 0) {
            return new PaginateResult(pages, 0);
        }
        String title = chapter.getTitle();
        // The title is laid out as paragraph 0, so offsets count it and its newline: with the
        // title "Ch1", content offset 0 is text offset 4.
        String text = title + "\n" + chapter.getContent();
        int maxWidth = width - padding() * 2;
        int maxHeight = getScrollContentHeight();
        PageItem page = null;
        float y = 0;
        int start = 0;
        int paragraphIndex = 0;
        // The <= lets the empty paragraph after a trailing newline run once; with end equal to
        // start it adds no line unless it is the title.
        while (start <= text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            boolean isTitle = paragraphIndex == 0;
            Paint paint = isTitle ? titlePaint : textPaint;
            int pos = start;
            do {
                // breakText counts how many characters fit within maxWidth. At least one character
                // is always taken, so a glyph wider than the line cannot stall the loop.
                int count = end > pos ? Math.min(end - pos, paint.breakText(text, pos, end, true, maxWidth, null)) : 0;
                if (end > pos && count <= 0) {
                    count = 1;
                }
                float lineHeight = paint.getTextSize() + lineGap(paint);
                // An empty title still gets its own line, so the first page always exists; empty
                // body paragraphs add no line and no height.
                if (count > 0 || isTitle) {
                    // Only the text size, not the gap, must fit above the bottom. Example: with
                    // maxHeight 1000 and 36 px text, y 960 still fits (996), but y 970 starts a
                    // new page.
                    if (page == null || y + paint.getTextSize() > maxHeight) {
                        page = newPage(pages, pos, title);
                        y = 0;
                    }
                    TxtLine line = new TxtLine();
                    line.offset = pos;
                    line.text = text.substring(pos, pos + count);
                    line.isTitle = isTitle;
                    page.lines.add(line);
                    y += lineHeight;
                    // Updated as the page fills, so usedHeight ends as the bottom of the last line
                    // plus its gap.
                    page.usedHeight = (int) y;
                }
                pos += count;
            } while (pos < end);
            if (isTitle) {
                // An extra gap follows the title, matching the one drawPageContent adds after the
                // last title line.
                y += lineGap(textPaint);
            }
            start = end + 1;
            paragraphIndex++;
        }
        int startIndex = 0;
        // -1 picks the last page; for an empty list this gives -1, which the max below turns into
        // 0.
        if (offset == -1) {
            startIndex = pages.size() - 1;
        } else {
            for (int i = 0; i < pages.size(); i++) {
                // Takes the last page that starts at or before the offset. Pages are in offset
                // order, so an offset past the end lands on the last page.
                if (pages.get(i).offset <= offset) {
                    startIndex = i;
                }
            }
        }
        return new PaginateResult(pages, Math.max(0, startIndex));
    }

    private PageItem newPage(List<PageItem> pages, int offset, String title) {
        PageItem page = new PageItem();
        // Every page built here gets type 1 and a pageNo equal to its index.
        page.type = 1;
        page.index = pages.size();
        page.pageNo = pages.size();
        page.offset = offset;
        page.title = title;
        page.lines = new ArrayList<>();
        pages.add(page);
        return page;
    }

    private void fillBackground(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        Canvas canvas = new Canvas(bitmap);
        // Falls back to the plain colour when parchment is on but no size has been set yet.
        if (parchment && getParchmentBitmap() != null) {
            canvas.drawBitmap(getParchmentBitmap(), 0, 0, null);
        } else {
            canvas.drawColor(bgColor);
        }
    }

    /**
     * Draws the page background with its header (chapter title) and footer (page number, battery,
     * time). In scroll mode header and footer go into their own bitmaps.
     */
    public void drawPageBackground(PageItem page, int loadState, int pageCount, int flipMode, Bitmap bg, Bitmap header,
                                   Bitmap tail, boolean unused, boolean adPass) {
        fillBackground(bg);
        String title = page.title != null ? page.title : "";
        // pageNo is 0-based: the third of 12 pages reads 3/12. A page count of 0 hides the number.
        String pageText = pageCount > 0 ? (page.pageNo + 1) + "/" + pageCount : "";
        String info = batteryLevel + "%  " + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
        float pad = padding();
        // In scroll mode the header and tail bitmaps get their own background and text, and bg
        // gets only its fill; otherwise everything is drawn on bg.
        if (flipMode == FLIP_MODE_SCROLL) {
            if (header != null) {
                fillBackground(header);
                new Canvas(header).drawText(title, pad, header.getHeight() - tipPaint.getTextSize(), tipPaint);
            }
            if (tail != null) {
                fillBackground(tail);
                Canvas canvas = new Canvas(tail);
                canvas.drawText(info, pad, tipPaint.getTextSize() * 1.5f, tipPaint);
                canvas.drawText(pageText, width - pad - tipPaint.measureText(pageText), tipPaint.getTextSize() * 1.5f, tipPaint);
            }
        } else if (bg != null) {
            Canvas canvas = new Canvas(bg);
            canvas.drawText(title, pad, getContentTop() - tipPaint.getTextSize(), tipPaint);
            // Centres the footer text in the footer band: height 1920, footer 84 and tip 36 give
            // 1920 - 42 + 18 = 1896.
            float footerY = height - getFooterHeight() / 2f + tipPaint.getTextSize() / 2f;
            canvas.drawText(info, pad, footerY, tipPaint);
            canvas.drawText(pageText, width - pad - tipPaint.measureText(pageText), footerY, tipPaint);
        }
    }

    /**
     * Draws the page's lines into the holder's bitmap; the line being listened to is highlighted
     * while the page follows listening (scrollSyncState 2).
     */
    public void drawPageContent(PageItem page, int loadState, int pageCount, int flipMode, BitmapHolder holder, int scrollSyncState,
                                int syncOffset, int syncLineOffset) {
        Bitmap bitmap = holder.getBitmap();
        Canvas canvas = new Canvas(bitmap);
        int top = getContentTop();
        if (flipMode == FLIP_MODE_SCROLL) {
            // Scroll mode clears the bitmap to transparent so the separately drawn background
            // shows through, and lines start at 0 instead of below the header.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            top = 0;
        }
        if (page.lines == null || page.lines.isEmpty()) {
            // An empty page shows the loading or error tip in the middle; any other state draws an
            // empty string.
            String tip = loadState == STATUS_LOADING ? "正在加载..." : loadState == STATUS_ERROR ? "加载失败" : "";
            canvas.drawText(tip, (width - textPaint.measureText(tip)) / 2, height / 2f, textPaint);
            return;
        }
        float y = top;
        float pad = padding();
        for (TxtLine line : page.lines) {
            Paint paint = line.isTitle ? titlePaint : textPaint;
            // A line matches when syncOffset lies in [offset, offset + length), and an empty line
            // still counts its own offset. Example: a line at 40 with 20 characters is lit for 40
            // to 59.
            if (scrollSyncState == 2 && syncOffset >= line.offset && syncOffset < line.offset + Math.max(1, line.text.length())) {
                canvas.drawRect(pad, y, width - pad, y + paint.getTextSize() + lineGap(paint) / 2, highlightPaint);
            }
            canvas.drawText(line.text, pad, y + paint.getTextSize(), paint);
            y += paint.getTextSize() + lineGap(paint);
            // indexOf finds the line's position to check whether the next line is still title, so
            // the title gap is added once, after the last title line, as paginate does.
            if (line.isTitle && (page.lines.indexOf(line) == page.lines.size() - 1 || !page.lines.get(page.lines.indexOf(line) + 1).isTitle)) {
                y += lineGap(textPaint);
            }
        }
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * The parchment texture at view size, or null when it is not the theme.
     */
    public Bitmap getParchmentBitmap() {
        if (!parchment || width <= 0 || height <= 0) {
            return null;
        }
        if (parchmentBitmap == null) {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.parchment);
            // The texture is drawn once at the current size; a missing drawable leaves the bitmap
            // transparent.
            parchmentBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            if (drawable != null) {
                drawable.setBounds(0, 0, width, height);
                drawable.draw(new Canvas(parchmentBitmap));
            }
        }
        return parchmentBitmap;
    }

    public void release() {
        parchmentBitmap = null;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        // A size change drops the cached texture so it is rebuilt at the new size.
        parchmentBitmap = null;
    }

    public void setTheme(int themeIndex, int textColor, int bgColor, boolean isNight, boolean isParchment) {
        this.textColor = textColor;
        this.bgColor = bgColor;
        this.night = isNight;
        this.parchment = isParchment;
        applyPaints();
    }

    public boolean isParchment() {
        return parchment;
    }

    /**
     * Font size in dp.
     */
    public void setFontSize(int fontSize) {
        // The new size applies at once to measuring and drawing; call paginate again so the line
        // breaks match it.
        this.fontSize = fontSize;
        applyPaints();
    }

    /**
     * Line spacing level 0 (narrow) to 2 (wide).
     */
    public void setLineSpacing(int lineSpacing) {
        // Only read when lines are measured or drawn; pages already laid out keep the old spacing
        // until paginate runs again.
        this.lineSpacing = lineSpacing;
    }

    public void setBatteryLevel(int level) {
        this.batteryLevel = level;
    }
}
