/*
 * Chooses the link-error message for one touch region of the owning LinkView, using its two
 * hearing-aid availability flags and link states.
 */
package com.dratatia.remotecontrol.view;

import android.graphics.Rect;

import com.cochlear.smartremote.R;
import com.dratatia.remotecontrol.activity.LinkState;

final class BothLinkStatusRegion extends LinkStatusRegion
{

    public BothLinkStatusRegion(LinkView linkView, Rect rect)
    {
        super(linkView, rect);
        ownerView = linkView;
    }

    @Override
    public final int getStatusResId()
    {
        // Binaural setup: report which side(s) lost the link, otherwise the mono message
        if(ownerView.leftAidAvailable && ownerView.rightAidAvailable)
        {
            // The both-sides test has to come first, because a double error would also match the
            // left-only test below and report just the left side.
            if(ownerView.leftLinkState == LinkState.ERROR && ownerView.rightLinkState == LinkState.ERROR)
                return R.string.bothlinkstatus_error_b5;
            if(ownerView.leftLinkState == LinkState.ERROR)
                return R.string.leftlinkstatus_error_b4_left;
            else
                return R.string.rightlinkstatus_error_b4_right;
        } else
        {
            // Reached whenever either side is unavailable, whatever the link states are.
            return R.string.monolinkstatus_error_m3;
        }
    }

    final LinkView ownerView;
}
