/*
 * Region that reports one combined link-error string regardless of the owning LinkView's state.
 */
package com.dratatia.remotecontrol.view;

import android.graphics.Rect;

import com.cochlear.smartremote.R;

final class BtbLinkStatusRegion extends LinkStatusRegion
{

    public BtbLinkStatusRegion(LinkView linkView, Rect rect)
    {
        super(linkView, rect);
        ownerView = linkView;
    }

    @Override
    public final int getStatusResId()
    {
        return R.string.btblinkstatus_error_b6_and_m4;
    }

    final LinkView ownerView;
}
