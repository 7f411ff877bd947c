/*
 * Chooses a streamer link-error string for a touch region from the LinkView's streamer
 * availability flags and left and right link states.
 */
package com.dratatia.remotecontrol.view;

import android.graphics.Rect;

import com.cochlear.smartremote.R;
import com.dratatia.remotecontrol.activity.LinkState;

final class StreamerLinkStatusRegion extends LinkStatusRegion
{

    public StreamerLinkStatusRegion(LinkView linkView, Rect rect)
    {
        super(linkView, rect);
        ownerView = linkView;
    }

    @Override
    public final int getStatusResId()
    {
        // Binaural streamer setup: report which side(s) lost the link, otherwise the mono message
        if(ownerView.streamerLeftAvailable && ownerView.streamerRightAvailable)
        {
            // The left state comes from streamerLeftLink.getState(), while the right comes from
            // the streamerRightLinkState field. The both-error test must come before the left-only
            // test, or a double error would report only the left side.
            if(ownerView.streamerLeftLink.getState() == LinkState.ERROR && ownerView.streamerRightLinkState == LinkState.ERROR)
                return R.string.streamerbothlinkstatus_error_b3;
            if(ownerView.streamerLeftLink.getState() == LinkState.ERROR)
                return R.string.streamerleftlinkstatus_error_b2_left;
            else
                return R.string.streamerrightlinkstatus_error_b2_right;
        } else
        {
            // Returned whenever either streamer side is unavailable.
            return R.string.streamermonolinkstatus_error_m2;
        }
    }

    final LinkView ownerView;
}
