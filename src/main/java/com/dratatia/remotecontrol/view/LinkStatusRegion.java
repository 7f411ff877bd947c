package com.dratatia.remotecontrol.view;

import android.graphics.Rect;

/**
 * Base for a tappable area of the link view: a hit test maps a touch to the status message
 * resource that area reports.
 */
abstract class LinkStatusRegion
{

    public LinkStatusRegion(LinkView linkview, Rect rect)
    {
        linkView = linkview;
        bounds = rect;
    }

    public abstract int getStatusResId();

    public final boolean contains(int i, int j)
    {
        // Android Rect.contains counts the left and top edges as inside and the right and bottom
        // edges as outside.
        return bounds.contains(i, j);
    }

    final LinkView linkView;
    private Rect bounds;
}
