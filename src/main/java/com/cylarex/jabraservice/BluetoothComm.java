package com.cylarex.jabraservice;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;
import java.util.UUID;

/**
 * Owns at most one ConnectThread at a time and reports each state change to the Handler, tagged
 * with mId.
 */
public class BluetoothComm {
  private static final String TAG = "JabraBluetoothComm";
  private static final boolean D = true;
  
  final BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
  /**
   * The well-known Serial Port Profile UUID, used for every RFCOMM socket the ConnectThread opens.
   */
  static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
  
  // Constants that indicate the current connection state
  public static final int STATE_NONE = 0;       // we're doing nothing
  public static final int STATE_CONNECT = 1;
  public static final int STATE_CONNECTING = 2; // now initiating an outgoing connection
  public static final int STATE_CONNECTED = 3;  // now connected to a remote device
  public static final int STATE_BONDING = 4;

  // Message types sent to the Handler
  public static final int MESSAGE_STATE_CHANGE = 1;
  public static final int MESSAGE_READ = 2;
  public static final int MESSAGE_WRITE = 3;

  // Member fields
  private int mState;
  int mId;
  final Handler mHandler;
  
  private ConnectThread mConnectThread;

  /**
   * Constructor. Prepares a new comm session.
   * @param handler  A Handler to send messages back to
   * @param id  An identifier to attach to an active connection
   */
  public BluetoothComm(Handler handler, int id) {
    mState = STATE_NONE;
    mHandler = handler;
    mId = id;
  }


  /**
   * Indicate that the connection was lost and reset the state.
   */
  final void connectionLost() {
    setState(STATE_NONE);
  }

  /**
   * Set the current state of the connection
   * @param state  An integer defining the current connection state
   */
  synchronized final void setState(int state) {
    // arg1 carries the new state and arg2 carries mId, so one Handler can serve several instances
    // and still tell them apart.
    mState = state;

    // Give the new state to the Handler
    mHandler.obtainMessage(MESSAGE_STATE_CHANGE, state, mId).sendToTarget();
  }

  /**
   * Attempts to bond with a Bluetooth device. This method uses reflection and can not be guaranteed
   * to work for all devices.
   * @return DEVICE_BONDING if bonding was started, DEVICE_BONDED if the device is already bonded,
   *         otherwise DEVICE_NOTBONDED
   */
  public synchronized int bond(BluetoothDevice device) {
    // getBondStatus only ever returns DEVICE_BONDED or DEVICE_NOTBONDED, so createBond is
    // attempted only for devices that are not bonded yet.
    int bondState = getBondStatus(device.getAddress());
    if(bondState==Headset.DEVICE_NOTBONDED) {
      // Discovery is cancelled before bonding, the same as before connecting.
      mAdapter.cancelDiscovery();
  
      Method m;
      try {
        m = device.getClass().getMethod("createBond");
        try {
          if ((Boolean)m.invoke(device)==true) {
            bondState = Headset.DEVICE_BONDING;
          }
          else bondState = Headset.DEVICE_NOTBONDED;
        } catch (IllegalArgumentException e) {
          e.printStackTrace();
          bondState = Headset.DEVICE_NOTBONDED;
        } catch (IllegalAccessException e) {
          e.printStackTrace();
          bondState = Headset.DEVICE_NOTBONDED;
        } catch (InvocationTargetException e) {
          e.printStackTrace();
          bondState = Headset.DEVICE_NOTBONDED;
        }
      } catch (SecurityException e1) {
        e1.printStackTrace();
        bondState = Headset.DEVICE_NOTBONDED;
      } catch (NoSuchMethodException e1) {
        e1.printStackTrace();
        bondState = Headset.DEVICE_NOTBONDED;
      }
    }
    return bondState;
  }
  
  /**
   * Attempts to connect to a Bluetooth device
   * @return True if connection is initiated. False will be returned in case a connection is
   *         already active or initializing.
   */
  public synchronized boolean connect(BluetoothDevice device) {
    boolean res = false;

    // Only an idle instance connects. The caller must stop() first, or wait for the thread's
    // connectionLost, before connecting again.
    if (mState != STATE_NONE) {
      // not idle - discard the connect request
    }
    else {
      // Start the thread to connect with the given device
      setState(STATE_CONNECTING);
      // From here on, the thread either moves the state to STATE_CONNECTED or returns it to
      // STATE_NONE through connectionLost.
      mConnectThread = new ConnectThread(this,device);
      mConnectThread.start();
      res = true;
    }
    return res;
  }
  

  /**
   * @param mac  A MAC address 
   * @return DEVICE_BONDED if the device is bonded, otherwise DEVICE_NOTBONDED
   */
  public int getBondStatus(String mac) {
    boolean res = false;
    Set<BluetoothDevice> devices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
    for(BluetoothDevice d:devices) {
      // The address must match exactly, because equals is case-sensitive.
      if(d.getAddress().equals(mac)){
        res = true;
        break;
      }
    }
    if(res==true) return Headset.DEVICE_BONDED;
    else return Headset.DEVICE_NOTBONDED;
  }
  /**
   * Get current connection state.
   * @return  STATE_NONE, STATE_CONNECT, STATE_CONNECTED or STATE_BONDING
   */
  public synchronized int getState() {
    return mState;
  }

  /**
   * Shut down and remove any active connection.
   */
  public synchronized void kill() {
    // The state is left unchanged here. The thread reports connectionLost once its closed socket
    // makes connect or read fail.
    if (mConnectThread != null) {
      mConnectThread.cancel();
      mConnectThread = null;
    }

  }
  
  /**
   * Attempts to remove an existing bond. This method uses reflection.
   * @param device  The device to remove bond from
   * @return DEVICE_UNBONDING if the bond removal was requested, otherwise the current bond state
   *         of the device
   */
  public synchronized int removeBond(BluetoothDevice device) {
    int bondState = getBondStatus(device.getAddress());
    if(bondState==Headset.DEVICE_BONDED){
      Method m2;
      
      try {
        
        m2 = device.getClass().getMethod("removeBond");
        
        ((Boolean)m2.invoke(device)).booleanValue();
        // Returns DEVICE_UNBONDING as soon as the call succeeds, whatever Boolean removeBond
        // returned.
        return Headset.DEVICE_UNBONDING;
      } catch (SecurityException e1) {
        e1.printStackTrace();
      } catch (NoSuchMethodException e1) {
        e1.printStackTrace();
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      } catch (InvocationTargetException e) {
        e.printStackTrace();
      }
      // After any reflection failure the bond is re-read, so the caller gets DEVICE_BONDED or
      // DEVICE_NOTBONDED.
      bondState = getBondStatus(device.getAddress());
    }
    return bondState;
  }

  /**
   * Start the connection object.
   */
  public synchronized void start() {
    if (mConnectThread != null) {
      mConnectThread.cancel();
      mConnectThread = null;
    }
  }

  /**
   * This method is called to stop connection attempts and close a connection
   */
  public synchronized void stop() {
    if (mConnectThread != null) {
      mConnectThread.cancel();
      mConnectThread = null;
    }
    // Unlike kill(), the state is reset at once rather than waiting for the thread.
    setState(STATE_NONE);
  }

  /**
   * Write to the connected OutStream.
   * @param out The bytes to write
   */
  public synchronized void write(byte[] out) {
    // Outside STATE_CONNECTED, or after kill() before the thread reports the loss, the bytes are
    // dropped without any notice to the caller.
    if (mState == STATE_CONNECTED && mConnectThread != null) {
      mConnectThread.write(out);
    }
  }


}
