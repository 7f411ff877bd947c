/*
 * Region whose status is always the demo-mode icon string, whatever the owning LinkView's state.
 */
package com.dratatia.remotecontrol.view;

import android.graphics.Rect;

import com.cochlear.smartremote.R;

final class DemoModeRegion extends LinkStatusRegion
{

    public DemoModeRegion(LinkView linkView, Rect rect)
    {
        super(linkView, rect);
        ownerView = linkView;
    }

    @Override
    public final int getStatusResId()
    {
        return R.string.demomode_icon_click;
    }

    final LinkView ownerView;
}
