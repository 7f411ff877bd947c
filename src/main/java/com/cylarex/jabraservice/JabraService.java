/*
 * Runs as an Android service that links bound client apps to one or more Bluetooth headsets.
 * Client requests arrive through mMessenger at IncomingHandler, which finds the client's BtPeer
 * and sends event frames at once, or queues read and write frames in that peer's mRWReqList so
 * only one waits for an answer at a time. Frames from the link reach mBluetoothCommHandler tagged
 * with the peer id; they are parsed and either matched against the queue head, turned into Headset
 * updates and client messages, or forwarded. Headset state travels in every reply and in
 * BROADCAST_HS_UPDATE broadcasts. Peers sit in the static mBtVector and are dropped once no bound
 * client references them.
 */
package com.cylarex.jabraservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Background service that keeps the Bluetooth links towards Jabra headsets and
 * serves bound clients through a Messenger interface.
 */
public class JabraService extends Service  {

    private static final String TAG = "JabraService";
    private static final boolean D = true;

    /**
     * Created while the service instance is built, so it is bound to the main looper; onReceive
     * runs on it, and the other handler fields here use the same looper, so all peer state is
     * touched from one thread.
     */
    private final Handler mHandler = new Handler();
    /**
     * Holds BtPeer objects and is static, so every service instance and BoundClientHandler see the
     * same peers. Lookups by address or id are linear scans in insertion order.
     */
    static Vector mBtVector = new Vector();
    /**
     * Pre-incremented by each new BtPeer, so the first id is 1. It is never reset, not even when
     * onDestroy clears mBtVector, so a late message from a killed link cannot match a newer peer.
     */
    static int btPeerId = 0;
    //timeouts
    private static final int CONNECT_DELAY = 4000;
    /**
     * Both delays are in milliseconds. A profile change received inside the window cancels the
     * pending action before scheduling its own, so only the last change within 4000 ms takes
     * effect.
     */
    private static final int DISCONNECT_DELAY = 4000;
    //internal service msgs
    private static final int MSG_INTERNAL_CLEANUP = 1;
    /**
     * These what codes are only read by InternalMsgHandler and do not share the client message
     * space.
     */
    private static final int MSG_INTERNAL_DO_RECONNECT = 2;
    private static final int MSG_INTERNAL_DO_DISCONNECT = 3;
    //intern constants
    private static final String NO_ADDRESS = "00:00:00:00:00:00";
    //callnotification const
    private static final int CALL_ID_NOTIFICATION = 33;
    /**
     * The notification id stays fixed, so a new waiting-call notification replaces the old one and
     * clearWaitingCallNotification removes it with one cancel. The channel id is used only on
     * Android 8 and later.
     */
    private static final String CALL_CHANNEL = "calls";
    
    // maps button + event bytes to the service button constant
    static final HashMap<String, Integer> buttonEvent  = 
      new HashMap<String, Integer>() {{
          // Each key joins the decimal strings of the button byte and the event byte; a button 3
          // with event 1 would give "31". A pair missing from the table looks up as null, and that
          // event is never forwarded to a client.
          put(Byte.toString(GnProtocol.GNP_MMI_BUTTON_MFB) + Byte.toString(GnProtocol.GNP_MMI_EVENT_TAP),
              JabraServiceConstants.MMI_EVENT_MFB_TAP);
          put(Byte.toString(GnProtocol.GNP_MMI_BUTTON_MFB) + Byte.toString(GnProtocol.GNP_MMI_EVENT_PRESS),
              JabraServiceConstants.MMI_EVENT_MFB_PRESS);
          put(Byte.toString(GnProtocol.GNP_MMI_BUTTON_MFB) + Byte.toString(GnProtocol.GNP_MMI_EVENT_DOUBLE),
              JabraServiceConstants.MMI_EVENT_MFB_DOUBLE);
          put(Byte.toString(GnProtocol.GNP_MMI_BUTTON_VOLUP) + Byte.toString(GnProtocol.GNP_MMI_EVENT_TAP),
              JabraServiceConstants.MMI_EVENT_VOLUME_UP_TAP);
          put(Byte.toString(GnProtocol.GNP_MMI_BUTTON_VOLUP) + Byte.toString(GnProtocol.GNP_MMI_EVENT_PRESS),
              JabraServiceConstants.MMI_EVENT_VOLUME_UP_PRESS);
          put(Byte.toString(GnProtocol.GNP_MMI_BUTTON_VOLUP) + Byte.toString(GnProtocol.GNP_MMI_EVENT_DOUBLE),
              JabraServiceConstants.MMI_EVENT_VOLUME_UP_DOUBLE);
          put(Byte.toString(GnProtocol.GNP_MMI_BUTTON_VOLDOWN) + Byte.toString(GnProtocol.GNP_MMI_EVENT_TAP),
              JabraServiceConstants.MMI_EVENT_VOLUME_DOWN_TAP);
          put(Byte.toString(GnProtocol.GNP_MMI_BUTTON_VOLDOWN) + Byte.toString(GnProtocol.GNP_MMI_EVENT_PRESS),
              JabraServiceConstants.MMI_EVENT_VOLUME_DOWN_PRESS);
          put(Byte.toString(GnProtocol.GNP_MMI_BUTTON_VOLDOWN) + Byte.toString(GnProtocol.GNP_MMI_EVENT_DOUBLE),
              JabraServiceConstants.MMI_EVENT_VOLUME_DOWN_DOUBLE);
          put(Byte.toString(GnProtocol.GNP_MMI_BUTTON_VCB) + Byte.toString(GnProtocol.GNP_MMI_EVENT_TAP),
              JabraServiceConstants.MMI_EVENT_VCB_TAP);
      }};
    /**
     * Stays null on a device without Bluetooth; then onCreate registers nothing, and reconnect
     * always returns false.
     */
    BluetoothAdapter mBluetoothAdapter;
    /**
     * Set by reconnect for whichever peer it is connecting and overwritten on each call, so it
     * only names the most recent target.
     */
    private BluetoothDevice mBluetoothDevice;
    /**
     * Static and created in onCreate only when an adapter exists. It keeps the bound clients and
     * tells them about peer changes through update.
     */
    static BoundClientHandler mBoundClientHandler;
    static int handleGlobalId = 0;
    // read requests sent from the last entry backwards by sequenceNextRequest; entry 0 is never sent
    int[] sequence = {JabraServiceConstants.MSG_GET_CONFIG, JabraServiceConstants.MSG_GET_IDENT_PID,
            JabraServiceConstants.MSG_GET_CONFIG_SOUNDMODE, JabraServiceConstants.MSG_GET_IDENT_VERSION,
            JabraServiceConstants.MSG_GET_CONFIG_INTELLITONE, JabraServiceConstants.MSG_GET_CONFIG_MUTE_REMINDER};
    /**
     * Its binder is returned from onBind, and every client request is handled by IncomingHandler
     * on the thread that built the service.
     */
    final Messenger mMessenger = new Messenger(new IncomingHandler(this));
    /**
     * Runs the delayed cleanup, reconnect and disconnect steps that the broadcast receiver and
     * IncomingHandler schedule.
     */
    final Handler internalMsgHandler = new InternalMsgHandler(this);
    /**
     * Default shared preferences. They give the waiting-call notification option, the
     * semicolon-separated known peer and ACL lists, and a stored link state kept under each
     * headset address.
     */
    SharedPreferences mPrefs;
    /**
     * Handles the connect, disconnect and state-changed broadcasts registered in onCreate. Each
     * broadcast is checked against every peer in turn, so with no peers it has no effect.
     */
    private final BroadcastReceiver  mIntentReceiver = new BroadcastReceiver() {

      @Override
      public void onReceive(Context context, Intent intent) {
         
          String action = intent.getAction();
          
          for (BtPeer btPeer : (Vector<BtPeer>) mBtVector) {
              
              // For connect and disconnect, the optional address extra narrows the action to one
              // peer. A connect is forced, so it ignores the stored ACL list, but reconnect still
              // needs comm state NONE.
              if (action.equals(JabraServiceConstants.BROADCAST_DISCONNECT_HEADSET) || action.equals(JabraServiceConstants.BROADCAST_CONNECT_HEADSET)) {
                  String filterHeadsetAddress = intent.getStringExtra(JabraServiceConstants.KEY_HEADSET_ADDRESS);

                  // no address means the broadcast is for every peer
                  if (filterHeadsetAddress == null || filterHeadsetAddress.length() == 0
                          || filterHeadsetAddress.equals(btPeer.mHeadset.bluetoothAddress)) {
                      if (action.equals(JabraServiceConstants.BROADCAST_DISCONNECT_HEADSET)) {
                          disconnect(btPeer);
                      }
                      else {
                          reconnect(btPeer, true);
                      }
                  }
              }
              // The event extra defaults to 0 when missing. Only the peer whose address equals the
              // extra changes; an event with no matching case still leads to an update push for
              // that peer.
              if (action.equals(JabraServiceConstants.BROADCAST_JABRA_STATE_CHANGED)) {
                  String deviceAddress = intent.getStringExtra(JabraServiceConstants.BROADCAST_JABRA_STATE_CHANGED_DEVICE);
                  int event = intent.getIntExtra(JabraServiceConstants.BROADCAST_JABRA_STATE_CHANGED_EVENT, 0);
                  Message message;

                  if (D)
                      Log.d(TAG, "BROADCAST_JABRA_STATE_CHANGED, " + deviceAddress + ", " + event);
                  if (btPeer.mHeadset.bluetoothAddress.equals(deviceAddress)) {
                      switch (event) {
                      case JabraServiceConstants.ACL_DISCONNECTED:
                          btPeer.mHeadset.connected = Headset.ConnectStatus.NOTCONNECTED;
                          break;
                      case JabraServiceConstants.BOND_NONE:
                          btPeer.mHeadset.bonded = Headset.DEVICE_NOTBONDED;
                          break;
                      case JabraServiceConstants.BONDING:
                          btPeer.mHeadset.bonded = Headset.DEVICE_BONDING;
                          break;
                      case JabraServiceConstants.BONDED:
                          btPeer.mHeadset.bonded = Headset.DEVICE_BONDED;
                          break;
                      case JabraServiceConstants.HS_PROF_DISCONNECTED:
                          // Both pending kinds are removed whatever address they carry, so only
                          // the newest profile change is acted on. With disconnect then connect 1
                          // s apart, the disconnect is cancelled and the reconnect runs 4000 ms
                          // after the connect.
                          message = buildMessage(MSG_INTERNAL_DO_DISCONNECT, deviceAddress);
                          internalMsgHandler.removeMessages(MSG_INTERNAL_DO_DISCONNECT);
                          internalMsgHandler.removeMessages(MSG_INTERNAL_DO_RECONNECT);
                          internalMsgHandler.sendMessageDelayed(message, DISCONNECT_DELAY);
                          break;
                      case JabraServiceConstants.HS_PROF_CONNECTED:
                          message = buildMessage(MSG_INTERNAL_DO_RECONNECT, deviceAddress);
                          internalMsgHandler.removeMessages(MSG_INTERNAL_DO_DISCONNECT);
                          internalMsgHandler.removeMessages(MSG_INTERNAL_DO_RECONNECT);
                          internalMsgHandler.sendMessageDelayed(message, CONNECT_DELAY);
                          break;
                      }
                      mBoundClientHandler.update(btPeer);
                  }
              }
          }
      }
  };

    /**
     * BluetoothComm posts here with the peer id in arg2. A peer removed by removeUnreferencedPeer
     * is no longer in mBtVector, so its late messages find no peer and are dropped.
     */
    final Handler mBluetoothCommHandler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            BtPeer btPeer = peerFromId(message.arg2);

            if (btPeer == null) {
                if (D)
                    Log.d(TAG, "handleMessage - peer not found dumping:" + message.what + ", id:" + message.arg2);
                return;
            }
            if (btPeer.mHeadset == null) {
                if (D)
                    Log.d(TAG, "handleMessage - mHeadset is null dumping:" + message.what + ", id:" + message.arg2);
                return;
            }
            if (D)
                Log.d(TAG, "mBluetoothCommHandler, " + btPeer.mHeadset.bluetoothAddress + ", " + message.what);
            switch (message.what) {
            // The new state is saved and broadcast after the switch, whatever case matched, so
            // clients always see the newest link state.
            case BluetoothComm.MESSAGE_STATE_CHANGE: // link state changed, new state in arg1
                switch (message.arg1) {
                case BluetoothComm.STATE_NONE:
                    // keep only the battery state and address of the old headset data
                    Headset headset = new Headset();
                    headset.batteryCritical = btPeer.mHeadset.batteryCritical;
                    headset.batteryPercent = btPeer.mHeadset.batteryPercent;
                    headset.charging = btPeer.mHeadset.charging;
                    headset.bluetoothAddress = btPeer.mHeadset.bluetoothAddress;
                    btPeer.mHeadset = headset;
                    // Runs after the new Headset is in place, so every queued request fails with
                    // arg2 -1 and carries the reset state. It also clears
                    // mClientRequestOutstanding so the next connection starts with an idle queue.
                    emptyReadWriteRequestList(btPeer, null);
                    headset.bonded = btPeer.mBtComm.getBondStatus(headset.bluetoothAddress);
                    break;
                case BluetoothComm.STATE_CONNECTING:
                    btPeer.mHeadset.connected = Headset.ConnectStatus.CONNECTING;
                    break;
                case BluetoothComm.STATE_CONNECTED:
                    btPeer.mHeadset.connected = Headset.ConnectStatus.CONNECTED;
                    break;
                case BluetoothComm.STATE_BONDING:
                    btPeer.mHeadset.connected = Headset.ConnectStatus.CONNECTING;
                    break;
                }
                // Saved only now, so reconnect and serviceRwRequests see NONE only after the reset
                // above is finished.
                btPeer.mBluetoothCommState = message.arg1;
                if (D)
                    Log.d(TAG, "mBluetoothCommState:" + btPeer.mBluetoothCommState);
                sendHsBroadCast(btPeer);
                mBoundClientHandler.update(btPeer);
                break;
            case BluetoothComm.MESSAGE_READ: // data received, length in arg1
                byte[] bytes = (byte[]) message.obj;
                // GnProtocol.parse takes no arguments, so the buffer passed to setupParse is held
                // by GnProtocol between calls, and a single read may yield several frames.
                GnProtocol.setupParse(message.arg1, bytes);
                GnProtocol gnProtocol;
                while ((gnProtocol = GnProtocol.parse()) != null) {
                    // A RemoteException from one frame's handler is caught here, so the remaining
                    // frames in the same buffer are still handled.
                    try {
                        switch (gnProtocol.getAttr()) {
                        case GnProtocol.ATTRIB_EVENT:
                            handleEvent(btPeer, gnProtocol);
                            break;
                        case GnProtocol.ATTRIB_WRITE:
                            handleWrite(btPeer, gnProtocol);
                            break;
                        case GnProtocol.ATTRIB_RESPONSE:
                            handleResponse(btPeer, gnProtocol);
                            break;
                        }
                    } catch (RemoteException e) {
                    }
                }
                break;
            }
        }
    };
    
    /**
     * Sends event frames straight to the link without queuing and without replying to the client.
     * Unlike queued requests, these are written even when the peer is not connected, and whatever
     * BluetoothComm.write does then applies.
     */
    final void clientEventRequest(BtPeer btPeer, Message message) {
        GnProtocol gnProtocol;
        Bundle data;
        byte[] bytes;

        switch (message.what) {
        case JabraServiceConstants.MSG_ANSWERCALL:
            // Call-control commands carry arg1 as their only data byte, which is why their length
            // is 7 while the commands without data use 6.
            gnProtocol = GnProtocol.cmdFactor(GnProtocol.GNP_CC_CMD, GnProtocol.GNP_CC_ANSWER_CALL_CMD, GnProtocol.ATTRIB_EVENT, (byte) 7);
            gnProtocol.setDataByte(0, (byte) message.arg1);
            btPeer.mBtComm.write(gnProtocol.getByte());
            break;
        case JabraServiceConstants.MSG_REJECTCALL:
            gnProtocol = GnProtocol.cmdFactor(GnProtocol.GNP_CC_CMD, GnProtocol.GNP_CC_REJECT_CALL_CMD, GnProtocol.ATTRIB_EVENT, (byte) 7);
            gnProtocol.setDataByte(0, (byte) message.arg1);
            btPeer.mBtComm.write(gnProtocol.getByte());
            break;
        case JabraServiceConstants.MSG_ENDACTIVE:
            gnProtocol = GnProtocol.cmdFactor(GnProtocol.GNP_CC_CMD, GnProtocol.GNP_CC_END_CALL_CMD, GnProtocol.ATTRIB_EVENT, (byte) 7);
            gnProtocol.setDataByte(0, (byte) message.arg1);
            btPeer.mBtComm.write(gnProtocol.getByte());
            break;
        case JabraServiceConstants.MSG_CHANGE_FOCUS:
            btPeer.mBtComm.write(GnProtocol.cmdFactor(GnProtocol.GNP_EHS_CMD, GnProtocol.GNP_EHS_CHANGE_FOCUS, GnProtocol.ATTRIB_EVENT, (byte) 6).getByte());
            break;
        case JabraServiceConstants.MSG_VOL_UP:
            btPeer.mBtComm.write(GnProtocol.cmdFactor(GnProtocol.GNP_EHS_CMD, GnProtocol.GNP_EHS_VOL_UP, GnProtocol.ATTRIB_EVENT, (byte) 6).getByte());
            break;
        case JabraServiceConstants.MSG_VOL_DOWN:
            btPeer.mBtComm.write(GnProtocol.cmdFactor(GnProtocol.GNP_EHS_CMD, GnProtocol.GNP_EHS_VOL_DOWN, GnProtocol.ATTRIB_EVENT, (byte) 6).getByte());
            break;
        case JabraServiceConstants.MSG_FLASH:
            gnProtocol = GnProtocol.cmdFactor(GnProtocol.GNP_CC_CMD, GnProtocol.GNP_CC_FLASH_CMD, GnProtocol.ATTRIB_EVENT, (byte) 7);
            gnProtocol.setDataByte(0, (byte) message.arg1);
            btPeer.mBtComm.write(gnProtocol.getByte());
            break;
        case JabraServiceConstants.MSG_POWEROFF_HEADSET:
            btPeer.mBtComm.write(GnProtocol.cmdFactor(GnProtocol.GNP_BT_PROD_TEST, GnProtocol.GNP_BT_PROD_TEST_POWER_OFF_CMD, GnProtocol.ATTRIB_EVENT, (byte) 6).getByte());
            break;
        case JabraServiceConstants.MSG_STARTPAIR_HEADSET:
            btPeer.mBtComm.write(GnProtocol.cmdFactor(GnProtocol.GNP_DEVICE_CMD, GnProtocol.GNP_DEVICE_SET_PAIRING_COMMAND, GnProtocol.ATTRIB_EVENT, (byte) 6).getByte());
            break;
        case JabraServiceConstants.MSG_WRITE_OTA:
        	// OTA data goes to the link as the raw bytes from the bundle, with no GnProtocol
        	// framing.
        	btPeer.mBtComm.write(message.getData().getByteArray(JabraServiceConstants.KEY_OTA_DATA));
        	break;
        case JabraServiceConstants.MSG_RESOUND_EVENT:
        	
            data = message.getData();
            bytes = data.getByteArray(JabraServiceConstants.KEY_RESOUND_DATA);
            // A missing payload becomes an empty array, so the frame length is payload plus 6. A
            // 4-byte payload gives length 10, and an empty one gives 6.
            if (bytes == null)
            	bytes = new byte[0];
            gnProtocol = GnProtocol.cmdFactor(GnProtocol.ADDR_BASE, GnProtocol.GNP_TRANSPARENT_CMD, GnProtocol.GNP_TRANSPARENT_RESOUND, GnProtocol.ATTRIB_EVENT, (byte) (bytes.length + 6));
            gnProtocol.setDataByte(0, bytes);
            btPeer.mBtComm.write(gnProtocol.getByte());

            break;
        case JabraServiceConstants.MSG_TRANSPARENT_EVENT:
        	
            data = message.getData();
            bytes = data.getByteArray(JabraServiceConstants.KEY_TRANSPARENT_DATA_02);
            if (bytes == null)
            	bytes = new byte[0];
            gnProtocol = GnProtocol.cmdFactor(GnProtocol.GNP_TRANSPARENT_CMD, GnProtocol.GNP_TRANSPARENT_02, GnProtocol.ATTRIB_EVENT, (byte) (bytes.length + 6));
            gnProtocol.setDataByte(0, bytes);
            btPeer.mBtComm.write(gnProtocol.getByte());

            break;
        }
    }

    /**
     * Builds one read frame and queues it through serviceRwRequests. seq is 0 for a direct client
     * read and from 1 to 5 inside a MSG_GET_CONFIG burst; handleResponse uses it to suppress
     * per-item replies.
     */
    final void clientReadRequest(BtPeer btPeer, Message message, int seq) {
        GnProtocol gnProtocol;
        // The ident command is the default, used as is by the version and PID reads; the other
        // cases replace it.
        int cmd = GnProtocol.GNP_IDENT_CMD;
        int subCmd = 59;
        RwReq rwRequest = new RwReq(this);

        rwRequest.msg = message.what;
        rwRequest.seq = seq;
        rwRequest.replyTo = message.replyTo;
        switch (message.what) {
        case JabraServiceConstants.MSG_GET_IDENT_VERSION: // version
            subCmd = GnProtocol.GNP_IDENT_VERSION;
            break;
        case JabraServiceConstants.MSG_GET_CONFIG_SOUNDMODE: // sound mode config
            cmd = GnProtocol.GNP_CONFIG_CMD;
            subCmd = GnProtocol.GNP_CONFIG_EQUALIZER;
            break;
        case JabraServiceConstants.MSG_GET_CONFIG_INTELLITONE: // intellitone
            cmd = GnProtocol.GNP_CONFIG_CMD;
            subCmd = GnProtocol.GNP_CONFIG_INTELLITONE_LEVEL;
            break;
        case JabraServiceConstants.MSG_GET_CONFIG_MUTE_REMINDER: // mute reminder
            cmd = GnProtocol.GNP_CONFIG_CMD;
            subCmd = GnProtocol.GNP_CONFIG_MUTE_REMINDER_INTERVAL;
            break;
        case JabraServiceConstants.MSG_GET_CONFIG_PANIC:
            cmd = GnProtocol.GNP_CONFIG_CMD;
            subCmd = GnProtocol.GNP_CONFIG_PANIC;
            break;
        case JabraServiceConstants.MSG_GET_IDENT_PID: // pid
            subCmd = GnProtocol.GNP_IDENT_GET_PID;
            break;
        case JabraServiceConstants.MSG_GET_BATTERY_STATUS: // battery
            subCmd = GnProtocol.GNP_STATUS_HS_BATTERY;
            cmd = GnProtocol.GNP_STATUS_CMD;
            break;
        case JabraServiceConstants.MSG_GET_CONFIG_ANC_GAIN: // active noise cancellation
            cmd = GnProtocol.GNP_CONFIG_CMD;
            subCmd = GnProtocol.GNP_CONFIG_ANC_GAIN;
            break;
        case JabraServiceConstants.MSG_GET_CONFIG_BUSYLIGHT: // busylight
            cmd = GnProtocol.GNP_CONFIG_CMD;
            subCmd = GnProtocol.GNP_CONFIG_BUSYLIGHT;
            break;
            
        case JabraServiceConstants.MSG_GET_CONFIG_VOICEPROMPTS: // voice prompts
            cmd = GnProtocol.GNP_CONFIG_CMD;
            subCmd = GnProtocol.GNP_CONFIG_HS_VOICE_PROMPTS;
            break;
            
        case JabraServiceConstants.MSG_GET_CONFIG_MOTION_SENOR: // motion sensor settings
            cmd = GnProtocol.GNP_CONFIG_CMD;
            subCmd = GnProtocol.GNP_CONFIG_HS_MOTION_SENSOR;
            // Only the motion-sensor read carries a data byte: -1, sent as 0xFF, giving length 7,
            // so its frame is built here and not at the end.
            gnProtocol = GnProtocol.cmdFactor((byte) cmd, (byte) subCmd, GnProtocol.ATTRIB_READ, (byte) 7);
            gnProtocol.setDataByte(0, (byte)-1);
            rwRequest.gnProtocol = gnProtocol;
            break;
            
        case JabraServiceConstants.MSG_GET_CONFIG_AUTO_REJECT_BG_WAITING: // auto reject when busy/waiting
            cmd = GnProtocol.GNP_CONFIG_CMD;
            subCmd = GnProtocol.GNP_CONFIG_AUTO_REJECT_BG_WAITING;
            break;
        case JabraServiceConstants.MSG_RESOUND_READ:
            Bundle data = message.getData();
            byte[] bytes = data.getByteArray(JabraServiceConstants.KEY_RESOUND_DATA);
            if (bytes == null)
            	bytes = new byte[0];
            // The transparent read is queued here and returns early, since its frame needs the
            // payload and the address form of cmdFactor.
            gnProtocol = GnProtocol.cmdFactor(GnProtocol.ADDR_BASE, GnProtocol.GNP_TRANSPARENT_CMD, GnProtocol.GNP_TRANSPARENT_RESOUND, GnProtocol.ATTRIB_READ, (byte) (bytes.length + 6));
            gnProtocol.setDataByte(0, bytes);
            rwRequest.gnProtocol = gnProtocol;
            serviceRwRequests(btPeer, rwRequest);
            return;
        
        // An unknown read gets only a log line, with no client reply and nothing queued.
        default:
            if (D)
                Log.d(TAG, "unknown clientGetRequest" + message.what);
            return;
        }

        // Other reads carry no data, so the frame length is 6.
        if (rwRequest.gnProtocol == null)
            rwRequest.gnProtocol = GnProtocol.cmdFactor((byte) cmd, (byte) subCmd, GnProtocol.ATTRIB_READ, (byte) 6);

        serviceRwRequests(btPeer, rwRequest);
    }

    /**
     * Builds a write frame, updates the local Headset copy at once (before any ACK arrives), and
     * queues the frame with seq 0. The ACK or NACK later decides the client reply in
     * handleResponse.
     */
    final void clientWriteRequest(BtPeer btPeer, Message message) {

        Bundle bundle = message.getData();
        GnProtocol gnProtocol;
        RwReq rwRequest;
        byte[] bytes;

        switch (message.what) {
        case JabraServiceConstants.MSG_SET_CONFIG_SOUNDMODE:
            Headset headset = (Headset) bundle.getSerializable(JabraServiceConstants.KEY_HEADSET);
            // Frame length is the band count plus 7: six, one count byte and one byte per band.
            // With 3 bands the length is 10, and data bytes 0 to 3 are the count and bands 1 to 3.
            gnProtocol = GnProtocol.cmdFactor(GnProtocol.GNP_CONFIG_CMD, GnProtocol.GNP_CONFIG_EQUALIZER, GnProtocol.ATTRIB_WRITE, (byte) (headset.soundModeNumberParam + 6 + 1/*number of params*/));
            // A count of 1 means a single sound mode value, not one EQ band, so soundMode is sent
            // in data byte 1.
            if (headset.soundModeNumberParam == 1) {
                gnProtocol.setDataByte(1, (byte) headset.soundMode);
                btPeer.mHeadset.soundMode = headset.soundMode;
            } else {
                // Cases fall through from the highest band down, so a count of N fills data bytes
                // N down to 1 with bands N to 1. A count of 0 sends only the count byte.
                switch (headset.soundModeNumberParam) {
                case 0:
                    break;
                case 1:
                    gnProtocol.setDataByte(1, (byte) headset.soundModeEqBand1);
                    btPeer.mHeadset.soundModeEqBand1 = headset.soundModeEqBand1;
                    break;
                case 7:
                    gnProtocol.setDataByte(7, (byte) headset.soundModeEqBand7);
                    btPeer.mHeadset.soundModeEqBand7 = headset.soundModeEqBand7;
                case 6: //fall through
                    gnProtocol.setDataByte(6, (byte) headset.soundModeEqBand6);
                    btPeer.mHeadset.soundModeEqBand6 = headset.soundModeEqBand6;
                case 5: //fall through
                    gnProtocol.setDataByte(5, (byte) headset.soundModeEqBand5);
                    btPeer.mHeadset.soundModeEqBand5 = headset.soundModeEqBand5;
                case 4: //fall through
                    gnProtocol.setDataByte(4, (byte) headset.soundModeEqBand4);
                    btPeer.mHeadset.soundModeEqBand4 = headset.soundModeEqBand4;
                case 3: //fall through
                    gnProtocol.setDataByte(3, (byte) headset.soundModeEqBand3);
                    btPeer.mHeadset.soundModeEqBand3 = headset.soundModeEqBand3;
                case 2: //fall through
                    gnProtocol.setDataByte(2, (byte) headset.soundModeEqBand2);
                    btPeer.mHeadset.soundModeEqBand2 = headset.soundModeEqBand2;
                    gnProtocol.setDataByte(1, (byte) headset.soundModeEqBand1);
                    btPeer.mHeadset.soundModeEqBand1 = headset.soundModeEqBand1;
                    break;
                default:
                    // A count outside 0 to 7 is refused with result -2 and nothing is sent.
                    handleMessageReply(message, -2);
                    return;
                }
            }
            gnProtocol.setDataByte(0, (byte) headset.soundModeNumberParam);//attrib 0 is param
            break;
        case JabraServiceConstants.MSG_SET_CONFIG_INTELLITONE:
            gnProtocol = GnProtocol.cmdFactor(GnProtocol.GNP_CONFIG_CMD, GnProtocol.GNP_CONFIG_INTELLITONE_LEVEL, GnProtocol.ATTRIB_WRITE, (byte) 7);
            gnProtocol.setDataByte(0, (byte) message.arg1);
            btPeer.mHeadset.intelliTone = message.arg1;
            break;
        case JabraServiceConstants.MSG_SET_CONFIG_MUTE_REMINDER:
            gnProtocol = GnProtocol.cmdFactor(GnProtocol.GNP_CONFIG_CMD, GnProtocol.GNP_CONFIG_MUTE_REMINDER_INTERVAL, GnProtocol.ATTRIB_WRITE, (byte) 7);
            gnProtocol.setDataByte(0, (byte) message.arg1);
            btPeer.mHeadset.muteReminder = message.arg1;
            break;
        case JabraServiceConstants.MSG_SET_CONFIG_PANIC:
            // Panic writes return with no frame and no reply to the client.
            if (D)
                Log.d(TAG, "Not implemeted yet!!" + message.what);
            return;
        case JabraServiceConstants.MSG_SET_CONFIG_ANC_GAIN:
            gnProtocol = GnProtocol.cmdFactor(GnProtocol.GNP_CONFIG_CMD, GnProtocol.GNP_CONFIG_ANC_GAIN, GnProtocol.ATTRIB_WRITE, (byte) 7);
            gnProtocol.setDataByte(0, (byte) message.arg1);
            btPeer.mHeadset.activeNoiseCancellationGain = message.arg1;
            break;
        case JabraServiceConstants.MSG_SET_CONFIG_BUSYLIGHT:
            gnProtocol = GnProtocol.cmdFactor(GnProtocol.GNP_CONFIG_CMD, GnProtocol.GNP_CONFIG_BUSYLIGHT, GnProtocol.ATTRIB_WRITE, (byte) 7);
            gnProtocol.setDataByte(0, (byte) message.arg1);
            btPeer.mHeadset.busylight = message.arg1;
            break;
        case JabraServiceConstants.MSG_SET_CONFIG_VOICEPROMPTS:
            gnProtocol = GnProtocol.cmdFactor(GnProtocol.GNP_CONFIG_CMD, GnProtocol.GNP_CONFIG_HS_VOICE_PROMPTS, GnProtocol.ATTRIB_WRITE, (byte) 7);
            gnProtocol.setDataByte(0, (byte) message.arg1);
            btPeer.mHeadset.voiceprompts = message.arg1;
            break;
            
        case JabraServiceConstants.MSG_SET_CONFIG_MOTION_SENSOR:
            // arg1 selects the settings to change, arg2 holds their new values
            gnProtocol = GnProtocol.cmdFactor(GnProtocol.GNP_CONFIG_CMD, GnProtocol.GNP_CONFIG_HS_MOTION_SENSOR, GnProtocol.ATTRIB_WRITE, (byte) 8);
            gnProtocol.setDataByte(0, (byte) message.arg1);
            gnProtocol.setDataByte(1, (byte) message.arg2);
            // Each arg1 bit picks a setting and the same arg2 bit gives its value; unpicked
            // settings keep their cached values. With arg1 5 and arg2 4, answer-call becomes 0,
            // eco mode is unchanged and environmental mode becomes 1.
            btPeer.mHeadset.motionsensorAnswercall = (message.arg1 & 1) != 0 ? ((message.arg2 & 1) != 0 ? 1: 0):(btPeer.mHeadset.motionsensorAnswercall);
            btPeer.mHeadset.motionsensorEcoMode = (message.arg1 & 2) != 0 ? ((message.arg2 & 2) != 0 ? 1: 0):(btPeer.mHeadset.motionsensorEcoMode);
            btPeer.mHeadset.motionsensorEnvironmentalMode= (message.arg1 & 4) != 0 ? ((message.arg2 & 4) != 0 ? 1: 0):(btPeer.mHeadset.motionsensorEnvironmentalMode);
            break;
            
        case JabraServiceConstants.MSG_SET_CONFIG_AUTO_REJECT_BG_WAITING:
            gnProtocol = GnProtocol.cmdFactor(GnProtocol.GNP_CONFIG_CMD, GnProtocol.GNP_CONFIG_AUTO_REJECT_BG_WAITING, GnProtocol.ATTRIB_WRITE, (byte) 7);
            gnProtocol.setDataByte(0, (byte) message.arg1);
            btPeer.mHeadset.autoRejectBgWaiting = message.arg1;
            break;
            
        case JabraServiceConstants.MSG_REGISTER_MMIFOCUS:
            // The service constant in arg1 is split back into the button and event bytes the
            // headset uses. The client becomes the focus owner only when handleResponse sees the
            // ACK.
            gnProtocol = GnProtocol.cmdFactor(GnProtocol.GNP_MMI_CMD, GnProtocol.GNP_MMI_CMD_GET_FOCUS, GnProtocol.ATTRIB_WRITE, (byte) 8);
            gnProtocol.setDataByte(0, serviceConstantToButton((byte) message.arg1));
            gnProtocol.setDataByte(1, serviceConstantToEvent((byte) message.arg1));
            break;
        case JabraServiceConstants.MSG_DEREGISTER_MMIFOCUS:
            gnProtocol = GnProtocol.cmdFactor(GnProtocol.GNP_MMI_CMD, GnProtocol.GNP_MMI_CMD_RELEASE_FOCUS, GnProtocol.ATTRIB_WRITE, (byte) 8);
            gnProtocol.setDataByte(0, serviceConstantToButton((byte) message.arg1));
            gnProtocol.setDataByte(1, serviceConstantToEvent((byte) message.arg1));
            break;
        case JabraServiceConstants.MSG_START_OTA:
        	// Starting OTA sends no data bytes, so the length is 6.
        	gnProtocol = GnProtocol.cmdFactor(GnProtocol.GNP_FWU_CMD, GnProtocol.GNP_FWU_START_OTA, GnProtocol.ATTRIB_WRITE, (byte) 6);
        	
        	break;
        // Transparent writes return early because their frames depend on the payload; otherwise
        // they are queued exactly like the common tail below.
        case JabraServiceConstants.MSG_RESOUND_WRITE:
            bundle = message.getData();
            bytes = bundle.getByteArray(JabraServiceConstants.KEY_RESOUND_DATA);
            if (bytes == null)
            	bytes = new byte[0];
            gnProtocol = GnProtocol.cmdFactor(GnProtocol.ADDR_BASE, GnProtocol.GNP_TRANSPARENT_CMD, GnProtocol.GNP_TRANSPARENT_RESOUND, GnProtocol.ATTRIB_WRITE, (byte) (bytes.length + 6));
            gnProtocol.setDataByte(0, bytes);
            rwRequest = new RwReq(this);

            rwRequest.msg = message.what;
            rwRequest.seq = 0;
            rwRequest.gnProtocol = gnProtocol;
            rwRequest.replyTo = message.replyTo;
            serviceRwRequests(btPeer, rwRequest);
            return;
        case JabraServiceConstants.MSG_TRANSPARENT_WRITE:
            bundle = message.getData();
            bytes = bundle.getByteArray(JabraServiceConstants.KEY_TRANSPARENT_DATA_02);
            if (bytes == null)
            	bytes = new byte[0];
            gnProtocol = GnProtocol.cmdFactor(GnProtocol.GNP_TRANSPARENT_CMD, GnProtocol.GNP_TRANSPARENT_02, GnProtocol.ATTRIB_WRITE, (byte) (bytes.length + 6));
            gnProtocol.setDataByte(0, bytes);
            rwRequest = new RwReq(this);

            rwRequest.msg = message.what;
            rwRequest.seq = 0;
            rwRequest.gnProtocol = gnProtocol;
            rwRequest.replyTo = message.replyTo;
            serviceRwRequests(btPeer, rwRequest);
            return;

        default:
            if (D)
                Log.d(TAG, "unknown write request:" + message.what);
            return;
        }
        // Shared tail for fixed-format writes: seq 0 means the client gets its own reply when the
        // answer comes.
        rwRequest = new RwReq(this);
        rwRequest.msg = message.what;
        rwRequest.seq = 0;
        rwRequest.gnProtocol = gnProtocol;
        rwRequest.replyTo = message.replyTo;
        serviceRwRequests(btPeer, rwRequest);
    }

    /**
     * Sends the disconnect event only while the link is CONNECTED; in any other state the call
     * does nothing. The local comm state is not changed here and only follows later state
     * messages.
     */
    final void disconnect(BtPeer btPeer) {
        GnProtocol gnProtocol;

        gnProtocol = GnProtocol.cmdFactor(GnProtocol.GNP_EHS_CMD, GnProtocol.GNP_EHS_DISCONNECT, GnProtocol.ATTRIB_EVENT, (byte) 6);
        if (btPeer.mBluetoothCommState == BluetoothComm.STATE_CONNECTED) {
            btPeer.mBtComm.write(gnProtocol.getByte());
        }
    }

    /**
     * Fails every queued request with result -1 and empties the queue. When rwReqRef is given,
     * that request, which was never queued, is answered first. The loop ends through the
     * NoSuchElementException of removeFirst on the empty list, which also clears the outstanding
     * flag.
     */
    final void emptyReadWriteRequestList(BtPeer btPeer, RwReq rwReqRef) {
        RwReq rwReq = rwReqRef;

        try {
            do {
                if (rwReq == null)
                    rwReq = (RwReq) btPeer.mRWReqList.removeFirst();
                if (rwReq.replyTo != null) {
                    // The reply code is the request code plus 1, with arg2 -1 meaning the request
                    // could not be sent.
                    Message message = Message.obtain(null, rwReq.msg + 1, 0, -1);
                    try {
                        replyUsingReplyTo(rwReq.replyTo, message, null, btPeer);
                    } catch (RemoteException e) {
                    }
                }
                rwReq = (RwReq) btPeer.mRWReqList.removeFirst();
            } while (true);
        } catch (NoSuchElementException ex) {
            btPeer.mClientRequestOutstanding = false;
        }
    }

    /**
     * Returns true only when the client has a registered messenger for this data and send did not
     * throw. A send failure propagates as RemoteException to the caller.
     */
    private boolean forwardResoundData(BoundClientHandler.BoundClient client, GnProtocol gnProtocol, int what, int arg1) throws RemoteException {
        boolean retVal = false;

        if (client != null && client.mResoundClient != null) {
            int arg = 0;
            Message message = Message.obtain(null, what, arg1, arg);
            Bundle b = new Bundle();
            b.putByteArray(JabraServiceConstants.KEY_RESOUND_DATA, gnProtocol.getData());
            message.setData(b);
            client.mResoundClient.send(message);
            if (D) Log.d(TAG, "Forward Resound data, arg1:" + message.arg1 + ", bytes: " + gnProtocol.getData().length);
            retVal = true;
        }
        return retVal;
    }
    /**
     * Sends received transparent data to the peer's transparent client with arg1
     * MSG_TRANSPARENT_EVENT. A send failure is only printed, and with no such client the data is
     * dropped.
     */
    private void forwardTransparent(BtPeer btPeer, GnProtocol gnProtocol) {
        BoundClientHandler.BoundClient client = BoundClientHandler.transparentClient(btPeer);

        if (client != null) {
            Message message = Message.obtain(null, JabraServiceConstants.MSG_TRANSPARENT_DATA, JabraServiceConstants.MSG_TRANSPARENT_EVENT, 0);
            Bundle b = new Bundle();
            b.putByteArray(JabraServiceConstants.KEY_TRANSPARENT_DATA_02, gnProtocol.getData());
            message.setData(b);
            try {
                client.mTransparentClient.send(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            if (D) Log.d(TAG, "Forward transparent data, arg1:" + message.arg1 + ", bytes: " + gnProtocol.getData().length);
        }
    }
    /**
     * Handles frames the headset sends on its own: call state, caller id, hook and focus changes,
     * button presses, app launch, battery and transparent data. State changes update the Headset
     * copy, then the broadcast and client update.
     */
    final void handleEvent(BtPeer btPeer, GnProtocol gnProtocol) throws RemoteException {
        Message message;
        BoundClientHandler.BoundClient client;
        Bundle bundle;

        switch (gnProtocol.getCmd()) {

        case GnProtocol.GNP_EHS_CMD:
            if (D) Log.d(TAG, "GNP_EHS_CMD, subCmd: " + gnProtocol.getSubCmd());

            switch (gnProtocol.getSubCmd()) {

            case GnProtocol.GNP_EHS_CALLSTATUS: // phone status
                // Data byte 0 tells whether the status is for the local mobile or the remote
                // phone, and byte 1 is the status itself.
                if (gnProtocol.getDataByte((byte) 0) == GnProtocol.GNP_EHS_LOCALMOBILE)
                    btPeer.mHeadset.callStatus = gnProtocol.getDataByte((byte) 1);
                else
                    btPeer.mHeadset.callStatusRemote = gnProtocol.getDataByte((byte) 1);
                // bit 2 is set while a call is waiting
                if ((btPeer.mHeadset.callStatusRemote & GnProtocol.GNP_EHS_CALLSTATUS_WAITING) != 0 && mPrefs.getBoolean(Preferences.JABRA_SHOW_NUMBER_NOTIFY, false))
                    showWaitingCallNotification(getString(R.string.incoming_call), (btPeer.mHeadset.callCallerIdRemote));
                // When the remote phone has no waiting call, its caller id and the notification
                // are cleared. The local caller id is cleared the same way from the local status.
                if ((btPeer.mHeadset.callStatusRemote & GnProtocol.GNP_EHS_CALLSTATUS_WAITING) == 0) {
                    btPeer.mHeadset.callCallerIdRemote = "";
                    clearWaitingCallNotification();
                }
                if ((btPeer.mHeadset.callStatus & GnProtocol.GNP_EHS_CALLSTATUS_WAITING) == 0) {
                    btPeer.mHeadset.callCallerId = "";
                }
                btPeer.mHeadset.callStatusSupport = Headset.Supported.YES;
                sendHsBroadCast(btPeer);
                mBoundClientHandler.update(btPeer);
                break;

            // The caller id string starts at data byte 1. The notification is shown again here
            // because the number may arrive after the waiting status.
            case GnProtocol.GNP_EHS_CALLER_ID: // caller id
                if (gnProtocol.getDataByte((byte) 0) == GnProtocol.GNP_EHS_LOCALMOBILE)
                    btPeer.mHeadset.callCallerId = gnProtocol.getDataString(1);
                else
                    btPeer.mHeadset.callCallerIdRemote = gnProtocol.getDataString(1);
                sendHsBroadCast(btPeer);
                mBoundClientHandler.update(btPeer);
                if ((btPeer.mHeadset.callStatusRemote & GnProtocol.GNP_EHS_CALLSTATUS_WAITING) != 0 && mPrefs.getBoolean(Preferences.JABRA_SHOW_NUMBER_NOTIFY, false)) {
                    showWaitingCallNotification(getString(R.string.incoming_call), btPeer.mHeadset.callCallerIdRemote);
                }
                break;

            case GnProtocol.GNP_EHS_HOOK_PLUGGED:
            case GnProtocol.GNP_EHS_HOOK_UNPLUGGED:
                // Both sub commands share this path; only the sub command code decides between
                // connected and not connected, and data byte 0 gives the remote device type.
                btPeer.mHeadset.connectedRemote = gnProtocol.getSubCmd() == GnProtocol.GNP_EHS_HOOK_PLUGGED ? Headset.ConnectStatus.CONNECTED : Headset.ConnectStatus.NOTCONNECTED;
                
                btPeer.mHeadset.deviceTypeRemote = gnProtocol.getDataByte((byte)0);
                if (D) Log.d(TAG, "Remote type is: " + gnProtocol.getDataByte((byte)0));
                
                sendHsBroadCast(btPeer);
                mBoundClientHandler.update(btPeer);
                break;
                
            case GnProtocol.GNP_EHS_SET_FOCUS:
                // Data byte 0 names the phone that now holds focus.
                btPeer.mHeadset.targetPhone = gnProtocol.getDataByte((byte)0);
                sendHsBroadCast(btPeer);
                mBoundClientHandler.update(btPeer);
                break;
            }
            break;
        case GnProtocol.GNP_MMI_CMD:
            switch (gnProtocol.getSubCmd()) {
            case GnProtocol.GNP_MMI_CMD_BUTTON_EVENT: // button event
                // A pair with no table entry gives null. The event then goes nowhere, even when a
                // client holds focus.
                Integer serviceEvent = buttonEventToserviceConstant(gnProtocol.getDataByte((byte) 0),
                        gnProtocol.getDataByte((byte) 1));
                client = BoundClientHandler.clientFromMmiEvent(btPeer, serviceEvent);
                if (D)
                    Log.d(TAG, "GNP_MMI_CMD_BUTTON_EVENT: " + gnProtocol.getDataByte((byte) 0) + ", "
                            + gnProtocol.getDataByte((byte) 1) + ", " + serviceEvent);
                if (serviceEvent != null && client != null) {
                    // arg1 carries the service button constant, and the Headset copy goes in the
                    // bundle.
                    message = Message.obtain(null, JabraServiceConstants.MSG_BUTTON_EVENT, serviceEvent.intValue(), 0);
                    bundle = new Bundle();
                    bundle.putSerializable(JabraServiceConstants.KEY_HEADSET, btPeer.mHeadset);
                    message.setData(bundle);
                    client.mClientMMIFocusOwner.send(message);
                }
                break;
            case GnProtocol.GNP_MMI_CMD_APP_LAUNCH: // launch app by package name
                // The package name is the whole data string from byte 0, and one name is replaced
                // by another before the lookup.
                String packageName = gnProtocol.getDataString(0);
                if (packageName.equals("com.jabra.sound.free"))
                  packageName = "com.jabra.sound";
                
                // With no launch intent for the package this is null, and startActivity then
                // throws; the catch turns any launch failure into a log line.
                Intent applicationIntent = getPackageManager().getLaunchIntentForPackage(packageName);
                try {
                    startActivity(applicationIntent);
                } catch(Exception exc) {
                    if (D) Log.d(TAG, "failed to launch: " + packageName + "." + exc); 
                }
                break;
            }
            break;
        case GnProtocol.GNP_STATUS_CMD:
            switch (gnProtocol.getSubCmd()) {
            case GnProtocol.GNP_STATUS_HS_BATTERY:
                // Data byte 1 is the percent and byte 0 holds the flags, decoded the same way as
                // the MSG_GET_BATTERY_STATUS reply.
                btPeer.mHeadset.batteryPercent = gnProtocol.getDataByte((byte) 1);
                /*
                 * xxxx.xxx1 The battery is charging. xxxx.xx1x The battery is
                 * almost empty. When this bit is set to 1 it means that the
                 * battery is almost empty.
                 */
                btPeer.mHeadset.charging = (gnProtocol.getDataByte((byte) 0) & 1) != 0;
                // A flags byte of 3 gives charging and critical; a flags byte of 2 gives critical
                // only.
                btPeer.mHeadset.batteryCritical = (gnProtocol.getDataByte((byte) 0) & 2) != 0;
                sendHsBroadCast(btPeer);
                mBoundClientHandler.update(btPeer);
                break;
            }
            break;
        case GnProtocol.GNP_TRANSPARENT_CMD:
        	
        	// RESOUND data goes to that client with arg1 MSG_RESOUND_DATA_EVENT. Every other
        	// transparent sub command goes to the transparent client.
        	if (gnProtocol.getSubCmd() == GnProtocol.GNP_TRANSPARENT_RESOUND) {
        		forwardResoundData(BoundClientHandler.resoundClient(btPeer), gnProtocol, JabraServiceConstants.MSG_RESOUND_DATA, JabraServiceConstants.MSG_RESOUND_DATA_EVENT);
        		break;
        	}
        	forwardTransparent(btPeer, gnProtocol);
        	break;
        }
    }

    /**
     * Replies with no bundle; the request code plus 1 is the reply code.
     */
    final void handleMessageReply(Message request, int result ) {
    	
    	handleMessageReply(request, null, result);
    }
    
    /**
     * Looks up the key format used by buttonEvent; for example button 3 and event 1 look up "31".
     */
    private static Integer buttonEventToserviceConstant(byte button, byte state) {
        Integer retVal = buttonEvent.get(Byte.toString(button) + Byte.toString(state));
        return retVal;
    }

    /**
     * Cancels by the fixed notification id, so it is harmless to call when no notification is
     * shown.
     */
    private void clearWaitingCallNotification() {
        NotificationManager mNotificationManager;
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(CALL_ID_NOTIFICATION);
    }
    
    /**
     * Does nothing when the request has no replyTo. Otherwise the result goes in arg2: 0 for
     * success, -1 for no peer or no replyTo, -2 for an invalid or unsupported request.
     */
    final void handleMessageReply(Message request, Bundle bundle, int result ) {
    	
    	if (request.replyTo != null) { 

            Message reply = Message.obtain(null, request.what + 1, 0, result );

            if (bundle != null)
            	reply.setData(bundle);
            try {
                request.replyTo.send(reply);
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
    	}
    }

    /**
     * Marks the feature behind a refused read as unsupported in the Headset copy. Write requests
     * and other codes fall to default and get no reply here.
     */
    private void handleNack(BtPeer btPeer, GnProtocol gnProtocol, RwReq rwReq) throws RemoteException {

        Message message;
        switch (rwReq.msg) {

        case JabraServiceConstants.MSG_GET_IDENT_VERSION:
            btPeer.mHeadset.versionSupport = Headset.Supported.NO;
            break;

        case JabraServiceConstants.MSG_GET_CONFIG_SOUNDMODE:
            btPeer.mHeadset.soundModeSupport = Headset.Supported.NO;
            break;

        case JabraServiceConstants.MSG_GET_CONFIG_INTELLITONE:
            btPeer.mHeadset.intellitoneSupport = Headset.Supported.NO;
            break;

        case JabraServiceConstants.MSG_GET_CONFIG_MUTE_REMINDER:
            btPeer.mHeadset.muteReminderSupport = Headset.Supported.NO;
            break;

        case JabraServiceConstants.MSG_GET_CONFIG_ANC_GAIN:
            btPeer.mHeadset.activeNoiseCancellationSupport = Headset.Supported.NO;
            break;

        case JabraServiceConstants.MSG_GET_IDENT_PID:
            btPeer.mHeadset.pidSupport = Headset.Supported.NO;
            break;

        case JabraServiceConstants.MSG_GET_CONFIG_BUSYLIGHT:
            btPeer.mHeadset.busylightSupport = Headset.Supported.NO;
            break;

        case JabraServiceConstants.MSG_GET_CONFIG_VOICEPROMPTS:
            btPeer.mHeadset.voicepromptsSupport = Headset.Supported.NO;
            break;

        case JabraServiceConstants.MSG_GET_CONFIG_MOTION_SENOR:
            btPeer.mHeadset.motionsensorSupport = Headset.Supported.NO;
            break;

        case JabraServiceConstants.MSG_GET_CONFIG_AUTO_REJECT_BG_WAITING:
            btPeer.mHeadset.autoRejectBgWaitingSupport = Headset.Supported.NO;
            break;
        
        default:
            if (D)
                Log.d(TAG, "clientGetRequestResponse" + rwReq.msg);
            return;
        }
        // A refused read replies with -2, but only outside a burst; inside a burst the single
        // MSG_GET_CONFIG_REPLY at seq 1 reports the final state.
        message = Message.obtain(null, rwReq.msg + 1, 0, -2);
        if (rwReq.seq == 0)
            replyUsingReplyTo(rwReq.replyTo, message, null, btPeer);
    }

    /**
     * Matches an answer against the head of the queue, which is the only request on the wire. An
     * ACK finishes a write; a response with the same command, sub command and sequence finishes a
     * read; a NACK marks the feature unsupported. The request is then dequeued and the next one is
     * sent.
     */
    final void handleResponse(BtPeer btPeer, GnProtocol gnProtocol) throws RemoteException {
        Message message;
        Bundle bundle;
        RwReq rwReq;
        String s;
        int i;

        // An answer with an empty queue belongs to no request and is logged and dropped, leaving
        // the queue state unchanged.
        try {
            rwReq = (RwReq) btPeer.mRWReqList.getFirst();
        } catch (NoSuchElementException ex) {
            ex.printStackTrace();
            if (D)
                Log.d(TAG, "Dumping ghost response:" + gnProtocol.toString() + ", from peer:" + btPeer.mHeadset.bluetoothAddress);
            return;
        }

        if (D)
            Log.d(TAG, "handleResponse, req seq is:" + rwReq.seq);
        // An ACK is matched by sequence alone, because its command is the ACK command and not the
        // request's.
        if (gnProtocol.getCmd() == GnProtocol.GNP_ACK_CMD && rwReq.gnProtocol.getSequence() == gnProtocol.getSequence()) {
            message = Message.obtain(null, rwReq.msg + 1, 0, 0);
            if (rwReq.replyTo != null)
                replyUsingReplyTo(rwReq.replyTo, message, null, btPeer);
            // The MMI focus owner is recorded only after the headset accepts the registration.
            if (rwReq.msg == JabraServiceConstants.MSG_REGISTER_MMIFOCUS) {
                BoundClientHandler.BoundClient client = BoundClientHandler.clientFromReplyTo(rwReq.replyTo);

                if (client != null)
                    client.mClientMMIFocusOwner = rwReq.replyTo;
            }
            // Dequeue and clear the flag before serviceRwRequests, so the next queued request is
            // written at once.
            btPeer.mRWReqList.removeFirst();
            btPeer.mClientRequestOutstanding  = false;
            serviceRwRequests(btPeer, null);
            return;
        }
        if (rwReq.gnProtocol.getCmd() == gnProtocol.getCmd()
                && rwReq.gnProtocol.getSubCmd() == gnProtocol.getSubCmd()
                && rwReq.gnProtocol.getSequence() == gnProtocol.getSequence()) {
            switch (rwReq.msg) {
            case JabraServiceConstants.MSG_GET_IDENT_VERSION:
                // Data byte 0 is the string length and the version text follows from byte 1. The
                // same length goes back in arg1 of the reply.
                s = gnProtocol.getDataString(1, gnProtocol.getDataByte((byte) 0));
                bundle = new Bundle();
                bundle.putString(GnProtocol.GNP_IDENT_VERSION_KEY, s);
                btPeer.mHeadset.version = s;
                btPeer.mHeadset.versionSupport = Headset.Supported.YES;
                message = Message.obtain(null, JabraServiceConstants.MSG_GET_IDENT_VERSION_REPLY, gnProtocol.getDataByte((byte) 0), 0);
                message.setData(bundle);
                if (rwReq.seq == 0)
                    replyUsingReplyTo(rwReq.replyTo, message, bundle, btPeer);
                break;

            case JabraServiceConstants.MSG_GET_CONFIG_SOUNDMODE:
                message = Message.obtain(null, JabraServiceConstants.MSG_GET_CONFIG_SOUNDMODE_REPLY, 0, 0);
                btPeer.mHeadset.soundModeSupport = Headset.Supported.YES;
                // Bytes 0 to 2 are min, center and max, byte 3 the count, and band k sits at byte
                // 3 + k. With a count of 3, bands 1 to 3 come from bytes 4 to 6, read through the
                // fall-through below.
                btPeer.mHeadset.soundModeMin = gnProtocol.getDataByte((byte) 0);
                btPeer.mHeadset.soundModeCenter = gnProtocol.getDataByte((byte) 1);
                btPeer.mHeadset.soundModeMax = gnProtocol.getDataByte((byte) 2);
                btPeer.mHeadset.soundModeNumberParam = gnProtocol
                        .getDataByte((byte) 3);
                if (D)
                    Log.d(TAG, "soundmode:" + btPeer.mHeadset.soundModeNumberParam + ", " + gnProtocol.getDataByte((byte) 4));
                if (btPeer.mHeadset.soundModeNumberParam == 1)
                    btPeer.mHeadset.soundMode = gnProtocol.getDataByte((byte) 4);
                else
                    switch (btPeer.mHeadset.soundModeNumberParam) {
                    case 7:
                        btPeer.mHeadset.soundModeEqBand7 = gnProtocol.getDataByte((byte) 10);
                    case 6:
                        btPeer.mHeadset.soundModeEqBand6 = gnProtocol.getDataByte((byte) 9);
                    case 5:
                        btPeer.mHeadset.soundModeEqBand5 = gnProtocol.getDataByte((byte) 8);
                    case 4:
                        btPeer.mHeadset.soundModeEqBand4 = gnProtocol.getDataByte((byte) 7);
                    case 3:
                        btPeer.mHeadset.soundModeEqBand3 = gnProtocol.getDataByte((byte) 6);
                    case 2:
                        btPeer.mHeadset.soundModeEqBand2 = gnProtocol.getDataByte((byte) 5);
                    case 1:
                        btPeer.mHeadset.soundModeEqBand1 = gnProtocol.getDataByte((byte) 4);
                        break;
                    }

                if (rwReq.seq == 0)
                    replyUsingReplyTo(rwReq.replyTo, message, null, btPeer);
                break;
            case JabraServiceConstants.MSG_GET_CONFIG_INTELLITONE: {
                message = Message.obtain(null, JabraServiceConstants.MSG_GET_CONFIG_INTELLITONE_REPLY, gnProtocol.getDataByte((byte) 0), 0);
                btPeer.mHeadset.intelliTone = gnProtocol.getDataByte((byte) 0);
                btPeer.mHeadset.intellitoneSupport = Headset.Supported.YES;
                if (rwReq.seq == 0)
                    replyUsingReplyTo(rwReq.replyTo, message, null, btPeer);
            }
                break;
            case JabraServiceConstants.MSG_GET_CONFIG_MUTE_REMINDER: {
                message = Message.obtain(null, JabraServiceConstants.MSG_GET_CONFIG_MUTE_REMINDER_REPLY, gnProtocol.getDataByte((byte) 0), 0);
                btPeer.mHeadset.muteReminder = gnProtocol.getDataByte((byte) 0);
                btPeer.mHeadset.muteReminderSupport = Headset.Supported.YES;
                if (rwReq.seq == 0)
                    replyUsingReplyTo(rwReq.replyTo, message, null, btPeer);
            }
                break;
            case JabraServiceConstants.MSG_GET_CONFIG_PANIC:
                break;
            // The PID is built from two bytes, low first: bytes 0x34 then 0x12 give 0x1234, or
            // 4660.
            case JabraServiceConstants.MSG_GET_IDENT_PID:
                // pid is little endian, low byte first
                i = (gnProtocol.getDataByte((byte) 0) & 0xFF) + ((gnProtocol.getDataByte((byte) 1) & 0xFF) << 8);
                s = gnProtocol.getDataString(1, 1);
                btPeer.mHeadset.pid = i;
                btPeer.mHeadset.pidSupport = Headset.Supported.YES;
                message = Message.obtain(null, JabraServiceConstants.MSG_GET_IDENT_PID_REPLY, 0, 0);
                // Unlike most reads, this reply is sent even inside a burst, so a burst client
                // also gets a PID reply at seq 1.
                replyUsingReplyTo(rwReq.replyTo, message, null, btPeer);
                break;
            case JabraServiceConstants.MSG_GET_BATTERY_STATUS:
                // Byte 1 is the percent and byte 0 the flags, decoded as in the battery event.
                btPeer.mHeadset.batteryPercent = gnProtocol.getDataByte((byte) 1) ;
                /*
                 * xxxx.xxx1 The battery is charging. xxxx.xx1x The battery is
                 * almost empty. When this bit is set to 1 it means that the
                 * battery is almost empty.
                 */
                btPeer.mHeadset.charging = (gnProtocol.getDataByte((byte) 0) & 1) != 0;
                btPeer.mHeadset.batteryCritical = (gnProtocol.getDataByte((byte) 0) & 2) != 0;
                message = Message.obtain(null, JabraServiceConstants.MSG_GET_BATTERY_STATUS_REPLY, 0, 0);
                replyUsingReplyTo(rwReq.replyTo, message, null, btPeer);
                break;
            case JabraServiceConstants.MSG_GET_CONFIG_ANC_GAIN:
                btPeer.mHeadset.activeNoiseCancellationSupport = Headset.Supported.YES;
                // Bytes 0 to 2 hold min, center and max and byte 3 the current gain, in a
                // different order from the sound mode reply.
                btPeer.mHeadset.activeNoiseCancellationGain = gnProtocol.getDataByte((byte) 3);
                btPeer.mHeadset.activeNoiseCancellationMin = gnProtocol.getDataByte((byte) 0);
                btPeer.mHeadset.activeNoiseCancellationCenter = gnProtocol.getDataByte((byte) 1);
                btPeer.mHeadset.activeNoiseCancellationMax = gnProtocol.getDataByte((byte) 2);
                message = Message.obtain(null, JabraServiceConstants.MSG_GET_CONFIG_ANC_GAIN_REPLY, 0, 0);
                replyUsingReplyTo(rwReq.replyTo, message, null, btPeer);
                break;
            case JabraServiceConstants.MSG_GET_CONFIG_BUSYLIGHT:
                btPeer.mHeadset.busylightSupport = Headset.Supported.YES;
                btPeer.mHeadset.busylight = gnProtocol.getDataByte((byte) 0);
                message = Message.obtain(null, JabraServiceConstants.MSG_GET_CONFIG_BUSYLIGHT_REPLY, 0, 0);
                replyUsingReplyTo(rwReq.replyTo, message, null, btPeer);
                break;
            case JabraServiceConstants.MSG_GET_CONFIG_VOICEPROMPTS:
                btPeer.mHeadset.voicepromptsSupport = Headset.Supported.YES;
                btPeer.mHeadset.voiceprompts = gnProtocol.getDataByte((byte) 0);
                message = Message.obtain(null, JabraServiceConstants.MSG_GET_CONFIG_VOICEPROMPTS_REPLY, 0, 0);
                replyUsingReplyTo(rwReq.replyTo, message, null, btPeer);
                break;
            case JabraServiceConstants.MSG_GET_CONFIG_MOTION_SENOR:
                btPeer.mHeadset.motionsensorSupport = Headset.Supported.YES;
                /*
                 * xxxx.xxx1 HS_HasInCallState_Mask
                 * xxxx.xx1x HS_InMotionState_Mask
                 * xxxx.x1xx HS_EnvironmentVaryingState_Mask
                 */
                btPeer.mHeadset.motionsensorAnswercall = (gnProtocol.getDataByte((byte) 0) & 1) != 0 ? 1 : 0;
                btPeer.mHeadset.motionsensorEcoMode = (gnProtocol.getDataByte((byte) 0) & 2) != 0 ? 1 : 0;
                btPeer.mHeadset.motionsensorEnvironmentalMode = (gnProtocol.getDataByte((byte) 0) & 4) != 0 ? 1 : 0;
                message = Message.obtain(null, JabraServiceConstants.MSG_GET_CONFIG_MOTION_SENSOR_REPLY, 0, 0);
                replyUsingReplyTo(rwReq.replyTo, message, null, btPeer);
                break;
            case JabraServiceConstants.MSG_GET_CONFIG_AUTO_REJECT_BG_WAITING:
                btPeer.mHeadset.autoRejectBgWaitingSupport = Headset.Supported.YES;
                btPeer.mHeadset.autoRejectBgWaiting = gnProtocol.getDataByte((byte) 0) ;
                message = Message.obtain(null, JabraServiceConstants.MSG_GET_CONFIG_AUTO_REJECT_BG_WAITING_REPLY, 0, 0);
                replyUsingReplyTo(rwReq.replyTo, message, null, btPeer);
                break;
            case JabraServiceConstants.MSG_RESOUND_READ:
                bundle = new Bundle();
                // The whole data part goes back unparsed in the bundle.
                bundle.putByteArray(JabraServiceConstants.KEY_RESOUND_DATA, gnProtocol.getData());
                message = Message.obtain(null, JabraServiceConstants.MSG_RESOUND_READ_REPLY, 0, 0);
                if (rwReq.seq == 0)
                    replyUsingReplyTo(rwReq.replyTo, message, bundle, btPeer);
                break;
            
            default:
                if (D)
                    Log.d(TAG, "unknown clientGetRequestResponse" + rwReq.msg);
                return;
            }
        } 
        else
            if (D)
                Log.d(TAG, "Unexpected response from device Request: " +
                        rwReq.gnProtocol.getCmd() + "," + rwReq.gnProtocol.getSubCmd() + "," +
                        rwReq.gnProtocol.getSequence() + ". Response: " +
                        gnProtocol.getCmd() + "," + gnProtocol.getSubCmd() + "," + gnProtocol.getSequence());

        // A NACK does not match the checks above, so it falls to the log line first and is then
        // handled here.
        if (gnProtocol.getCmd() == GnProtocol.GNP_NACK_CMD)
            handleNack(btPeer, gnProtocol, rwReq);
        // seq 1 is the last read of a burst, so the client now gets the single
        // MSG_GET_CONFIG_REPLY.
        if (rwReq.seq == 1) {
            message = Message.obtain(null, JabraServiceConstants.MSG_GET_CONFIG_REPLY, 0, 0);
            replyUsingReplyTo(rwReq.replyTo, message, null, btPeer);
        }
        // The next burst read is queued while this request still heads the list and the flag is
        // still set, so it waits; the dequeue below then lets serviceRwRequests send it.
        if (rwReq.seq > 1)
            sequenceNextRequest(btPeer, rwReq.seq, rwReq.replyTo);

        btPeer.mRWReqList.removeFirst();
        btPeer.mClientRequestOutstanding = false;
        serviceRwRequests(btPeer, null);
    }

    /**
     * Handles write frames sent by the headset. Only the transparent RESOUND sub command is
     * accepted, and it is passed to the registered client with arg1 MSG_RESOUND_DATA_WRITE. Any
     * other command gets an unknown-command NACK, other transparent sub commands an
     * unknown-sub-command NACK, and a missing client a transmit-failed NACK. Nothing is sent back
     * on success.
     */
    final void handleWrite(BtPeer btPeer, GnProtocol gnProtocol) throws RemoteException {

        byte errorCode = GnProtocol.GNP_NACK_UNKNOWN_CMD;
        boolean handled = gnProtocol.getCmd() == GnProtocol.GNP_TRANSPARENT_CMD;
        
        if (handled && (gnProtocol.getSubCmd() != GnProtocol.GNP_TRANSPARENT_RESOUND)) {
        	handled = false;
        	errorCode = GnProtocol.GNP_NACK_UNKNOWN_SUB_CMD;
        }

        if (handled) {
        	// forward resound data to registered client
        	handled = forwardResoundData(BoundClientHandler.resoundClient(btPeer), gnProtocol, JabraServiceConstants.MSG_RESOUND_DATA, JabraServiceConstants.MSG_RESOUND_DATA_WRITE);
			if (!handled) 
				errorCode = GnProtocol.GNP_NACK_TRANSMIT_FAILED;
        }
        
        if (!handled) {
        	GnProtocol gnProtocolReply = GnProtocol.nackFactor(gnProtocol, errorCode);
            btPeer.mBtComm.write(gnProtocolReply.getByte());
        }
    }

    /**
     * Checks by substring over the semicolon-joined preference string, so a missing key reads as
     * empty and every address counts as down.
     */
    private boolean isAclUp(String bluetoothAddress) {
        return mPrefs.getString("DEVICE_ACL_CONNECTED", "")
                .contains(bluetoothAddress);
    }

    /**
     * The known peers are stored as one string with each address followed by ";". Returns true
     * when the address is present. When absent and add is set, the address is appended and false
     * is still returned; adding "C" to "A;B;" stores "A;B;C;".
     */
    public static boolean isKnownPeer(SharedPreferences prefs, String bluetoothAddress, boolean add) {
        String peers = prefs.getString("com.cylarex.jabraservice.knownpeers", "");
        StringTokenizer st = new StringTokenizer(peers, ";");

        while (st.hasMoreTokens()) {
            String s = st.nextToken();

            if (s.equals(bluetoothAddress))
                return true; //already in list
        }
        if (add) {
            prefs.edit().putString("com.cylarex.jabraservice.knownpeers", peers + bluetoothAddress + ";").commit();
        }
        return false;
    }

    /**
     * Starts a connect only when the adapter is enabled and the peer's comm state is NONE; any
     * other state means a link already exists or is forming. Without force, the address must also
     * appear in the ACL preference list. Returns true only when BluetoothComm.connect accepted the
     * device, and the peer is then marked CONNECTING.
     */
    final boolean reconnect(BtPeer btPeer, boolean force) {
        boolean retVal = false;

        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
            if (btPeer.mBluetoothCommState != BluetoothComm.STATE_NONE) {
                if (D)
                    Log.d(TAG, "aborting state is: " + btPeer.mBluetoothCommState);
            } else {
                mBluetoothDevice = mBluetoothAdapter
                        .getRemoteDevice(btPeer.mHeadset.bluetoothAddress);

                if (mBluetoothDevice != null) {
                    btPeer.mBtComm.getBondStatus(mBluetoothDevice.getAddress());

                    if (D)
                       Log.d(TAG, "is ACL up:" + isAclUp(btPeer.mHeadset.bluetoothAddress));
                    if (force || isAclUp(btPeer.mHeadset.bluetoothAddress)) {
                        if (D)
                            Log.d(TAG, "Try to establish connection to:" + mBluetoothDevice.getName() + " ("
                                    + mBluetoothDevice.getAddress() + ")");
                        if (btPeer.mBtComm.connect(mBluetoothDevice)) {
                            btPeer.mHeadset.connected = Headset.ConnectStatus.CONNECTING;
                            retVal = true;
                        }
                    }
                }
            }
        }
        return retVal;

    }

    /**
     * Builds a reply with no results, code identifier, and sends it through the full form below.
     */
    private void replyUsingReplyTo(Messenger replyTo, int identifier, BtPeer btPeer) {
        Message message = Message.obtain(null, identifier, 0, 0);
        try {
            replyUsingReplyTo(replyTo, message, null, btPeer);
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Every reply carries the peer's current Headset under KEY_HEADSET, added to the given bundle
     * or a new one, so clients always get the state next to the result.
     */
    private void replyUsingReplyTo(Messenger replyTo, Message message, Bundle bundle, BtPeer btPeer)
            throws RemoteException {
        if (bundle == null)
            bundle = new Bundle();
        bundle.putSerializable(JabraServiceConstants.KEY_HEADSET, btPeer.mHeadset);
        message.setData(bundle);
        if (D)
            Log.d(TAG, "reply:" + message.what + ", " + btPeer.mHeadset.toString());
        // A client that has died gets no reply, and the request is still dequeued.
        try {
            replyTo.send(message);
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Broadcasts the peer's Headset so components that are not bound also learn about the change.
     */
    final void sendHsBroadCast(BtPeer btPeer) {
        Intent i = new Intent();

        i.setAction(JabraServiceConstants.BROADCAST_HS_UPDATE);
        Bundle bundle = new Bundle();
        bundle.putSerializable(JabraServiceConstants.KEY_HEADSET, btPeer.mHeadset);
        i.putExtras(bundle);
        sendBroadcast(i);
    }

    /**
     * Sends sequence[seq - 1] tagged with seq - 1. MSG_GET_CONFIG starts at length 6, so the reads
     * go mute reminder (5), intellitone (4), version (3), sound mode (2) and PID (1); entry 0 is
     * never reached, since seq 1 only ends the burst.
     */
    final void sequenceNextRequest(BtPeer btPeer, int seq, Messenger client) {
        Message message = Message.obtain(null, sequence[seq - 1], 0, 0);

        message.replyTo = client;
        if (D)
            Log.d(TAG, "sequenceNext, sending:" + message.what);
        clientReadRequest(btPeer, message, seq - 1);
    }

    /**
     * Inverse of buttonEvent for the button byte. Any constant outside the volume and VCB cases,
     * including unknown ones, maps to MFB.
     */
    private static byte serviceConstantToButton (byte arg1) {
        int retVal = GnProtocol.GNP_MMI_BUTTON_MFB;
        switch (arg1) {

        case JabraServiceConstants.MMI_EVENT_VOLUME_DOWN_TAP:
        case JabraServiceConstants.MMI_EVENT_VOLUME_DOWN_PRESS:
        case JabraServiceConstants.MMI_EVENT_VOLUME_DOWN_DOUBLE:
            retVal = GnProtocol.GNP_MMI_BUTTON_VOLDOWN;
            break;
        case JabraServiceConstants.MMI_EVENT_VCB_TAP:
            retVal = GnProtocol.GNP_MMI_BUTTON_VCB;
            break;
        case JabraServiceConstants.MMI_EVENT_VOLUME_UP_TAP:
        case JabraServiceConstants.MMI_EVENT_VOLUME_UP_PRESS:
        case JabraServiceConstants.MMI_EVENT_VOLUME_UP_DOUBLE:
            retVal = GnProtocol.GNP_MMI_BUTTON_VOLUP;
            break;
        }
        return (byte) retVal;
    }

    /**
     * Inverse of buttonEvent for the event byte. Any constant not named here maps to a tap.
     */
    private static byte serviceConstantToEvent (byte arg1) {
        int retVal = GnProtocol.GNP_MMI_EVENT_TAP;
        switch (arg1) {

        case JabraServiceConstants.MMI_EVENT_MFB_PRESS:
        case JabraServiceConstants.MMI_EVENT_VOLUME_UP_PRESS:
        case JabraServiceConstants.MMI_EVENT_VOLUME_DOWN_PRESS:
            retVal = GnProtocol.GNP_MMI_EVENT_PRESS;
            break;
        case JabraServiceConstants.MMI_EVENT_MFB_DOUBLE:
        case JabraServiceConstants.MMI_EVENT_VOLUME_UP_DOUBLE:
        case JabraServiceConstants.MMI_EVENT_VOLUME_DOWN_DOUBLE:
            retVal = GnProtocol.GNP_MMI_EVENT_DOUBLE;
            break;
        }
        return (byte) retVal;
    }

    /**
     * Keeps at most one request on the wire per peer. While the peer is not CONNECTED, the new
     * request and all queued ones fail at once. Otherwise the request is appended and written only
     * when nothing is outstanding and it is alone in the list. Passing null just sends the head if
     * the link is idle.
     */
    private void serviceRwRequests(BtPeer btPeer, RwReq rwRequest) {

        if (D)
            Log.d(TAG, btPeer.mHeadset.bluetoothAddress + ", mRWReqList:" + btPeer.mRWReqList.size());
        if (btPeer.mBluetoothCommState != BluetoothComm.STATE_CONNECTED) {
            emptyReadWriteRequestList(btPeer, rwRequest);
        } else {
            if (rwRequest != null) {
                btPeer.mRWReqList.add(rwRequest);

                if (btPeer.mClientRequestOutstanding == false)
                    if (btPeer.mRWReqList.size() == 1) {
                        btPeer.mClientRequestOutstanding = true;
                        btPeer.mBtComm.write(rwRequest.gnProtocol.getByte());
                    }
            }
            // Covers the call with null and an idle queue that still holds requests; with the flag
            // already set, this sends nothing more.
            if (btPeer.mClientRequestOutstanding == false) {
                if (btPeer.mRWReqList.size() != 0) {
                    RwReq rwReq = (RwReq) btPeer.mRWReqList.getFirst();
                    btPeer.mClientRequestOutstanding = true;
                    btPeer.mBtComm.write(rwReq.gnProtocol.getByte());
                }
            }
        }
    }

    /**
     * Posts or replaces the waiting-call notification, with the caller id as ticker and text.
     */
    private void showWaitingCallNotification(String notificationText, String CallerId) {
        NotificationManager mNotificationManager;
        Notification notification;
        Notification.Builder builder;

        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // A small icon is required, and from Android 8 a channel.
        builder = new Notification.Builder(this).setSmallIcon(R.drawable.ic_launcher).setTicker(CallerId)
                .setContentTitle(notificationText).setContentText(CallerId).setWhen(System.currentTimeMillis());
        // Creating a channel that already exists only updates its name, so this runs on every
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(new NotificationChannel(CALL_CHANNEL, notificationText,
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId(CALL_CHANNEL);
        }
        notification = builder.build();
        mNotificationManager.notify(CALL_ID_NOTIFICATION, notification);
    }

    /**
     * Returns null for NO_ADDRESS, an empty string when the result is not a valid address, and
     * otherwise the last 17 characters in upper case. For example "bt:aa:bb:cc:dd:ee:ff" gives
     * "AA:BB:CC:DD:EE:FF". Upper case is needed because checkBluetoothAddress accepts only
     * upper-case hex.
     */
    final String validateAddress(String data) {
        if (NO_ADDRESS.equals(data)) // all-zero address means no headset
            return null;

        if (data.length() >= 17)
            data = data.substring(data.length() - 17);

        data = data.toUpperCase();
        return BluetoothAdapter.checkBluetoothAddress(data) ? data : "";
    }
    /**
     * Every bound client shares the one Messenger; clients are told apart by their replyTo.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }
    @Override
    public void onCreate() {
        // An adapter set before onCreate is kept; otherwise the default adapter is used.
        mBluetoothAdapter = mBluetoothAdapter != null ? mBluetoothAdapter : BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            IntentFilter filter = new IntentFilter();

            filter.addAction(JabraServiceConstants.BROADCAST_DISCONNECT_HEADSET);
            filter.addAction(JabraServiceConstants.BROADCAST_CONNECT_HEADSET);
            filter.addAction(JabraServiceConstants.BROADCAST_JABRA_STATE_CHANGED);
            // Not exported on Android 13 and later, so other apps can not connect, disconnect or
            // change the state of a headset.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(mIntentReceiver, filter, null, mHandler, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mIntentReceiver, filter, null, mHandler);
            }
            // Preferences and the client handler exist only when an adapter was found.
            mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            mBoundClientHandler = new BoundClientHandler();
        }
    }
    /**
     * Kills every peer link and clears the static peer list, so a later service instance starts
     * with no peers.
     */
    @Override
    public void onDestroy() {
        if (!mBtVector.isEmpty()) {
            for (BtPeer btPeer : (Vector<BtPeer>)mBtVector) {
                if (D) Log.d(TAG, "Kill Bluetooth towards:" + btPeer.mHeadset.bluetoothAddress);
                btPeer.mBtComm.kill();
            }
            mBtVector.clear();
        }

        // Without an adapter onCreate registered nothing.
        if (mBluetoothAdapter != null) {
            unregisterReceiver(mIntentReceiver);
            mBoundClientHandler.deregisterAllClients();
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    /**
     * Returning false means onRebind is never called; rebinding clients go through onBind again.
     */
    @Override
    public boolean onUnbind (Intent intent) {
    	// false means not to ask system to notify about rebind
    	return false;
    }

    /**
     * Uses case-sensitive equals, so callers pass addresses already upper-cased by
     * validateAddress.
     */
    BtPeer peerFromAddress(String braddress) {
        
        for (Iterator it = mBtVector.iterator(); it.hasNext(); ) {
            BtPeer p = (BtPeer)it.next();
            
            if (braddress.equals(p.mHeadset.bluetoothAddress))
                return p;
        }
        return null;
    } 
    /**
     * Finds the peer a BluetoothComm message belongs to, or null once the peer is gone.
     */
    BtPeer peerFromId(int id) {
        
        for (Iterator it = mBtVector.iterator(); it.hasNext(); ) {
            BtPeer p = (BtPeer)it.next();
            
            if (id == p.id)
                return p;
        }
        return null;
    } 
    
    /**
     * Drops one peer that no bound client references: it leaves mBtVector, its link is killed, and
     * its Headset is set to null. A referenced peer is left as it is.
     */
    void removeUnreferencedPeer(BtPeer p) {
        // check if bound peer still exist
        if (! BoundClientHandler.isBtPeerReferenced(p)) {
            if (D) Log.d(TAG, "BtPeer is unreferenced: " + p.toString());
            mBtVector.remove(p);
            p.mBtComm.kill();
            p.mHeadset = null;
        }
    }
    
    void removeUnreferencedPeers() {
        // check if bound peer still exist
        for (Iterator it = mBtVector.iterator(); it.hasNext(); ) {
            
            BtPeer p = (BtPeer) it.next();
            
            if (! BoundClientHandler.isBtPeerReferenced(p)) {
                if (D) Log.d(TAG, "BtPeer is unreferenced: " + p.toString());
                it.remove();

                p.mBtComm.kill();
                p.mHeadset = null;
                
            }
        }
    }

    /**
     * The address rides in the bundle and not in the message, so the handler finds the peer again
     * when the message fires and does nothing if it is gone.
     */
    final Message buildMessage(int msg, String headsetAddress) {
        Message message = new Message();
        message.what = msg;
        Bundle bundle = new Bundle();
        bundle.putString(JabraServiceConstants.KEY_HEADSET_ADDRESS, headsetAddress);
        message.setData(bundle);
        return message;
    }

    /**
     * One headset link: its BluetoothComm, the cached Headset, the last comm state and the request
     * queue. Every client that selects the same address shares one BtPeer.
     */
    public static class BtPeer {

        int id;
        BluetoothComm mBtComm;
        public Headset mHeadset;

        /**
         * Last state reported by BluetoothComm; reconnect, disconnect and serviceRwRequests decide
         * by it.
         */
        int mBluetoothCommState;
        /**
         * FIFO of RwReq; the head is the request on the wire whenever mClientRequestOutstanding is
         * true.
         */
        LinkedList mRWReqList;
        /**
         * True while a written request awaits its ACK, response or NACK; serviceRwRequests sends
         * nothing new until handleResponse or a reset clears it.
         */
        boolean mClientRequestOutstanding;
        final JabraService service;
        
        public BtPeer(JabraService service, Handler bluetoothCommHandler, String mBluetoothDeviceAddressVal) {
            
            this.service = service;
            mBluetoothCommState = 0;
            mRWReqList = new LinkedList();
            mClientRequestOutstanding = false;
            mHeadset = new Headset();
            id = ++JabraService.btPeerId;
            // The id goes to BluetoothComm, which tags its messages with it in arg2 for
            // peerFromId.
            mBtComm = new BluetoothComm(bluetoothCommHandler, id);
            mHeadset.bluetoothAddress = mBluetoothDeviceAddressVal;
            mHeadset.bonded = mBtComm.getBondStatus(mBluetoothDeviceAddressVal);
            if (JabraService.D)
                Log.d(JabraService.TAG, "BtPeer created, address:" +  mBluetoothDeviceAddressVal + ", id:" + id);
        }

    }

    /**
     * Dispatches client requests on the looper it was built on. Each client is registered on its
     * first message, and its selected peer is resolved before the request is routed to the read,
     * burst, write or event path, or handled here.
     */
    static class IncomingHandler extends Handler {

        final JabraService service;
        
        IncomingHandler(JabraService service) {
            this.service = service;
        }
        @Override
        public void handleMessage(Message request) {

            BoundClientHandler.BoundClient client;
            BtPeer btPeer = null;

            if (JabraService.D)
                Log.d(JabraService.TAG, "handleMessage:" + request.what + " replyto:" + request.replyTo);
            // The reply call sends nothing because there is no replyTo; such a request is just
            // dropped.
            if (request.replyTo == null) {
                if (JabraService.D)
                    Log.d(JabraService.TAG, "replyTo not present in request from client - dumping request:" + request.what);
                service.handleMessageReply(request, -1);
                return;
            }
            // The first message from any replyTo registers a new client, so every later lookup
            // finds one.
            client = BoundClientHandler.clientFromReplyTo(request.replyTo);
            if (null == client)
                client = service.mBoundClientHandler.addNewClient(request.replyTo);

            btPeer = BoundClientHandler.clientFromReplyTo(request.replyTo).btPeer; //sometimes requests are sent that does not need the peer..

            // These requests work without a selected headset; any other request from a client with
            // no peer is answered with -1.
            if (btPeer == null && request.what != JabraServiceConstants.MSG_REGISTER_UNSOLICITED
                    && request.what != JabraServiceConstants.MSG_SELECT_HEADSET
                    && request.what != JabraServiceConstants.MSG_REGISTER_RESOUND
                    && request.what != JabraServiceConstants.MSG_REGISTER_TRANSPARENT
                    && request.what != JabraServiceConstants.MSG_QUERY_HEADSET_ACL) {
                if (JabraService.D)
                    Log.d(JabraService.TAG, "Bluetooth peer is null - dumping request:" + request.what);
                service.handleMessageReply(request, -1);
                return;
            }
            switch (request.what) {
            
            /*
             * Read requests
             */
            case JabraServiceConstants.MSG_GET_IDENT_VERSION:
            case JabraServiceConstants.MSG_GET_CONFIG_SOUNDMODE:
            case JabraServiceConstants.MSG_GET_CONFIG_INTELLITONE:
            case JabraServiceConstants.MSG_GET_CONFIG_MUTE_REMINDER:
            case JabraServiceConstants.MSG_GET_BATTERY_STATUS:
            case JabraServiceConstants.MSG_GET_CONFIG_ANC_GAIN:
            case JabraServiceConstants.MSG_GET_IDENT_PID:
            case JabraServiceConstants.MSG_GET_CONFIG_BUSYLIGHT:
            case JabraServiceConstants.MSG_GET_CONFIG_VOICEPROMPTS:
            case JabraServiceConstants.MSG_GET_CONFIG_MOTION_SENOR:
            case JabraServiceConstants.MSG_GET_CONFIG_AUTO_REJECT_BG_WAITING:
            case JabraServiceConstants.MSG_RESOUND_READ:
            	
                service.clientReadRequest(btPeer, request, 0);
                break;

            /*
             * Burst requests
             */
            case JabraServiceConstants.MSG_GET_CONFIG:
                // Starts the config burst at the end of sequence; see sequenceNextRequest.
                service.sequenceNextRequest(btPeer, service.sequence.length, request.replyTo);
                break;
            
            /*
             * Write requests
             */        
            case JabraServiceConstants.MSG_SET_CONFIG_SOUNDMODE:
            case JabraServiceConstants.MSG_SET_CONFIG_INTELLITONE:
            case JabraServiceConstants.MSG_SET_CONFIG_MUTE_REMINDER:
            case JabraServiceConstants.MSG_SET_CONFIG_PANIC:
            case JabraServiceConstants.MSG_SET_CONFIG_ANC_GAIN:
            case JabraServiceConstants.MSG_SET_CONFIG_BUSYLIGHT:
            case JabraServiceConstants.MSG_SET_CONFIG_VOICEPROMPTS:
            case JabraServiceConstants.MSG_SET_CONFIG_MOTION_SENSOR:
            case JabraServiceConstants.MSG_SET_CONFIG_AUTO_REJECT_BG_WAITING:
            case JabraServiceConstants.MSG_REGISTER_MMIFOCUS:
            case JabraServiceConstants.MSG_DEREGISTER_MMIFOCUS:
            case JabraServiceConstants.MSG_START_OTA:
            case JabraServiceConstants.MSG_RESOUND_WRITE:
            case JabraServiceConstants.MSG_TRANSPARENT_WRITE:
                service.clientWriteRequest(btPeer, request);
                break;
            
            /*
             * Direct event requests
             */
            case JabraServiceConstants.MSG_ANSWERCALL:
            case JabraServiceConstants.MSG_REJECTCALL:
            case JabraServiceConstants.MSG_ENDACTIVE:
            case JabraServiceConstants.MSG_CHANGE_FOCUS:
            case JabraServiceConstants.MSG_VOL_UP:
            case JabraServiceConstants.MSG_VOL_DOWN:
            case JabraServiceConstants.MSG_FLASH:
            case JabraServiceConstants.MSG_POWEROFF_HEADSET:
            case JabraServiceConstants.MSG_STARTPAIR_HEADSET:
            case JabraServiceConstants.MSG_WRITE_OTA:
            case JabraServiceConstants.MSG_RESOUND_EVENT:
            case JabraServiceConstants.MSG_TRANSPARENT_EVENT:
                service.clientEventRequest(btPeer, request);
                break;
            /*
             * Register message
             */
            case JabraServiceConstants.MSG_REGISTER_UNSOLICITED:
                client = BoundClientHandler.clientFromReplyTo(request.replyTo);
                // Messenger for unsolicited updates; with a peer selected it also gets an update
                // at once and a connect attempt if the ACL list allows.
                client.unSolicitedMessenger = request.replyTo;
                if (btPeer != null) {
                    service.mBoundClientHandler.update(btPeer);
                    service.reconnect(btPeer, false);
                }
                break;

            /*
             * Deregister messages
             */
            case JabraServiceConstants.MSG_DEREGISTER_UNSOLICITED:
                // The client is removed at once, but unreferenced peers are only dropped 2000 ms
                // later by MSG_INTERNAL_CLEANUP.
                BoundClientHandler.removeClient(request.replyTo);
                
                Message message = new Message();

                message.what = JabraService.MSG_INTERNAL_CLEANUP;
                service.internalMsgHandler.sendMessageDelayed(message, 2000); //2 sec after user unbinds we can start checking services
                break;
     

            /*
             * Connect Bluetooth
             */
            case JabraServiceConstants.MSG_CONNECT_HEADSET:
                service.reconnect(btPeer, true);
                break;
           /*
            * Select headset
            */
            case JabraServiceConstants.MSG_SELECT_HEADSET:
                String stringData = request.getData().getString(JabraServiceConstants.KEY_HEADSET_ADDRESS);
                String address = service.validateAddress(stringData);

                // null (NO_ADDRESS) and "" (invalid text) are both refused with -2.
                if (address == null || address.equals("")) {
                    if (JabraService.D)
                        Log.d(JabraService.TAG, "Invalid address in MSG_SELECT_HEADSET: " +  request.getData().getString(JabraServiceConstants.KEY_HEADSET_ADDRESS));
                    service.handleMessageReply(request, -2);
                    return;
                }
                // Selecting the current address again changes nothing and sends no reply.
                if (btPeer != null && btPeer.mHeadset.bluetoothAddress.equalsIgnoreCase(address))
                    break;
                // The client first detaches from its old peer, so that peer is dropped when no
                // other client uses it.
                if (btPeer != null) {
                    BoundClientHandler.clientFromReplyTo(request.replyTo).btPeer = null;
                    service.removeUnreferencedPeer(btPeer);
                }
                btPeer = service.peerFromAddress(address);
                // peer already in use by another client, bind to it
                if (btPeer != null) { 

                    // Sharing an existing peer keeps its link and queue; this branch replies 0.
                    BoundClientHandler.clientFromReplyTo(request.replyTo).btPeer = btPeer;
                    service.handleMessageReply(request, 0);
                    service.mBoundClientHandler.update(btPeer);
                } 
                else { 
                    /*
                     * Create new BtPeer here...
                     */
                    
                    btPeer = new BtPeer(service, service.mBluetoothCommHandler, address);
                    // A new peer is added to the shared list before the client points at it. This
                    // branch sends no direct reply; the client learns through update.
                    JabraService.mBtVector.add(btPeer);
                    client.btPeer = btPeer;
                    
                    /* 
                     * Lets save this peer as known if it is new
                     */
                    JabraService.isKnownPeer(service.mPrefs, address, true);
                    /*
                     * Force the connection only when the stored link state is ACL connected
                     */
                    service.reconnect(btPeer, service.mPrefs.getString(btPeer.mHeadset.bluetoothAddress, "").equals(BluetoothDevice.ACTION_ACL_CONNECTED));
                    service.mBoundClientHandler.update(btPeer);
                }
                break;
                
           /*
            * unBind headset
            */
            case JabraServiceConstants.MSG_REMOVEBOND_HEADSET: {
                // Stores the bond status that BluetoothComm returns, and the reply carries the
                // updated Headset.
                btPeer.mHeadset.bonded = btPeer.mBtComm.removeBond(service.mBluetoothAdapter.getRemoteDevice(btPeer.mHeadset.bluetoothAddress));
                Bundle data = new Bundle();
                data.putSerializable(JabraServiceConstants.KEY_HEADSET, btPeer.mHeadset);
                service.handleMessageReply(request, data, 0);
                break;
            }

           /*
            * Bind headset
            */
            case JabraServiceConstants.MSG_BOND_HEADSET: {
                btPeer.mHeadset.bonded = btPeer.mBtComm.bond(service.mBluetoothAdapter.getRemoteDevice(btPeer.mHeadset.bluetoothAddress));
                Bundle data = new Bundle();
                data.putSerializable(JabraServiceConstants.KEY_HEADSET, btPeer.mHeadset);
                service.handleMessageReply(request, data, 0);
                break;
            }
            
           /*
            * Get ACL connected headsets
            */
            case JabraServiceConstants.MSG_QUERY_HEADSET_ACL: 
                Bundle data = new Bundle();
                ArrayList <String> list = new ArrayList<String>();
                // return devices that are ACL connected according to preferences...
                String buffer = service.mPrefs.getString("DEVICE_ACL_CONNECTED", "");
                StringTokenizer st = new StringTokenizer(buffer,";");
                while (st.hasMoreElements()) {
                    String deviceName = (String)st.nextElement();
                    list.add(deviceName);
                }
                data.putStringArrayList(JabraServiceConstants.KEY_HEADSET_ACL_CONNECTED, list);
                service.handleMessageReply(request, data, 0);
                break;
                
           /*
            * Resound data messages
            */
            case JabraServiceConstants.MSG_REGISTER_RESOUND:
            	// These four set or clear where received data is forwarded, and send no reply.
            	client.mResoundClient = request.replyTo;
            	break;
            case JabraServiceConstants.MSG_DEREGISTER_RESOUND:
            	client.mResoundClient = null;
            	break;
            case JabraServiceConstants.MSG_REGISTER_TRANSPARENT:
            	client.mTransparentClient = request.replyTo;
            	break;
            case JabraServiceConstants.MSG_DEREGISTER_TRANSPARENT:
            	client.mTransparentClient = null;
            	break;
            	
            default:
                if (JabraService.D)
                    Log.d(JabraService.TAG, "IncomingHandler unknown cmd: " + request.what);
                // An unknown request code is answered with -2.
                service.handleMessageReply(request, -2);
                break;
            }
        }
    }

    /**
     * Runs the delayed steps on the thread the service was built on, so they never run at the same
     * time as client or link messages.
     */
    static class InternalMsgHandler extends Handler {

        final JabraService service;
        InternalMsgHandler(JabraService service) {
            super();
            this.service = service;
        }

        @Override
        public void handleMessage(Message msg) {

            BtPeer testBt;

            if (JabraService.D)
                Log.d(JabraService.TAG, "InternalMsgHandler:" + msg.what);
            switch (msg.what) {
            case JabraService.MSG_INTERNAL_CLEANUP:
                // Runs 2000 ms after a client deregisters and drops every peer no client
                // references.
                service.removeUnreferencedPeers();
                break;
            case JabraService.MSG_INTERNAL_DO_RECONNECT:
                String address = msg.getData().getString(JabraServiceConstants.KEY_HEADSET_ADDRESS);
                testBt = service.peerFromAddress(address);
                if (JabraService.D)
                    Log.d(JabraService.TAG, "MSG_INTERNAL_DO_RECONECT, address:" + address + ", peer:" + testBt);
                if (testBt != null) {
                    // Not forced, so it connects only when the address is in the ACL list and the
                    // link is idle; clients are updated only when a connect began.
                    if (service.reconnect(testBt, false))
                        service.mBoundClientHandler.update(testBt);
                }
                break;
            case JabraService.MSG_INTERNAL_DO_DISCONNECT:
                address = msg.getData().getString(JabraServiceConstants.KEY_HEADSET_ADDRESS);
                testBt = service.peerFromAddress(address);
                if (JabraService.D)
                    Log.d(JabraService.TAG, "MSG_INTERNAL_DO_DISCONNECT, address:" + address + ", peer:" + testBt);
                if (testBt != null) {
                    // Stops the peer's link; the STATE_NONE message that follows resets the
                    // Headset and fails queued requests.
                    testBt.mBtComm.stop();
                }
                break;
                
            default:
                if (JabraService.D)
                    Log.d(JabraService.TAG, "unknown msg:" + msg.what);
            }

        }
    }

    /**
     * One queued request: the client code it answers, its burst position, the client messenger and
     * the frame whose command, sub command and sequence handleResponse matches.
     */
    static class RwReq {

        int msg;
        /**
         * 0 for a single request, which gets its own reply; 1 to 5 for a burst read, where most
         * single replies are held back.
         */
        int seq;
        Messenger replyTo;
        GnProtocol gnProtocol;
        final JabraService service;

        RwReq(JabraService service) {
            this.service = service;
        }
    }
    
}
