package com.dratatia.remotecontrol.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

final class VolumeIndicatorPainter
{

    public VolumeIndicatorPainter(VolumeIndicatorView volumeindicatorview, Canvas canvas)
    {
        view = volumeindicatorview;
        mCanvas = canvas;
    }

    // Draws a horizontal line from (f, f1) to (f2, f1)
    final void drawLine(float f, float f1, float f2, Paint paint)
    {
        Path path = new Path();
        path.moveTo(f, f1);
        path.lineTo(f2, f1);
        mCanvas.drawPath(path, paint);
    }

    /**
     * This draws with the dim paint; drawBarLine is the one that uses the bar paint.
     */
    public final void drawBar(float f, float f1, float f2)
    {
        drawLine(f, f1, f2, dimPaint);
    }

    /**
     * The paint is passed in here rather than taken from the stored paints.
     */
    public final void drawCircle(float f, float f1, float f2, Paint paint)
    {
        mCanvas.drawCircle(f, f1, f2, paint);
    }

    /**
     * Each draw method uses the paint set by its setter, so the setters must run before the
     * matching draw calls.
     */
    public final void setActivePaint(Paint paint)
    {
        activePaint = paint;
    }

    public final void drawHighlight(float f, float f1, float f2)
    {
        drawLine(f, f1, f2, highlightPaint);
    }

    public final void setBarPaint(Paint paint)
    {
        barPaint = paint;
    }

    public final void drawShadow(float f, float f1, float f2)
    {
        drawLine(f, f1, f2, shadowPaint);
    }

    public final void setDimPaint(Paint paint)
    {
        dimPaint = paint;
    }

    public final void drawBarLine(float f, float f1, float f2)
    {
        drawLine(f, f1, f2, barPaint);
    }

    public final void setHighlightPaint(Paint paint)
    {
        highlightPaint = paint;
    }

    public final void drawActive(float f, float f1, float f2)
    {
        drawLine(f, f1, f2, activePaint);
    }

    public final void setShadowPaint(Paint paint)
    {
        shadowPaint = paint;
    }

    final VolumeIndicatorView view;
    private Paint activePaint;
    private Paint barPaint;
    private Canvas mCanvas;
    private Paint dimPaint;
    private Paint highlightPaint;
    private Paint shadowPaint;
}
