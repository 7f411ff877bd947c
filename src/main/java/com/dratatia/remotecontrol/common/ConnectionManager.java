/*
 * Drives the link between an activity and the hearing aid adapter. Unless the controller reports
 * busy or supported, startConnection looks for exactly one bonded device named "Hearing Aid Phone"
 * and starts and binds the connector service with its address. It then schedules a one-second ping
 * task and registers for status broadcasts, and shutdown undoes these steps and saves the last
 * status. Each status broadcast arrives in onHeadsetStatus, which updates the controller and tells
 * the SetupCallback which state was reached. A non-null pingTask marks scheduled timer work, and
 * the stopped flag turns the dialog methods off.
 */
package com.dratatia.remotecontrol.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.widget.Toast;

import com.cochlear.smartremote.R;
import com.cylarex.jabraservice.Headset;
import com.dratatia.settings.AppPreferences;
import com.dratatia.btb.DemoHearingAid;
import com.dratatia.btb.BtbController;
import com.dratatia.remotecontrol.GNApplicationContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class ConnectionManager {


    GNApplicationContext appContext;
    protected BluetoothAdapter mBtAdapter;
    private Activity activity;
    private TimeoutProgressDialog progressDialog;
    private BroadcastReceiver statusReceiver;
    protected Timer timer = new Timer();
    private TimerTask pingTask;
    /**
     * Set by shutdown and cleared at the end of startConnection; while true, showing and
     * dismissing dialogs does nothing.
     */
    private boolean stopped;
    private SetupCallback listener;
    private final AlertDialog reconnectDialog;
    private ServiceConnection serviceConnection;
    /**
     * Both are set by BtbBinderConnection when the bind completes. bound guards sendPing and
     * unbindService, and ServicePingTask only checks connectorService for null.
     */
    BtbConnectorService connectorService;
    boolean bound;

    /**
     * Builds the receiver and both dialogs up front; nothing is registered or shown until
     * startConnection or showProgressDialog.
     */
    public ConnectionManager(GNApplicationContext appContext, Activity activity, SetupCallback callback) {
        this.appContext = appContext;
        this.activity = activity;
        this.listener = callback;

        statusReceiver = new HeadsetStatusReceiver(this);
        progressDialog = new TimeoutProgressDialog(activity);
        progressDialog.setTitle(R.string.connecting);
        progressDialog.setMessage(activity.getResources().getString(R.string.pleasewait));
        progressDialog.setIndeterminate(true);
        // Not cancellable, so it closes only through a dismiss call or its 20-second timeout.
        progressDialog.setCancelable(false);

        // One listener serves both buttons; only the positive one acts.
        DialogInterface.OnClickListener reconnectListener = new ReconnectDialogListener(this);
        AlertDialog.Builder builder =
                new AlertDialog.Builder(activity);
        builder.setMessage(R.string.btbconnectednobeacons).setPositiveButton(R.string.reconnect, reconnectListener)
                .setNegativeButton(R.string.cancel, reconnectListener);
        reconnectDialog = builder.create();
    }

    /**
     * Does nothing while a task is scheduled, so repeated calls never stack tasks.
     */
    private void startPingTask() {
        if (pingTask == null) {
            // A new Timer is needed here because stopPingTask cancels the old one, and a cancelled
            // Timer rejects any further schedule call. The one replaced has no task left; its
            // thread ends with cancel.
            timer.cancel();
            timer = new Timer();

            BtbController hearingAid = appContext.getBtbController().getBtb();

            // Demo hearing aids get a task that simulates both sides instead of pinging the
            // service. The cast relies on isBusy being true only for DemoHearingAid.
            if (hearingAid.isBusy()) {
                DemoHearingAid controller = (DemoHearingAid) hearingAid;
                pingTask = new DemoPingTask(this, controller);
            } else {
                pingTask = new ServicePingTask(this);
            }
            // The first run is immediate and later runs follow every 1000 ms on the timer's own
            // thread, not the UI thread.
            timer.schedule(pingTask, 0, 1000);


        }
    }

    /**
     * The task and its timer are cancelled together, and pingTask is cleared so the next
     * startPingTask schedules anew; without a task this does nothing.
     */
    private void stopPingTask() {
        if (pingTask != null) {
            pingTask.cancel();
            timer.cancel();
            pingTask = null;


        }
    }

    /**
     * Acts only for a controller that is neither busy nor supported, with Bluetooth on. Zero or
     * several bonded devices with the expected name go to the callback's dialogs, and exactly one
     * leads to the service being started and bound.
     */
    private void connectToHeadset() {
        BtbController hearingAid = appContext.getBtbController().getBtb();

        if (!hearingAid.isBusy()) {
            if (!hearingAid.isSupported()) {
                // Kept in the field so that cancelDiscovery can reach the adapter later.
                mBtAdapter = BluetoothAdapter.getDefaultAdapter();

                boolean enabled = true;

                // Without an adapter the activity finishes, and enabled stays false so the rest is
                // skipped.
                if (mBtAdapter == null) {
                    Toast.makeText(activity, "Bluetooth is not available", Toast.LENGTH_LONG).show();
                    activity.finish();
                    enabled = false;
                } else {

                    if (!mBtAdapter.isEnabled()) {
                        // enable() returns whether switching on began, not that it finished.
                        enabled = mBtAdapter.enable();
                    } else enabled = mBtAdapter.isEnabled();
                }

                if (enabled) {
                    Set<BluetoothDevice> pairedDevices;

                    // Cannot fire after the branch above, because a null adapter leaves enabled
                    // false.
                    if (mBtAdapter == null) throw new RuntimeException("no mBtAdapter");
                    pairedDevices = mBtAdapter.getBondedDevices();

                    List<BluetoothDevice> pairedHearingAids = new ArrayList<BluetoothDevice>();

                    // only bonded devices named like the hearing aid phone adapter are candidates
                    for (BluetoothDevice device : pairedDevices) {
                        if ("Hearing Aid Phone".equals(device.getName())) {
                            pairedHearingAids.add(device);
                        }
                    }


                    // For example, two bonded "Hearing Aid Phone" devices show the multiple-paired
                    // dialog, and no service is started.
                    if (pairedHearingAids.isEmpty()) {
                        listener.showZeroPairedDialog();
                    } else if (pairedHearingAids.size() > 1) {
                        listener.showMultiplePairedDialog();
                    } else {

                        String deviceAddress = pairedHearingAids.get(0).getAddress();
                        Intent serviceIntent = new Intent(activity, BtbConnectorService.class);
                        serviceIntent.putExtra("btb.device.address", deviceAddress);
                        
                        // A new connection object is made for each attempt; unbindService must
                        // pass this same instance.
                        serviceConnection = new BtbBinderConnection(this);
                        // Started as well as bound, so the service keeps running after it is
                        // unbound.
                        activity.startService(serviceIntent);
                        activity.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
                    
                    }
                }
            }
        }
    }

    private void dismissReconnectDialog() {
        if (!stopped) {
            if (reconnectDialog.isShowing()) {
                reconnectDialog.dismiss();
            }
        }
    }

    /**
     * onHeadsetStatus ends with this for every event, so the callback always refreshes after a
     * status.
     */
    public final void resetConnection() {
        appContext.getBtbController().getBtb().refreshConnectStatus();
        listener.onSasUpdate();
    }

    /**
     * Handle status events from the headset
     *
     * @param headset status from the headset
     */
    public final void onHeadsetStatus(Headset headset) {
        BtbController hearingAid = appContext.getBtbController().getBtb();
        hearingAid.setHeadset(headset);
        // The checks run in order and at most one branch acts: disconnected, connected during the
        // entry flow, connected after it, idle, then timed out.
        if (hearingAid.isDisconnected()) {
            listener.onSasDisconnected();
        } else if (hearingAid.isHeadsetConnected() && !AppPreferences.isEntryFlowCompleted(appContext)) {
            listener.stopSearch();
        } else if (hearingAid.isHeadsetConnected() && AppPreferences.isEntryFlowCompleted(appContext)) {

            listener.onSasConnected();

            // When busy and fully connected, busy is cleared and the connection is announced.
            if (appContext.isBusy() && appContext.isFullyConnected()) {
                appContext.setBusy(false);
                appContext.notifyConnected();
            } else {
                // Otherwise the reconnect dialog is closed, but not while reconnecting or pairing.
                if (!appContext.isReconnecting() && !appContext.isPairing()) {

                    dismissReconnectDialog();
                }
            }

        } else if (hearingAid.isIdle()) {
            // On switch-off, connectivity is reset and the controller dropped; resetConnection
            // below builds it anew.
            appContext.getConnectivity().reset();
            listener.onSasReady();

            appContext.getBtbController().resetBtb();

        } else if (hearingAid.isTimedOut()) {
            listener.onSasConnecting();
        }
        // Runs even when no branch matched.
        resetConnection();

    }

    /**
     * Only acts while bound, so a second call, or a call before the bind completes, does nothing.
     */
    public final void unbindService() {
        if (bound) {
            activity.unbindService(serviceConnection);
            serviceConnection = null;
            bound = false;
        }
    }

    /**
     * mBtAdapter is only set on the connect path, so until then this does nothing.
     */
    public final void cancelDiscovery() {
        if (mBtAdapter != null) {
            mBtAdapter.cancelDiscovery();
        }
    }

    /**
     * Restores the plain title, replacing a span title from showConnectingTitle; a show while
     * already showing is ignored by the dialog.
     */
    public final void showProgressDialog() {
        if (!stopped) {
            progressDialog.setTitle(R.string.connecting);
            progressDialog.show();
        }
    }

    public final void hideProgressDialog() {
        if (!stopped) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    public final void hideDialogs() {

        hideProgressDialog();
        dismissReconnectDialog();
    }

    /**
     * stopped is set first so that dialog calls from here on are skipped. unregisterReceiver needs
     * the registration made by startConnection, or Android throws IllegalArgumentException.
     */
    public final void shutdown() {
        stopped = true;
        activity.unregisterReceiver(statusReceiver);

        BtbController hearingAid = appContext.getBtbController().getBtb();

        // The state is saved while the controller is still the one pings were updating.
        AppPreferences.saveLastKnownStatus(activity, hearingAid.buildState());

        stopPingTask();
        unbindService();

    }


    /**
     * Binds to the connector service if needed, starts pinging and listens for status events
     */
    public final void startConnection() {
        connectToHeadset();
        startPingTask();
        stopped = false;

        IntentFilter statusFilter = new IntentFilter("com.dratatia.status.event");
        // From API 33 the receiver is registered not exported, so broadcasts from other apps don't
        // reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(statusReceiver, statusFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(statusReceiver, statusFilter);
        }
        appContext.getBtbController().getBtb();
    }


    /**
     * Pings stop before the controller restarts, so no ping runs against a stopped controller.
     * Then the old binding is released, and connect and pinging resume.
     */
    public final void onReconnectRequired() {
        stopPingTask();
        appContext.getBtbController().resetBtb();
        appContext.getBtbController().initBtb();
        unbindService();
        connectToHeadset();
        startPingTask();
    }


    /**
     * Drops the binding and pings, then swaps in a demo controller; startPingTask picks its task
     * type from that controller's isBusy.
     */
    public final void reconnectHeadset() {
        unbindService();
        stopPingTask();
        appContext.getBtbController().setBtb(DemoHearingAid.create(appContext));
        startPingTask();

    }


    public final void showConnectingTitle() {
        SpannableString title = new SpannableString(activity.getString(R.string.connecting_to_hi));
        // Scales the whole title by 1.01; the next showProgressDialog replaces it with the plain
        // title.
        title.setSpan(new RelativeSizeSpan(1.01f), 0, title.length(), 0);
        progressDialog.setTitle(title);
    }


    /**
     * Asks the bound service to reconnect; ignored while unbound.
     */
    public final void sendPing() {
        if (bound) {
            connectorService.reconnect();
        }
    }
}
