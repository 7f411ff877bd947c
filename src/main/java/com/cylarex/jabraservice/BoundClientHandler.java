/*
 * Keeps a process-wide registry of bound clients, each record keyed by its replyTo Messenger and
 * optionally tied to a BtPeer. The peer-based lookups scan the vector in order and return the
 * first record tied to that peer whose role Messenger (MMI focus, Resound or transparent) is set,
 * or null. addNewClient appends records, while removeClient and deregisterAllClients drop them.
 * update sends an unsolicited status message carrying the peer's headset to clients that have an
 * unsolicited messenger and are unbound or bound to that peer. Because the list is static,
 * instance methods of any handler act on the same set.
 */
package com.cylarex.jabraservice;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.Iterator;
import java.util.Vector;

public class BoundClientHandler {
    /**
     * Shared by all handler instances and the static lookups; the peer-based lookups skip null
     * entries and update removes them.
     */
    public static Vector<BoundClient> boundClients;
    private static final boolean D = false;
    private static final String TAG = "JabraBoundClientHandler";

    static {
        boundClients = new Vector<>();
    }

    /**
     * Clients bound to the same peer without MMI focus are passed over, so the first focus holder
     * in insertion order wins.
     */
    public static BoundClient clientFromMmiEvent(JabraService.BtPeer btPeer, Integer percentage) {
        for (BoundClient client : boundClients) {
            if (client != null && client.btPeer != null && client.btPeer.equals(btPeer)) {
                if (client.mClientMMIFocusOwner != null) {
                    return client;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first record whose replyTo equals the given Messenger, or null when none
     * matches.
     */
    public static BoundClient clientFromReplyTo(Messenger replyTo) {
        for (BoundClient client : boundClients) {
            if (client.replyTo.equals(replyTo)) {
                return client;
            }
        }
        return null;
    }

    public static boolean isBtPeerReferenced(JabraService.BtPeer btPeer) {
        boolean result = false;
        for (BoundClient client : boundClients) {
            if (client != null && client.btPeer != null && client.btPeer.equals(btPeer)) {
                return true;
            }
        }
        return result;
    }

    /**
     * References are cleared before unlinking so a caller still holding the record no longer
     * reaches the old Messengers or peer; every matching record is removed, not just the first.
     */
    public static void removeClient(Messenger replyTo) {
        Iterator iterator = boundClients.iterator();
        while (iterator.hasNext()) {
            BoundClient client = (BoundClient) iterator.next();
            if (client.replyTo.equals(replyTo)) {
                client.replyTo = null;
                client.btPeer = null;
                client.unSolicitedMessenger = null;
                iterator.remove();
            }
        }
    }

    /**
     * A null peer returns null without scanning the list.
     */
    public static BoundClient resoundClient(JabraService.BtPeer btPeer) {
        if (btPeer != null) {
            for (BoundClient client : boundClients) {
                if (client != null && client.btPeer != null && client.mResoundClient != null
                        && client.btPeer.equals(btPeer)) {
                    return client;
                }
            }
        }
        return null;
    }

    public static BoundClient transparentClient(JabraService.BtPeer btPeer) {
        for (BoundClient client : boundClients) {
            if (client != null && client.btPeer != null && client.btPeer.equals(btPeer)) {
                if (client.mTransparentClient != null) {
                    return client;
                }
            }
        }
        return null;
    }

    /**
     * Only replyTo is set, so the new record stays invisible to the peer-based lookups until
     * btPeer and a role Messenger are assigned elsewhere.
     */
    public BoundClient addNewClient(Messenger replyTo) {
        BoundClient newClient = new BoundClient();
        newClient.replyTo = replyTo;
        boundClients.add(newClient);
        return newClient;
    }

    /**
     * The unsolicited, MMI focus and Resound Messengers are cleared before removal, while
     * mTransparentClient, btPeer and replyTo stay on the detached record.
     */
    public void deregisterAllClients() {
        Iterator iterator = boundClients.iterator();
        while (iterator.hasNext()) {
            BoundClient client = (BoundClient) iterator.next();
            if (client != null) {
                client.unSolicitedMessenger = null;
                client.mClientMMIFocusOwner = null;
                client.mResoundClient = null;
            }
            iterator.remove();
        }
    }

    /**
     * A client with no peer receives updates for any peer, while a bound client gets only those
     * for its own peer.
     */
    public void update(JabraService.BtPeer btPeer) {
        Iterator iterator = boundClients.iterator();
        while (iterator.hasNext()) {
            BoundClient client = (BoundClient) iterator.next();
            if (client == null) {
                iterator.remove();
            } else if (client.unSolicitedMessenger != null && (client.btPeer == null || client.btPeer.equals(btPeer))) {
                Message updateMessage = Message.obtain(null, JabraServiceConstants.MSG_UNSOLICITED_STATUS, 0, 0);
                Bundle data = new Bundle();
                data.putSerializable(JabraServiceConstants.KEY_HEADSET, btPeer.mHeadset);
                updateMessage.setData(data);
                try {
                    // On failure the client is removed through the iterator, which keeps the
                    // ongoing iteration valid.
                    client.unSolicitedMessenger.send(updateMessage);
                } catch (RemoteException e) {
                    // Client is gone; drop it
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Non-static inner class, so each record holds a reference to the handler that created it; its
     * package-private fields are set directly by callers.
     */
    public class BoundClient {
        Messenger mClientMMIFocusOwner;
        Messenger mResoundClient;
        Messenger mTransparentClient;
        JabraService.BtPeer btPeer;
        Messenger replyTo;
        Messenger unSolicitedMessenger;

        /**
         * An unbound client renders as its Messenger followed by ", null"; otherwise the headset's
         * Bluetooth address follows.
         */
        public String toString() {
            return new StringBuilder(String.valueOf(this.replyTo.toString())).append(", ").append(this.btPeer == null ? "null" : this.btPeer.mHeadset.bluetoothAddress).toString();
        }
    }
}
