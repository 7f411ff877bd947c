/*
 * Base for hit-test areas of a LinkView: each one pairs a Rect with a string resource that its
 * subclass picks, and contains tests a point against the Rect.
 */
package com.dratatia.remotecontrol.view;

import android.graphics.Rect;

abstract class LinkStatusRegion
{

    public LinkStatusRegion(LinkView linkView, Rect rect)
    {
        this.linkView = linkView;
        bounds = rect;
    }

    public abstract int getStatusResId();

    /**
     * Rect.contains counts the left and top edges as inside and the right and bottom edges as
     * outside.
     */
    public final boolean contains(int x, int y)
    {
        return bounds.contains(x, y);
    }

    final LinkView linkView;
    private Rect bounds;
}
