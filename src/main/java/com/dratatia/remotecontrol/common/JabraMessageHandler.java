/*
 * Handles the replies the headset service sends to the connector service's reply messenger. A
 * status message stores the Headset on the service, asks for pairing information once connected,
 * resets the beacon filter once disconnected, and then rebroadcasts the status. Data, read and
 * write replies without a NACK go to handleReply. handleReply updates the shared ConnectivityState
 * and hands the parsed message, or null, to the controller under the service lock.
 */
package com.dratatia.remotecontrol.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cylarex.jabraservice.Headset;
import com.cylarex.jabraservice.JabraServiceConstants;
import com.dratatia.beacon.Beacon;
import com.dratatia.beacon.BeaconFilter;
import com.dratatia.beacon.BeaconInfo;
import com.dratatia.beacon.Command;
import com.dratatia.beacon.Destination;
import com.dratatia.beacon.Header;
import com.dratatia.beacon.HeadsetMessage;
import com.dratatia.beacon.PairingReply;
import com.dratatia.beacon.BeaconStatus;
import com.dratatia.beacon.Stage;
import com.dratatia.btb.HearingAidSide;
import com.dratatia.remotecontrol.GNApplicationContext;
import com.dratatia.remotecontrol.ConnectivityState;

/**
 * The no-argument Handler constructor binds it to the looper of the thread that creates it, so
 * messages are handled there.
 */
final class JabraMessageHandler extends Handler {
    final BtbConnectorService service;

    JabraMessageHandler(BtbConnectorService btbConnectorService) {
        super();
        service = btbConnectorService;
    }


    /**
     * Ignored until the service has started. Only 32-byte payloads are parsed; other replies are
     * dropped.
     */
    private void handleReply(Bundle bundle) {
        if (service.started) {

            BeaconStatus message = null;

            GNApplicationContext gnApplicationContext = (GNApplicationContext) service.getApplicationContext();

            // The extra may be absent; a null or wrong-length payload skips all parsing.
            byte payload[] = bundle.getByteArray(JabraServiceConstants.KEY_RESOUND_DATA);

            if (payload != null && payload.length == 32) {
                BeaconFilter filter = service.beaconFilter;
                ConnectivityState connectivityState = gnApplicationContext.getConnectivity();
                Header header = new Header(payload);
                // A last header byte equal to the GET_PAIRING_INFORMATION code marks a pairing
                // reply; otherwise a first byte equal to Stage.FIRST marks a beacon. A payload
                // matching neither still reaches onMessage as null.
                if (header.getLastByte() == Command.GET_PAIRING_INFORMATION.getValue()) {
                    connectivityState.touch(false);

                    message = new PairingReply(payload);
                    PairingReply reply = (PairingReply) message;
                    connectivityState.side = reply.getPairingInformation().name();
                    connectivityState.connected = true;

                } else if (header.getFirstByte() == Stage.FIRST.getValue()) {
                    connectivityState.touch(true);

                    // Beacons pass through the current filter. A rejected beacon leaves message
                    // null and the connectivity flags unchanged, but null still reaches
                    // onMessage.
                    BeaconInfo beacon = new Beacon(payload);
                    message = filter.filterBeacon(beacon);
                    if (message != null) {
                        connectivityState.side = ((BeaconInfo)message).getPairingInformation().name();
                        connectivityState.connected = true;
                        // A beacon whose side is BOTH sets neither left nor right.
                        if (beacon.getSide() == HearingAidSide.LEFT) connectivityState.left = true;
                        if (beacon.getSide() == HearingAidSide.RIGHT) connectivityState.right = true;

                    }
                }

                // The status branch takes the same lock to replace beaconFilter.
                synchronized (service.lock) {
                    gnApplicationContext.getBtbController().onMessage(message);
                }

            }

        }
    }

    @Override
    public final void handleMessage(Message msg) {

        Bundle msgData = msg.getData();

        // Four codes are handled; any other is ignored.
        switch (msg.what) {
            case JabraServiceConstants.MSG_UNSOLICITED_STATUS: {
                service.headset = (Headset) msgData.getSerializable(JabraServiceConstants.KEY_HEADSET);

                // Connected: a pairing-information request goes to the SPU, and its reply comes
                // back through the pairing branch of handleReply.
                if (service.headset.connected == Headset.ConnectStatus.CONNECTED) {
                    HeadsetMessage message = new HeadsetMessage(Destination.SPU, Command.GET_PAIRING_INFORMATION, service);
                    service.sendHeadsetMessage(message);
                }

                // Disconnected: the filter is replaced under the service lock, so a later
                // connection starts with a new BeaconFilter.
                if (service.headset.connected == Headset.ConnectStatus.NOTCONNECTED) {
                    synchronized (service.lock) {
                        service.beaconFilter = new BeaconFilter();
                    }
                }

                // Every status is rebroadcast, whether or not either branch matched.
                service.broadcastStatus(service.headset);
                break;
            }

            // Data events and writes (either arg1), read replies and write replies are handled
            // alike, so a 32-byte write reply is parsed like a read reply. A non-zero arg2 is a
            // NACK, and the payload is ignored.
            case JabraServiceConstants.MSG_RESOUND_DATA:
            case JabraServiceConstants.MSG_RESOUND_READ_REPLY:
            case JabraServiceConstants.MSG_RESOUND_WRITE_REPLY: {
                if (msg.arg2 == 0) {
                    handleReply(msgData);
                }
                break;
            }
        }
    }
}
