/*
 * Bridges the app and a separately bound headset service: receivers and clients send commands,
 * buildMessage turns the intent extras into HeadsetMessage payloads, and sendHeadsetMessage writes
 * their bytes through a Messenger. onBind binds to the headset service with connect, reconnect
 * rebuilds that binding, and disconnect always returns to a fresh Headset state. onStartCommand
 * starts a repeating monitor task once, and stopKeepAlive cancels it. Every message built here
 * takes its sequence number from getValue. Messages can only leave while clientMessenger is set;
 * after resetState every send returns false.
 */
package com.dratatia.remotecontrol.common;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.cylarex.jabraservice.Headset;
import com.cylarex.jabraservice.Headset.ConnectStatus;
import com.cylarex.jabraservice.JabraServiceConstants;
import com.dratatia.beacon.BeaconFilter;
import com.dratatia.beacon.ByteValue;
import com.dratatia.beacon.BytesPayload;
import com.dratatia.beacon.Command;
import com.dratatia.beacon.Destination;
import com.dratatia.beacon.HeadsetMessage;
import com.dratatia.remotecontrol.GNApplicationContext;

import java.util.Timer;
import java.util.TimerTask;

public class BtbConnectorService extends Service implements ByteValue {

    /**
     * Period in milliseconds between runs of the monitor task, the first run starting at once.
     */
    private static final long KEEP_ALIVE_TIME = 3500L;

    static final String BT_STATUS_EVENT = "com.dratatia.status.event";

    /**
     * Held by buildMessage while it swaps in a new BeaconFilter.
     */
    final Object lock = new Object();

    public Headset headset;

    /**
     * Target of every outgoing message; null means there is nothing to send to, and resetState
     * sets it back to null.
     */
    Messenger clientMessenger;

    String deviceAddress;

    private byte sequence;

    /**
     * Attached as replyTo on every outgoing message, so that replies come back through it.
     */
    Messenger replyMessenger;

    public boolean connected = false;

	// number of clients currently bound to this service
	int bindCount = 0;

	private final IBinder binder = new LocalBinder(this);

	private Timer keepAliveTimer;

	private TimerTask keepAliveTask;

	private final Object keepAliveLock = new Object();

	private BroadcastReceiver messageReceiver;

	/**
	 * Cleared by scheduleNextPing and set again by resumeKeepAlive or by starting the monitor
	 * task.
	 */
	boolean keepAliveActive = true;

    BeaconFilter beaconFilter;

	boolean started;

	protected ServiceConnection jabraConnection = null;

	/**
	 * The first payload byte is the count of bytes after it; for a volume-up command it is 3,
	 * followed by hearing aid, delta and side. Missing extras default to 0. Unknown commands, and
	 * EXPIRED (which only resets the beacon filter), return null, so callers must check for it.
	 */
	HeadsetMessage buildMessage(final Intent intent, final byte method) {
		HeadsetMessage message = null;
		if (method == Command.HI_VOLUMEUP.getValue()) {

        	final byte side = intent.getByteExtra("side", (byte) 0);
        	final byte hearingAid = intent.getByteExtra("extra", (byte) 0);
        	final byte delta = intent.getByteExtra("extra2", (byte) 0);

            BytesPayload payload = new BytesPayload((byte) 3, hearingAid, delta, side);
            message = new HeadsetMessage(Destination.HI, method, payload, this);
		} else if (method == Command.HI_VOLUMEF2.getValue()) {

        	final byte side = intent.getByteExtra("side", (byte) 0);
        	final byte hearingAid = intent.getByteExtra("extra", (byte) 0);
        	final byte deltaLow = intent.getByteExtra("extra2", (byte) 0);
        	final byte deltaHigh = intent.getByteExtra("extra3", (byte) 0);
        	final byte value = intent.getByteExtra("extra4", (byte) 0);

            BytesPayload payload = new BytesPayload((byte) 5, hearingAid, deltaLow, deltaHigh, value, side);
            message = new HeadsetMessage(Destination.HI, method, payload, this);
		} else if (method == Command.HI_PROGRAM.getValue()) {

        	final byte side = intent.getByteExtra("side", (byte) 0);
        	final byte program = intent.getByteExtra("extra", (byte) 0);

        	BytesPayload payload = new BytesPayload((byte) 0x02, program, side);
        	message = new HeadsetMessage(Destination.HI, method, payload, this);
		} else if (method == Command.HI_STREAMER.getValue()) {

        	final byte side = intent.getByteExtra("side", (byte) 0);
        	final byte same = intent.getByteExtra("extra", (byte) 0);

        	BytesPayload payload = new BytesPayload((byte) 0x02, same, side);
        	message = new HeadsetMessage(Destination.HI, method, payload, this);
		} else if (method == Command.HI_MUTE.getValue()) {

        	final byte side = intent.getByteExtra("side", (byte) 0);
        	final byte mute = intent.getByteExtra("extra", (byte) 0);

        	BytesPayload payload = new BytesPayload((byte) 2, mute, side);
        	message = new HeadsetMessage(Destination.HI, method, payload, this);
		} else if (method == Command.EXPIRED.getValue()) {
			synchronized (lock) {
				beaconFilter = new BeaconFilter();
			}
        }
        return message;
    }

    /**
     * False when no client is bound or the client is gone.
     */
    private boolean sendMessage(final int what, final Bundle dataBundle) {
        try {
            // Both arg values are 0; only what, replyTo and the bundle carry meaning.
            Message msg = Message.obtain(null, what, 0, 0);
            msg.replyTo = replyMessenger;
            msg.setData(dataBundle);
            if (clientMessenger != null) {
            	clientMessenger.send(msg);
            	return true;
            }

        } catch (RemoteException e) {
        }
        return false;
    }

    void broadcastStatus(final Headset h) {
    	final Intent intent = new Intent(BT_STATUS_EVENT);
    	intent.putExtra(JabraServiceConstants.KEY_HEADSET, h);
    	sendBroadcast(intent);
    }

    private void connect(final String address) {
		deviceAddress = address;
		jabraConnection = new JabraServiceConnection(this);
		final Intent intent = new Intent(JabraServiceConstants.HS_SERVICE).setPackage(getPackageName());
		bindService(intent, jabraConnection, Context.BIND_AUTO_CREATE);
      	// Runs before the binding can complete, so listeners receive the current headset state,
      	// which after resetState is a fresh Headset.
      	broadcastStatus(headset);
    }

	/**
	 * 1. Unbind from the jabra service
	 * 2. Reset to known internal state
	 */
	private void disconnect() {
		// The finally block keeps the reset running even when unbindService throws, so the fields
		// never keep a stale connection.
		try {
			unbindService(jabraConnection);
		} finally {
			resetState();
		}
	}

   	private void resetState() {
		clientMessenger = null;
		connected = false;
		jabraConnection = null;
		// A new Headset combined with connected = false makes isHeadsetConnected return false
		// until a new connection is reported.
		headset = new Headset();
	}

	/**
	 * Asks the MCU for a beacon.
	 */
	final void sendMcuBeaconRequest() {
		sendHeadsetMessage(new HeadsetMessage(Destination.MCU, Command.MCU_GET_BEACON, this, (byte) 0));
	}

	final void sendStartMessages() {
		// Both registrations go through sendMessage, so each is silently dropped when there is no
		// client messenger yet.
		sendMessage(JabraServiceConstants.MSG_REGISTER_UNSOLICITED, null);
		sendMessage(JabraServiceConstants.MSG_REGISTER_RESOUND, null);
		started = true;
	}

	/**
	 * Arms the watchdog: unless a ping resumes keep-alive before the next run, that run stops
	 * the service.
	 */
	static void scheduleNextPing(final BtbConnectorService service) {
		service.keepAliveActive = false;
	}

    /**
     * Shutdown the monitoring task
     */
	final void stopKeepAlive() {
		synchronized (keepAliveLock) {
			if (keepAliveTask != null) {
				// A cancelled Timer cannot schedule again, which is why the timer is cancelled
				// along with the task, and onStartCommand builds a new Timer whenever the task is
				// null.
				keepAliveTask.cancel();
				keepAliveTimer.cancel();
				keepAliveActive = false;
				keepAliveTask = null;
			}
		}
	}

    /**
     * Next message sequence number.
     */
    @Override
    public final byte getValue() {
        // Post-increment hands out the current value; a byte wraps from 127 to -128 on the next
        // call.
        return sequence++;
    }

    public final void sendServiceMessage(final String tag, final String str) {
        Bundle dataBundle = new Bundle();
        dataBundle.putString(tag, str);
        sendMessage(JabraServiceConstants.MSG_SELECT_HEADSET, dataBundle);
    }

    /**
     * Returns false without building a bundle when not connected, and also when sendMessage fails.
     */
    public final boolean sendHeadsetMessage(final HeadsetMessage message) {
        if (isHeadsetConnected()) {
            Bundle dataBundle = new Bundle();
            dataBundle.putByteArray(JabraServiceConstants.KEY_RESOUND_DATA, message.toBytes());
            return sendMessage(JabraServiceConstants.MSG_RESOUND_WRITE, dataBundle);
        }
        return false;
    }

    public final void resumeKeepAlive() {
		keepAliveActive = true;
    }

    public final void connectHeadset() {
    	sendMessage(JabraServiceConstants.MSG_CONNECT_HEADSET, null);
    }

	public final void reconnect() {
		disconnect();
		connect(deviceAddress);
    }

    public final boolean isHeadsetConnected() {
		return connected && headset.connected == ConnectStatus.CONNECTED;
    }

    @Override
    public IBinder onBind(Intent intent) {
    	// Each bind starts a fresh connection with the address from the intent extra.
    	connect(intent.getStringExtra("btb.device.address"));
	    bindCount++;
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
		headset = new Headset();
		messageReceiver = new CommandReceiver(this);

		beaconFilter = new BeaconFilter();

        // Not exported on Android 13 and later, so only this app's commands reach the hearing aids.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(messageReceiver, new IntentFilter("com.resound.message"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(messageReceiver, new IntentFilter("com.resound.message"));
        }
    }

    /**
     * Deregistration must come before disconnect, because disconnect clears clientMessenger and
     * sendMessage would then drop both messages. The receiver is unregistered to match the
     * registration in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        started = false;

        sendMessage(JabraServiceConstants.MSG_DEREGISTER_RESOUND, null);
        sendMessage(JabraServiceConstants.MSG_DEREGISTER_UNSOLICITED, null);

        ((GNApplicationContext) getApplicationContext()).resetConnectivity();

		disconnect();
		stopKeepAlive();
        unregisterReceiver(messageReceiver);
    }

    @Override
    public int onStartCommand(Intent cmd, int flags, int startId) {
		// Every start command discards earlier beacon state, even when the monitor task is already
		// running.
		beaconFilter = new BeaconFilter();

		synchronized (keepAliveLock) {
	    	// Repeated start commands never stack timers: only the first one, or the first after
	    	// stopKeepAlive, schedules the task and marks the start of connectivity.
	    	if (keepAliveTask == null) {
                keepAliveTimer = new Timer();
                keepAliveTask = new ServiceMonitorTask(this);
	            keepAliveTimer.schedule(keepAliveTask, 0, KEEP_ALIVE_TIME);
				keepAliveActive = true;

				((GNApplicationContext) getApplicationContext()).markConnectivityStart();
	    	}
	   		return START_NOT_STICKY;
		}
    }

    @Override
    public boolean onUnbind(Intent intent) {
	    bindCount--;
	    // Returning false means the system will not call onRebind for later clients.
	    return false;
    }
}
