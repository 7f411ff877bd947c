package com.dratatia.remotecontrol.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cylarex.jabraservice.Headset;
import com.dratatia.beacon.Beacon;
import com.dratatia.beacon.BeaconFilter;
import com.dratatia.beacon.BeaconInfo;
import com.dratatia.beacon.Command;
import com.dratatia.beacon.Destination;
import com.dratatia.beacon.Header;
import com.dratatia.beacon.Message2;
import com.dratatia.beacon.PairingReply;
import com.dratatia.beacon.BeaconStatus;
import com.dratatia.beacon.Stage;
import com.dratatia.btb.HearingAidSide;
import com.dratatia.remotecontrol.GNApplicationContext;
import com.dratatia.remotecontrol.ConnectivityState;

import java.util.Arrays;

/**
 * Handles messages from the Jabra service on the Looper of the thread that created it. It turns
 * status and data replies into controller input.
 */
final class JabraMessageHandler extends Handler {
    final BtbConnectorService service;

    JabraMessageHandler(BtbConnectorService btbconnectorservice) {
        super();
        service = btbconnectorservice;
    }


    /**
     * Ignored until the service has started. Only 32-byte payloads are parsed; null and 4-byte
     * replies are only logged, and other lengths are dropped.
     */
    private void handleReply(Bundle bundle) {
        if (service.started) {

            BeaconStatus message = null;

            GNApplicationContext gnApplicationContext = (GNApplicationContext) service.getApplicationContext();

            byte payload[] = bundle.getByteArray("com.cylarex.jabraservice.resounddata");
            String s = BtbConnectorService.logTag;
            new StringBuilder()
                    .append("Bundle :")
                    .append(bundle.describeContents());

            if (payload == null) {
                String s1 = BtbConnectorService.logTag;
            } else if (payload.length == 4) {
                String s2 = BtbConnectorService.logTag;
                new StringBuilder()
                        .append("Reply :")
                        .append(Arrays.toString(payload));
            } else if (payload.length == 32) {
                String s3 = BtbConnectorService.logTag;
                new StringBuilder()
                        .append("Reply :")
                        .append(Arrays.toString(payload));
                BeaconFilter filter = service.lastMessage;
                ConnectivityState connectivityState = gnApplicationContext.getConnectivity();
                Header header = new Header(payload);
                // A pairing reply is recognised by the header's last byte. This is checked before
                // the beacon stage, so a pairing reply is never parsed as a beacon.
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
                        // This handler only sets left and right to true, never back to false.
                        if (beacon.getSide() == HearingAidSide.LEFT) connectivityState.left = true;
                        if (beacon.getSide() == HearingAidSide.RIGHT) connectivityState.right = true;

                    }
                }

                // Runs under the same lock used when the filter is replaced and when
                // ServiceMonitorTask posts its ping.
                synchronized (service.lock) {
                    new StringBuilder()
                            .append("Received:")
                            .append(message);
                    gnApplicationContext.getBtbController().onMessage(message);
                }

            }

        }
    }

    @Override
    public final void handleMessage(Message msg) {

        Bundle msgData = msg.getData();

        new StringBuilder()
                .append("handleMessage from JabraService what: ")
                .append(msg.what)
                .append(" when: ")
                .append(msg.getWhen())
                .append(" DO we neeed to update BTB:")
                .append(service.started);

        new StringBuilder()
                .append("handleMessage from JabraService what: ")
                .append(msg.what)
                .append(" when: ")
                .append(msg.getWhen());

        // Codes 601, 811, 807 and 805 are handled. Any other code is only logged.
        switch (msg.what) {
            case 601: { // MSG_UNSOLICITED_STATUS
                // A status message without the headset extra leaves headset null, and the next
                // line then throws.
                service.headset = (Headset) msgData.getSerializable("com.cylarex.jabraservice.headset");
                String s = BtbConnectorService.logTag;
                new StringBuilder()
                        .append("Got unsolicited. status event ")
                        .append(service.headset.connected);

                // On connect, the SPU is asked for pairing information. The answer comes back as a
                // data reply and is parsed in handleReply.
                if (service.headset.connected == Headset.ConnectStatus.CONNECTED) {

                    new StringBuilder()
                            .append("handleMessage from JabraService (MSG_UNSOLICITED_STATUS) Headset connected (when=")
                            .append(msg.getWhen())
                            .append(")");

                    new StringBuilder()
                            .append("handleMessage from JabraService (MSG_UNSOLICITED_STATUS) Headset connected (when=")
                            .append(msg.getWhen())
                            .append(")");

                    Message2 message = new Message2(Destination.SPU, Command.GET_PAIRING_INFORMATION, service);
                    service.sendHeadsetMessage(message);


                }

                // On disconnect, the beacon filter is reset to the default one.
                if (service.headset.connected == Headset.ConnectStatus.NOTCONNECTED) {

                    new StringBuilder()
                            .append("handleMessage from JabraService (MSG_UNSOLICITED_STATUS) Headset NOT connected (when=")
                            .append(msg.getWhen())
                            .append(")");

                    new StringBuilder()
                            .append("handleMessage from JabraService (MSG_UNSOLICITED_STATUS) Headset NOT connected (when=")
                            .append(msg.getWhen())
                            .append(")");
                    synchronized (service.lock) {
                        service.lastMessage = new BeaconFilter();
                    }

                }

                service.broadcastStatus(service.headset);
                break;
            }

            case 811: { // MSG_RESOUND_DATA

                // arg1 only chooses the log text. Both kinds are handled the same below.
                switch (msg.arg1) {
                    case 1: {
                        new StringBuilder()
                                .append("handleMessage from JabraService (MSG_RESOUND_DATA, MSG_RESOUND_DATA_EVENT) (when=")
                                .append(msg.getWhen())
                                .append(") (what=")
                                .append(msg.what)
                                .append(")");
                        break;
                    }

                    case 2: {
                        new StringBuilder()
                                .append("handleMessage from JabraService (MSG_RESOUND_DATA, MSG_RESOUND_DATA_WRITE) (when=")
                                .append(msg.getWhen())
                                .append(") (what=")
                                .append(msg.what)
                                .append(")");
                        break;
                    }
                }

                // A non-zero arg2 is a NACK, and the payload is ignored.
                if (msg.arg2 != 0) {
                    new StringBuilder()
                            .append("handleMessage from JabraService (MSG_RESOUND_DATA) NACK (when=")
                            .append(msg.getWhen())
                            .append(") (what=")
                            .append(msg.what)
                            .append(")");
                } else {
                    handleReply(msgData);
                }
                break;
            }
            case 807: { // MSG_RESOUND_READ_REPLY

                String s = BtbConnectorService.logTag;
                if (msg.arg2 != 0) {
                    new StringBuilder()
                            .append("handleMessage from JabraService (MSG_RESOUND_READ_REPLY) NACK (when=")
                            .append(msg.getWhen())
                            .append(")");
                } else {
                    handleReply(msgData);

                }

                break;
            }

            // Successful write replies also go through handleReply, so a 32-byte payload here is
            // parsed like a read reply.
            case 805: { // MSG_RESOUND_WRITE_REPLY
                new StringBuilder()
                        .append(" MSG_RESOUND_WRITE_REPLY : result :")
                        .append(msg.arg2);

                String s = BtbConnectorService.logTag;
                if (msg.arg2 != 0) {
                    new StringBuilder()
                            .append("handleMessage from JabraService (MSG_RESOUND_WRITE_REPLY) NACK (when=")
                            .append(msg.getWhen())
                            .append(")");
                } else {
                    new StringBuilder()
                            .append("handleMessage from JabraService (MSG_RESOUND_WRITE_REPLY) OK, forwarding (when=")
                            .append(msg.getWhen())
                            .append("(what=")
                            .append(msg.what)
                            .append(")");

                    handleReply(msgData);

                }

                break;

            }
        }
    }
}
