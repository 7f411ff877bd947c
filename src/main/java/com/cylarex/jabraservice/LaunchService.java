package com.cylarex.jabraservice;

import android.app.Notification;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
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

import java.io.File;

/*
 * Description: The service responsible for handling the event of a Jabra
 * headset connecting while the main application isn't started.
 *
 */
public class LaunchService extends Service {

    private final static boolean D = true;
    private final static boolean F = false;
    private final static String TAG = "JabraLaunch";

    private MyBroadcastReceiver receiver;

    protected Messenger mService = null;


    ServiceConnection mConnection = new LaunchServiceConnection(this);

    final Messenger mMessenger = new Messenger(new ServiceRequestHandler(this));

	/**
	 * Address of the headset this service follows. It is set on every start command and compared
	 * against disconnect events.
	 */
	String mAddress;


    /**
     * Sends with arg1 and arg2 at 0 and no data.
     */
    final void sendServiceMessage(int what) {
        sendServiceMessage(what, 0, 0, null);
    }

    final void sendServiceMessage(int what, String key, String value) {
        Bundle data = new Bundle();
        data.putString(key, value);
        sendServiceMessage(what, 0, 0, data);
    }

    /**
     * Only valid after LaunchServiceConnection has set mService; before that, or after a
     * disconnect, mService is null and the message is dropped. replyTo routes replies to
     * ServiceRequestHandler. A RemoteException drops the message without telling the caller.
     */
    private void sendServiceMessage(int what, int arg1, int arg2, Bundle data) {
        try {
            Message msg = Message.obtain(null, what, arg1, arg2);
            msg.replyTo = mMessenger;
            msg.setData(data);

            if (mService != null) {
                mService.send(msg);
            }

        } catch (RemoteException e) {
		}

	} // end sendServiceMessage()

    public static void appendLog(String text)
    {
        new File("sdcard/log.txt");
    }

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

    @Override
    public void onCreate()
    {
        appendLog("onCreate");

        /* Register for broadcasts of changes in Jabra service state */

        IntentFilter filter = new IntentFilter();
        // Only state-change broadcasts are needed. MyBroadcastReceiver uses them to stop this
        // service when the followed headset disconnects.
        filter.addAction(JabraServiceConstants.BROADCAST_JABRA_STATE_CHANGED);

        receiver = new MyBroadcastReceiver(this);

        // Not exported on Android 13 and later: the state broadcasts come from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }

        // Make a new instance of notification, and set it to be in the foreground
        // so the service wont be bothered wth termination.

        Notification sticky = new Notification(0, null, System.currentTimeMillis());
        sticky.flags |= Notification.FLAG_NO_CLEAR;
        // The id passed to startForeground must be non-zero; 42 identifies this notification.
        startForeground(42, sticky);
    }

    @Override
    public void onDestroy()
    {
        appendLog("onDestroy");

        // Pairs with registerReceiver in onCreate. Leaving it out leaks the receiver after the
        // service stops.
        unregisterReceiver(receiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        appendLog("onStartCommand, flags:" + flags);

        // START_REDELIVER_INTENT restarts with the original intent, so the event and device extras
        // are present on redelivery too.
        Bundle extras = intent.getExtras();
        int event = extras.getInt(JabraServiceConstants.BROADCAST_JABRA_STATE_CHANGED_EVENT);
        mAddress = extras.getString(JabraServiceConstants.BROADCAST_JABRA_STATE_CHANGED_DEVICE);

        appendLog("event, address, name:" + event + ", " + mAddress + ", " + BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mAddress).getName());

		// Bind to the Jabra service
        if (!bindService(new Intent(JabraServiceConstants.HS_SERVICE).setPackage(getPackageName()), mConnection, Context.BIND_AUTO_CREATE)) {
            // Binding happens on every start command and reuses the same mConnection.
            appendLog("bindService failed");
        }

        // We want to be started again if we are forced to destroyed
        return START_REDELIVER_INTENT;
    }
}
