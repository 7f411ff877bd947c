/*
 * Splits beacons by side into two ChannelState objects and passes each one back as new, as a
 * repeat, or not at all. Invalid beacons and the UNDEFINED side return null. A left or right
 * beacon that differs from that side's current beacon, or arrives after the timeout, becomes
 * current and resets the timestamp. A repeat is returned marked used. Because filterBeacon is
 * synchronized, both channels change under one lock.
 */
package com.dratatia.beacon;

import com.dratatia.remotecontrol.util.LogTag;

public class BeaconFilter {
    
    private static String TAG = LogTag.tagFor(BeaconFilter.class);
    
    private static final long BEACON_TIMEOUT_MILLIS = 30000; //30 seconds
    
    private ChannelState leftChannel = new ChannelState(this);
    private ChannelState rightChannel = new ChannelState(this);

    public BeaconFilter() {
    }

    public static long getTimeoutMillis() {
        return BEACON_TIMEOUT_MILLIS;
    }
    
    public final synchronized BeaconInfo filterBeacon(BeaconInfo beacon) {
        
        BeaconInfo result = null;
        
        if (beacon.isInvalid()) {
            result = null;
        } else {
            
            //left or right?
            switch (beacon.getSide()) {
                case LEFT:
                    if (leftChannel.hasCurrent()) {
                        // A beacon equal to the current one counts as new once more than 30000 ms
                        // have passed since the last accepted one. Repeats do not refresh the
                        // timestamp, so an identical beacon 31 s after acceptance is taken again.
                        if (leftChannel.isNewBeacon(beacon)) {
                            leftChannel.markUpdated();
                            leftChannel.setCurrent(beacon);
                            result = beacon;  //valid
                        } else {
                            beacon.markUsed();
                            result = beacon; //returned, but marked as used
                        }
                    } else {
                        leftChannel.markUpdated();
                        leftChannel.setCurrent(beacon);
                        result = beacon; //valid
                    }
                    // Runs for repeats as well as new beacons, so name parts are collected either
                    // way. The name set next is null until matching parts at index 0 and 4 are
                    // held.
                    leftChannel.updateBeacon(beacon);
                    beacon.setDeviceName(leftChannel.getName());
                    break;
                case RIGHT:
                    if (rightChannel.hasCurrent()) {
                        if (rightChannel.isNewBeacon(beacon)) {
                            rightChannel.markUpdated();
                            rightChannel.setCurrent(beacon);
                            result = beacon;  //valid
                        } else {
                            beacon.markUsed();
                            result = beacon; //returned, but marked as used
                        }
                    } else {
                        rightChannel.markUpdated();
                        rightChannel.setCurrent(beacon);
                        result = beacon; //valid
                    }
                    rightChannel.updateBeacon(beacon);
                    beacon.setDeviceName(rightChannel.getName());
                    break;
                // Dropped entirely, with no channel touched.
                case UNDEFINED:
                    result = null;
                    break;
                default:
                    result = beacon;
                    break;
            }
        }
        return result;
    }
}
