/*
 * A fixed BeaconInfo that ServicePingTask and DemoPingTask pass to the controller as a heartbeat.
 * It always reads as valid and for both sides, with program and name index 0 and no pairing
 * information, and its setters change nothing.
 */
package com.dratatia.remotecontrol.common;

import com.dratatia.beacon.BeaconInfo;
import com.dratatia.btb.HearingAidSide;
import com.dratatia.btb.Pairing;

public final class DefaultBtbCommand implements BeaconInfo {

    
    @Override
    public final boolean isInvalid() {
        return false;
    }

    
    @Override
    public final boolean isValid() {
        return true;
    }

    
    @Override
    public final void markUsed() {

    }


    @Override
    public final byte getCurrentProgram() {
        return 0;
    }


    @Override
    public final byte getNameIndex() {
        return 0;
    }


    @Override
    public final Pairing getPairingInformation() {
    	// Null, so any code that calls name() on the pairing information must not receive this
    	// object.
    	return null;
    }


    @Override
    public final HearingAidSide getSide() {
        return HearingAidSide.BOTH;
    }


    @Override
    public final void setDeviceName(String name) {

    }
}
