package com.cylarex.jabraservice;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.UUID;

/**
 * This thread makes an outgoing connection with a device and then
 * reads from it while the connection lasts.
 */
class ConnectThread extends Thread {

  private BluetoothSocket mmSocket;
  private final BluetoothDevice mmDevice;
  final BluetoothComm comm;
  
  private OutputStream mmOutStream;
  private InputStream mmInStream;

  /**
   * Volatile so that run() sees a cancel() made from another thread before it decides whether to
   * retry.
   */
  volatile private Boolean mStopped = false;

  public ConnectThread(BluetoothComm bluetoothComm,BluetoothDevice device) {
    comm = bluetoothComm;
    mmDevice = device;
  }

  /**
   * Idempotent: each field is nulled after closing, so repeated calls from cancel() and run() do
   * nothing more. Close errors are ignored.
   */
  private synchronized void resetConnection(){
    if (mmInStream != null) {
      try {mmInStream.close();} catch (Exception e) {}
      mmInStream = null;
    }
    if (mmOutStream != null) {
      try {mmOutStream.close();} catch (Exception e) {}
      mmOutStream = null;
    }
    if (mmSocket != null) {
      try {mmSocket.close();} catch (Exception e) {}
      mmSocket = null;
    }
  }
  public void cancel() {
    mStopped = true;
    resetConnection();
  }
  public void run() {
    setName("ConnectThread");

    // Always cancel discovery before connecting
    comm.mAdapter.cancelDiscovery();
    resetConnection();
    // Make a connection to the BluetoothSocket
    try {
      // Get a BluetoothSocket for a connection with the
      // given BluetoothDevice
      try {
        // The insecure socket is preferred. The secure one is used only when that method does not
        // exist; any other reflection failure ends the attempt.
        Method m = mmDevice.getClass().getMethod("createInsecureRfcommSocketToServiceRecord", new Class[] { UUID.class });
        mmSocket = (BluetoothSocket) m.invoke(mmDevice,BluetoothComm.MY_UUID);
      } 
      catch (NoSuchMethodException e) {
        mmSocket = mmDevice.createRfcommSocketToServiceRecord(BluetoothComm.MY_UUID);
      }
    } catch (Exception e) {
      resetConnection();
      comm.connectionLost(); //  Also sets the state of the BT comm
      return;
    } 
    try {
      mmSocket.connect();// This is a blocking call and will only return on a
                        // successful connection or an exception
    } catch (IOException e) {
      try {
        // If cancel() closed the socket, the failure is rethrown so no retry is made.
        if(mStopped) throw e;
        // Retry on RFCOMM channel 3, with the first socket closed
        resetConnection();
        mmSocket=(BluetoothSocket) mmDevice.getClass().getMethod("createRfcommSocket",new Class[] {int.class}).invoke(mmDevice,3);
        mmSocket.connect();
      } 
      catch (Exception ee) {
        resetConnection();
        comm.connectionLost(); //  Also sets the state of the BT comm
        return;
      }
    }

    try {
      mmOutStream = mmSocket.getOutputStream();
      mmInStream = mmSocket.getInputStream();
    } catch (Exception e) {
      resetConnection();
      comm.connectionLost(); //  Also sets the state of the BT comm
      return;
    }
    comm.setState(BluetoothComm.STATE_CONNECTED);
    // Keep listening to the InputStream while connected
    while (true) {
      // Read from the InputStream
      byte [] buffer;
      // A fresh buffer is made for every read because the Handler keeps the array after the
      // message is sent. Reusing one would overwrite data not yet processed.
      buffer = new byte[50];
      try {
        // Send the obtained bytes to the Handler
        int readCount = mmInStream.read(buffer);
        comm.mHandler.obtainMessage(BluetoothComm.MESSAGE_READ, readCount, comm.mId, buffer)
          .sendToTarget();

      } catch(NullPointerException n){
        resetConnection();
        comm.connectionLost(); //  Also sets the state of the BT comm
        break;
      }
      catch (Exception e) {
        resetConnection();
        comm.connectionLost(); //  Also sets the state of the BT comm
        break;
      }
    }
  }
  
  /**
   * Write to the connected OutStream.
   * @param buffer  The bytes to write
   */
  public void write(byte[] buffer) {
    try {
      // Runs on the caller's thread, not on this one.
      mmOutStream.write(buffer);
      // Share the sent message back to the Handler
      comm.mHandler.obtainMessage(BluetoothComm.MESSAGE_WRITE, -1, comm.mId, buffer)
          .sendToTarget();
    } catch (IOException e) {
      resetConnection();
      comm.connectionLost(); //  Also sets the state of the BT comm
    }
  }
}
