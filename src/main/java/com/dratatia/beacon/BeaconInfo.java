package com.dratatia.beacon;

import com.dratatia.btb.HearingAidSide;

/**
 * The beacon data the filter needs to sort by side, build names and flag repeats.
 */
public interface BeaconInfo extends BeaconStatus {

    HearingAidSide getSide();

    void setDeviceName(String name);

    byte getCurrentProgram();

    byte getNameIndex();

    /**
     * Marks this beacon as already seen by the beacon filter.
     */
    void markUsed();
    
}
