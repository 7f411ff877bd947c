package com.dratatia.remotecontrol.view;

import android.graphics.Rect;

import com.cochlear.smartremote.R;

final class BtbLinkStatusRegion extends LinkStatusRegion
{

    public BtbLinkStatusRegion(LinkView linkview, Rect rect)
    {
        super(linkview, rect);
        ownerView = linkview;
    }

    @Override
    public final int getStatusResId()
    {
        // One fixed message covers both the binaural and the mono setup.
        return R.string.btblinkstatus_error_b6_and_m4;
    }

    final LinkView ownerView;
}
