package com.dratatia.beacon;

import java.io.UnsupportedEncodingException;

/**
 * Per-side state. It has no locking of its own and relies on BeaconFilter.filterBeacon being
 * synchronized.
 */
final class ChannelState {
    
    /**
     * Last accepted beacon on this channel.
     */
    private BeaconInfo currentBeacon;
    
    /**
     * Beacons carrying the first (index 0) and second (index 4) name parts.
     */
    private BeaconInfo firstBeacon;
    private BeaconInfo secondBeacon;
    private String name; //get updated when we get 2 pieces

    // timestamp of the last accepted update
    private long lastUpdate;
    final BeaconFilter owner;

    public ChannelState(BeaconFilter owner) {
        this.owner = owner;
        this.currentBeacon = null;
        firstBeacon = null;
        secondBeacon = null;
        lastUpdate = 0;
    }

    /**
     * Joins the UTF-16 name parts carried by two beacons.
     */
    private static String joinName(Beacon beacon1, Beacon beacon2) { 
        
        try {
            String name1 = new String(beacon1.getNameBytes(), "UTF-16");
            String name2 = new String(beacon2.getNameBytes(), "UTF-16");

            return (name1 + name2).trim();    
        }catch(UnsupportedEncodingException uec){
            // UTF-16 is a charset every Java platform must support, so this is not expected to
            // run.
            throw new RuntimeException(uec);
        }
    }
    
    public final void markUpdated() {
        lastUpdate = System.currentTimeMillis();
    }

    public final boolean isNewBeacon(BeaconInfo beacon) {
        // The caller must check hasCurrent first, since currentBeacon is dereferenced. Fields
        // ignored by equals never make a beacon new.
        return !currentBeacon.equals(beacon) ||
                System.currentTimeMillis()
                        - lastUpdate > BeaconFilter.getTimeoutMillis();
    }

    public final void setCurrent(BeaconInfo beacon) {
        this.currentBeacon = beacon;
    }
    
    public final boolean hasCurrent() {
        return null != this.currentBeacon;
    }

    public final String getName() {
        return name;
    }

    /**
     * Stores name-carrying beacons and rebuilds the name once both parts match.
     */
    public final void updateBeacon(BeaconInfo beacon) {
        // nameIndex 0 is the first part and 4 the second; other indexes leave both slots unchanged
        // but still recompute the name.
        if (beacon.getNameIndex() == 0) {
            firstBeacon = beacon;
        } else if (beacon.getNameIndex() == 4) {
            secondBeacon = beacon;
        }
        // Every beacon passed in must be a Beacon, or this throws ClassCastException.
        Beacon first = (Beacon) firstBeacon;
        Beacon second = (Beacon) secondBeacon;

        // The name resets to null while a part is missing or the parts do not match, so a
        // mismatched newer part clears the earlier name.
        if (null != firstBeacon && null != secondBeacon && first.matchesBeacon(second)) {
            name = joinName(first, second);
        } else {
            name = null;
        }
    }
    
}
