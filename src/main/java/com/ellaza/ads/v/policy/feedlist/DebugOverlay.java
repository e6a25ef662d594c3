/*
 * Draws a debug grid over an ad area, with each cell's index, and the request's test click point.
 * Each drawing step is turned on by its own AdConfig flag.
 */
package com.ellaza.ads.v.policy.feedlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.ads.config.AdConfig;
import com.ellaza.ads.response.AdResponse;

/**
 * 调试绘制
 */
public final class DebugOverlay {

    /**
     * Draws the area split in cells, each cell's index, and the click point of the request.
     */
    public static class DebugView extends View {
        private static final int CELLS = 4;
        private final AdResponse response;
        private final Rect area;
        private final Paint paint = new Paint();

        public DebugView(Context context, ViewGroup parent, AdResponse response, Rect area, int w, int h, int flags) {
            super(context);
            this.response = response;
            // A copy, so later changes to the caller's Rect do not move the grid.
            this.area = new Rect(area);
            paint.setColor(Color.RED);
            paint.setTextSize(24);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Flags are read on every draw, so toggling them shows at the next redraw.
            AdConfig config = AdConfig.getInstance();
            // Integer division: for a 402 by 300 area, cells are 100 by 75 and the last 2 pixels
            // on the right are outside the grid.
            int cw = area.width() / CELLS;
            int ch = area.height() / CELLS;
            for (int i = 0; i < CELLS; i++) {
                for (int j = 0; j < CELLS; j++) {
                    int left = area.left + j * cw;
                    int top = area.top + i * ch;
                    if (config.isDrawCells()) {
                        paint.setStyle(Paint.Style.STROKE);
                        canvas.drawRect(left, top, left + cw, top + ch, paint);
                    }
                    if (config.isDrawCellValue()) {
                        paint.setStyle(Paint.Style.FILL);
                        // Cells are numbered row by row, so row 1, column 2 is 1 * 4 + 2 = 6. The
                        // text sits 4 pixels in and 28 pixels down from the cell's corner.
                        canvas.drawText(String.valueOf(i * CELLS + j), left + 4, top + 28, paint);
                    }
                }
            }
            if (config.isDrawTestPoints() && response != null) {
                Object point = response.getClientRequest().getExtParameters().getObject("point");
                // Only a PointF in the "point" extra is drawn, as a circle of radius 8 at its
                // coordinates.
                if (point instanceof PointF) {
                    canvas.drawCircle(((PointF) point).x, ((PointF) point).y, 8, paint);
                }
            }
        }
    }
}
