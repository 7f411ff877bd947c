package com.cylarex.jabraservice;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import java.util.ArrayList;

/**
 * Keeps three ';'-terminated address lists in the default SharedPreferences, turns Bluetooth
 * broadcasts into numbered events, and rebroadcasts each event for the device.
 */
public class BootBroadcastReceiver extends BroadcastReceiver {

  public static final String BROADCAST_HEADSET_PROFILE_ACTION_STATE_CHANGED = 
      "android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED";
  public static final String BROADCAST_HEADSET_ACTION_STATE_CHANGED = "android.bluetooth.headset.action.STATE_CHANGED";
  public static final String BROADCAST_HEADSET_ACTION_STATE_CONNECTED = "android.bluetooth.headset.action.STATE_CONNECTED";
  public static final String BROADCAST_HEADSET_ACTION_STATE_DISCONNECTED = "android.bluetooth.headset.action.STATE_DISCONNECTED";
  public static final String BROADCAST_ACL_CONNECTED = "android.bluetooth.device.action.ACL_CONNECTED";
  public static final String BROADCAST_ACL_DISCONNECTED = "android.bluetooth.device.action.ACL_DISCONNECTED";
  public static final String BROADCAST_ACL_DISCONNECT_REQUESTED = "android.bluetooth.device.action.ACL_DISCONNECT_REQUESTED";
  public static final String BROADCAST_BOND_STATE_CHANGED = "android.bluetooth.device.action.BOND_STATE_CHANGED";

  private static final String BROADCAST_BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED";
  private static final String BROADCAST_SHUTDOWN = "android.intent.action.ACTION_SHUTDOWN";

  private static final boolean D = true;
  private static final String TAG = "JabraBootBroadcastReceiver";

  public static final String DEVICES_BONDING = "DEVICE_BONDING";
  private static final String DEVICES_ACL_PENDING = "DEVICE_ACL_PENDING";
  public static final String DEVICES_ACL_CONNECTED = "DEVICE_ACL_CONNECTED";
  
  /**
   * 0 and 2 match the platform's disconnected and connected profile states. Connecting and
   * disconnecting leave the link UNKNOWN, so no event is sent.
   */
  private static int HEADSET_STATE_DISCONNECTED = 0;
  private static int HEADSET_STATE_CONNECTED = 2;
  
  
  /**
   * Sends a broadcast to notify about changes in the connection state of the device.
   * @param device  The concerned device
   * @param events A list containing the event numbers
   * @param i The context used to send the broadcasts
   */  
  private void sendStateChangedBroadcast(String device, ArrayList<Integer> events, Context i) {
    // One broadcast is sent per event, in list order. For example, BONDED for a device with a
    // pending ACL sends BONDED and then ACL_CONNECTED_AFTER_BONDING.
    for (Integer e:events) {
      Intent nintent = new Intent();
      nintent.setAction(JabraServiceConstants.BROADCAST_JABRA_STATE_CHANGED);
      nintent.putExtra(JabraServiceConstants.BROADCAST_JABRA_STATE_CHANGED_DEVICE,device);
      nintent.putExtra(JabraServiceConstants.BROADCAST_JABRA_STATE_CHANGED_EVENT, e.intValue());
      i.sendBroadcast(nintent);
    }    
  }
  
  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor edit = settings.edit();

    /**
     * Read the stored device state from the preferences
     */
    String bondingStatusStr = settings.getString(DEVICES_BONDING, "");
    // Each list is stored as "addr;addr;". A missing key reads as an empty list.
    String aclPendingStr = settings.getString(DEVICES_ACL_PENDING, "");
    String aclConnectedStr = settings.getString(DEVICES_ACL_CONNECTED, "");
    
    // This list will hold the events if determined by the state of the program
    ArrayList<Integer> events = new ArrayList<Integer>();
    
    LinkEvent link = LinkEvent.UNKNOWN;
    BluetoothDevice device=null;

    if (action.equals(BROADCAST_BOND_STATE_CHANGED)) {
      Bundle b = intent.getExtras();
      Integer bond = b.getInt(BluetoothDevice.EXTRA_BOND_STATE);
      Integer prevState = b.getInt(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE);
      device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
      
      // Any other bond state leaves the link UNKNOWN.
      switch (bond) {
        case BluetoothDevice.BOND_BONDING: {
          link = LinkEvent.BONDING;
          break;
        }
        case BluetoothDevice.BOND_BONDED: {
          link = LinkEvent.BONDED;
          break;
        }
        case BluetoothDevice.BOND_NONE: {
          link = LinkEvent.BOND_NONE;
          break;
        }
      }
    }
    if (action.equals(BROADCAST_HEADSET_ACTION_STATE_CHANGED)) {
      Bundle b = intent.getExtras();
      Integer newState = b.getInt("android.bluetooth.headset.extra.STATE");
      Integer prevState = b.getInt("android.bluetooth.headset.extra.PREVIOUS_STATE");
      device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

      if(newState==HEADSET_STATE_DISCONNECTED) {
        link = LinkEvent.HS_PROF_DISCONNECTED;
      }
      if(newState==HEADSET_STATE_CONNECTED) {
        link = LinkEvent.HS_PROF_CONNECTED;
      }
    }
    if (action.equals(BROADCAST_HEADSET_PROFILE_ACTION_STATE_CHANGED)) {
      Bundle b = intent.getExtras();
      
      Integer newState = b.getInt(BluetoothProfile.EXTRA_STATE);
      Integer prevState = b.getInt(BluetoothProfile.EXTRA_PREVIOUS_STATE);
      device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
    
      if(newState==HEADSET_STATE_DISCONNECTED) {
        link = LinkEvent.HS_PROF_DISCONNECTED;
      }
      if(newState==HEADSET_STATE_CONNECTED) {
        link = LinkEvent.HS_PROF_CONNECTED;
      }
    }
    // ACL_DISCONNECT_REQUESTED sets the device but no link, so it yields no event.
    if (action.equals(BROADCAST_ACL_CONNECTED) ||        
        action.equals(BROADCAST_ACL_DISCONNECTED) ||
        action.equals(BROADCAST_ACL_DISCONNECT_REQUESTED)) {
      device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
      String state = settings.getString(device.getAddress(), "");
      if (action.toString().equals(BROADCAST_ACL_DISCONNECTED)) {
        link = LinkEvent.ACL_DISCONNCTED;
      }
      if (action.toString().equals(BROADCAST_ACL_CONNECTED)) {
        link = LinkEvent.ACL_CONNECTED;
      }
    }        
    /**
     * If something really happend with the devices, we will find out
     */
    if(device!=null){

      // Event numbers: 1 ACL disconnected, 2 ACL connected, 3 ACL connected once bonding finished,
      // 4 bond removed, 5 bonding, 6 bonded, 7 headset profile disconnected, 8 headset profile
      // connected.
      switch (link) {
        case BONDING: {
            if(!bondingStatusStr.contains(device.getAddress())){
              // The trailing ';' lets replaceAll(address + ";") remove exactly this entry later.
              bondingStatusStr = bondingStatusStr.concat(device.getAddress()+";");
            }
            events.add(JabraServiceConstants.BONDING);
          break;                
        }
        case HS_PROF_CONNECTED: {
            events.add(JabraServiceConstants.HS_PROF_CONNECTED);
          break;                
        }

        case HS_PROF_DISCONNECTED: {
            events.add(JabraServiceConstants.HS_PROF_DISCONNECTED);
          break;                
        }
        case ACL_CONNECTED: {
          // A device that is still bonding stays pending until bonding completes
          if(bondingStatusStr.contains(device.getAddress())){
            aclPendingStr = aclPendingStr.concat(device.getAddress()+";");
          }
          // A bonding device was just added to the pending list, so it gets no ACL_CONNECTED now.
          // ACL_CONNECTED_AFTER_BONDING is sent when BONDED arrives.
          if(!aclPendingStr.contains(device.getAddress())){
            if(!aclConnectedStr.contains(device.getAddress())){
              aclConnectedStr = aclConnectedStr.concat(device.getAddress()+";");
            }
            events.add(JabraServiceConstants.ACL_CONNECTED);
          }
          break;
        }
        case BONDED:{
          
          events.add(JabraServiceConstants.BONDED);

            // A pending device is moved to the connected list only now that bonding is done.
            if(aclPendingStr.contains(device.getAddress())){
              aclPendingStr = aclPendingStr.replaceAll(device.getAddress()+";", "");
              aclConnectedStr = aclConnectedStr.concat(device.getAddress()+";");
              events.add(JabraServiceConstants.ACL_CONNECTED_AFTER_BONDING);
            }
            bondingStatusStr = bondingStatusStr.replaceAll(device.getAddress()+";", "");
          break;
        }
        case ACL_DISCONNCTED: {
          aclPendingStr = aclPendingStr.replaceAll(device.getAddress()+";","");
          aclConnectedStr = aclConnectedStr.replaceAll(device.getAddress()+";","").replaceAll(device.getAddress()+";","");
          bondingStatusStr = bondingStatusStr.replaceAll(device.getAddress()+";","");
          events.add(JabraServiceConstants.ACL_DISCONNECTED);

          break;
        }
        case BOND_NONE: {
          if(aclPendingStr.contains(device.getAddress())){
            aclPendingStr = aclPendingStr.replaceAll(device.getAddress()+";", "");
            // When bonding ends unbonded while the ACL is up, a per-address ACL_CONNECTED marker
            // is stored instead. The boot branch below clears that marker.
            edit.putString(device.getAddress(),BROADCAST_ACL_CONNECTED);
          }
          bondingStatusStr = bondingStatusStr.replaceAll(device.getAddress()+";","");
          events.add(JabraServiceConstants.BOND_NONE);
          break;
        }
      }
    }
    
    


    /**
     *
      Once the phone is turning off, forget everything
     */
    if (action.equals(BROADCAST_SHUTDOWN)) {
      // The cleared lists are persisted by the writes at the end.
      aclConnectedStr = "";
      aclPendingStr = "";
      bondingStatusStr = "";
      
    }
    
    /**
     *
      On boot, forget the stored ACL connected state of the last device
      and start the service if the notification option is set.
     */
    if (action.equals(BROADCAST_BOOT_COMPLETED)) {
      //  Read last device
      String lastConnectedAddress = settings.getString(Preferences.JABRA_DEVICE_PREF, "");
      // The preference holds "name address": the address is its last 17 characters.
      if (lastConnectedAddress.length() >= 17)
        lastConnectedAddress = lastConnectedAddress.substring(lastConnectedAddress.length() - 17).toUpperCase();
      //  Now look what that device was doing
      String lastDeviceStatus = settings.getString(lastConnectedAddress,"");
      
      // Only the marker of the device named by JABRA_DEVICE_PREF is removed. Markers for other
      // addresses stay.
      if(lastDeviceStatus.equals(BROADCAST_ACL_CONNECTED)) {
        edit.remove(lastConnectedAddress);
      }
      // The service is started at boot only when this preference is set.
      if(true==settings.getBoolean(Preferences.JABRA_SHOW_NUMBER_NOTIFY, false)) {
        Intent i = new Intent();
        i.setAction(JabraServiceConstants.HS_SERVICE);
        i.setPackage(context.getPackageName());
        context.startService(i);
      }
    }
    

    // All three lists are written back on every broadcast, even when unchanged.
    edit.putString(DEVICES_BONDING, bondingStatusStr);
    edit.putString(DEVICES_ACL_PENDING, aclPendingStr);
    edit.putString(DEVICES_ACL_CONNECTED, aclConnectedStr);
    edit.commit();
    // Broadcasts go out only after commit() has saved the lists, and only when there is a device.
    // An empty event list sends nothing.
    if(device!=null){
      sendStateChangedBroadcast(device.getAddress(),events,context);
    }
  }
}
