/*
 * Wraps one Canvas and five settable paints, and draws horizontal segments as bar, dim, highlight,
 * shadow or active strokes. Callers set the paints through the setters before drawing. Each
 * segment method passes its coordinates to drawLine along with one stored paint, while drawCircle
 * takes its paint directly.
 */
package com.dratatia.remotecontrol.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

final class VolumeIndicatorPainter
{

    public VolumeIndicatorPainter(VolumeIndicatorView volumeIndicatorView, Canvas canvas)
    {
        view = volumeIndicatorView;
        mCanvas = canvas;
    }

    // Draws a horizontal line from (startX, y) to (endX, y)
    final void drawLine(float startX, float y, float endX, Paint paint)
    {
        // A new Path is built on every call, so nothing carries over from one segment to the next.
        Path path = new Path();
        path.moveTo(startX, y);
        path.lineTo(endX, y);
        mCanvas.drawPath(path, paint);
    }

    public final void drawBar(float startX, float y, float endX)
    {
        // drawBar strokes with dimPaint, while drawBarLine is the method that uses barPaint.
        drawLine(startX, y, endX, dimPaint);
    }

    public final void drawCircle(float centerX, float centerY, float radius, Paint paint)
    {
        mCanvas.drawCircle(centerX, centerY, radius, paint);
    }

    public final void setActivePaint(Paint paint)
    {
        activePaint = paint;
    }

    public final void drawHighlight(float startX, float y, float endX)
    {
        drawLine(startX, y, endX, highlightPaint);
    }

    public final void setBarPaint(Paint paint)
    {
        barPaint = paint;
    }

    public final void drawShadow(float startX, float y, float endX)
    {
        drawLine(startX, y, endX, shadowPaint);
    }

    public final void setDimPaint(Paint paint)
    {
        dimPaint = paint;
    }

    public final void drawBarLine(float startX, float y, float endX)
    {
        drawLine(startX, y, endX, barPaint);
    }

    public final void setHighlightPaint(Paint paint)
    {
        highlightPaint = paint;
    }

    public final void drawActive(float startX, float y, float endX)
    {
        drawLine(startX, y, endX, activePaint);
    }

    public final void setShadowPaint(Paint paint)
    {
        shadowPaint = paint;
    }

    final VolumeIndicatorView view;
    /**
     * Each paint stays null until its setter is called.
     */
    private Paint activePaint;
    private Paint barPaint;
    private Canvas mCanvas;
    private Paint dimPaint;
    private Paint highlightPaint;
    private Paint shadowPaint;
}
