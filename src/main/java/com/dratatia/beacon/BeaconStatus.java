/*
 * Status queries shared by Beacon, ConfiguredBeacon and PairingReply.
 */
package com.dratatia.beacon;

import com.dratatia.btb.Pairing;

public interface BeaconStatus {

    boolean isInvalid();

	boolean isValid();

	Pairing getPairingInformation();

}
