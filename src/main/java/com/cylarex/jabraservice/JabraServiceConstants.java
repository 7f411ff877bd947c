package com.cylarex.jabraservice;

/**
 * This class holds all the constants used to communicate with the Jabra Service
 *
 *
 */
public final class JabraServiceConstants {

    /**
     * Constants holder only, never instantiated.
     */
    private JabraServiceConstants() {
    }

    /**
     * Broadcasted when the state of the connection of a relevant device has
     * changed.
     */
    public static final String BROADCAST_JABRA_STATE_CHANGED = "com.cylarex.jabraservice.action.STATE_CHANGED";

    /**
     * Broadcasted when the state of the headset has changed. Contents include:
     * if it is in call, if it is connected, if it has battery problems etc
     */
    public static final String BROADCAST_HS_UPDATE = "com.cylarex.jabraservice.broadcast_hs_update";

    /**
     * Broadcasted when something wants to connect to the headset
     * */
    public static final String BROADCAST_CONNECT_HEADSET = "com.cylarex.jabraservice.broadcast_connect_headset";

    /**
     * Broadcasted when something wants to disconnect from the headset
     * */
    public static final String BROADCAST_DISCONNECT_HEADSET = "com.cylarex.jabraservice.broadcast_disconnect_headset";

    /**
     * Extra keys of a BROADCAST_JABRA_STATE_CHANGED intent. DEVICE holds the headset address as a
     * string. EVENT holds an int from the ACL_*, BOND_*, HS_PROF_* codes or EVENT_NONE. Both
     * receivers read the extras this way.
     */
    public static final String BROADCAST_JABRA_STATE_CHANGED_DEVICE = "com.cylarex.jabraservice.device";

    public static final String BROADCAST_JABRA_STATE_CHANGED_EVENT = "com.cylarex.jabraservice.event";

    // Bound service intent
    public static final String HS_SERVICE = "com.cylarex.jabraservice.JabraService";

    // Request and reply status

    public static final int ST_NO_CONNECTION = -1;

    /**
     * Reply status codes: 0 is success and the failures are negative.
     */
    public static final int ST_SUCCESS = 0x0;

    public static final int ST_UNSUPPORTED = -2;

    // Event types for BROADCAST_JABRA_STATE_CHANGED

    public static final int EVENT_NONE = 0xFF;

    /**
     * Event codes 1 to 8 share one numbering with EVENT_NONE (0xFF, 255), so one int identifies
     * the event.
     */
    public static final int ACL_DISCONNECTED = 0x1;
    public static final int ACL_CONNECTED = 0x2;
    public static final int ACL_CONNECTED_AFTER_BONDING = 0x3;

    /**
     * Event codes 4 to 6. These are not the Headset.DEVICE_* bond values 0 to 3.
     */
    public static final int BOND_NONE = 0x4;
    public static final int BONDING = 0x5;
    public static final int BONDED = 0x6;

    public static final int HS_PROF_DISCONNECTED = 0x7;
    public static final int HS_PROF_CONNECTED = 0x8;

    // MMI button event types

    public static final int MMI_EVENT_MFB_TAP = 0;
    /**
     * Three events per button in the order tap, press, double, so code = 3 * button + kind. For
     * example, volume down (button 2) double (kind 2) gives 8.
     */
    public static final int MMI_EVENT_MFB_PRESS = 1;
    public static final int MMI_EVENT_MFB_DOUBLE = 2;
    public static final int MMI_EVENT_VOLUME_UP_TAP = 3;
    public static final int MMI_EVENT_VOLUME_UP_PRESS = 4;
    public static final int MMI_EVENT_VOLUME_UP_DOUBLE = 5;
    public static final int MMI_EVENT_VOLUME_DOWN_TAP = 6;
    public static final int MMI_EVENT_VOLUME_DOWN_PRESS = 7;
    public static final int MMI_EVENT_VOLUME_DOWN_DOUBLE = 8;
    public static final int MMI_EVENT_VCB_TAP = 9;
    public static final int MMI_EVENT_VCB_PRESS = 10;
    public static final int MMI_EVENT_VCB_DOUBLE = 11;

    // JABRA HEADSET SERVICE API

    // REGISTER

    // Register application for unsolicited event handling: MSG_UNSOLICITED
    public static final int MSG_REGISTER_UNSOLICITED = 300;

    // Deregister unsolicited event handling for application: MSG_UNSOLICITED
    public static final int MSG_DEREGISTER_UNSOLICITED = 302;

    // Register application for MMI focus: receive all MMI events
    // has one param as application name
    public static final int MSG_REGISTER_MMIFOCUS = 304;

    // Reply to registration of MMI focus
    public static final int MSG_REGISTER_MMIFOCUS_REPLY = 305;

    // Deregister MMI focus
    public static final int MSG_DEREGISTER_MMIFOCUS = 306;

    // Register application for MMI launch
    public static final int MSG_REGISTER_MMILAUNCH = 308;

    // reply registration of MMIlaunch
    public static final int MSG_REGISTER_MMILAUMCH_REPLY = 309;

    // Deregister MMI launch
    public static final int MSG_DEREGISTER_MMILAUNCH = 310;

    // CONNECTIONS

    // make headset the target for all HFP calls
    // has one param as headset address
    public static final int MSG_SELECT_HEADSET = 500;

    // Connect headset
    // has one param as headset address
    public static final int MSG_CONNECT_HEADSET = 502;

    // Send power off to headset. (use with care!)
    public static final int MSG_POWEROFF_HEADSET = 504;

    // Send start pair to headset
    public static final int MSG_STARTPAIR_HEADSET = 506;

    // Query is headset targeted for HFP calls
    public static final int MSG_QUERY_HEADSET_ACL = 508;

    // Reply to Query is headset targeted for HFP calls
    public static final int MSG_QUERY_HEADSET_ACL_REPLY = 509;

    // Send bondheadset to service
    public static final int MSG_BOND_HEADSET = 510;

    // Answer back after bondheadset is done
    public static final int MSG_BOND_HEADSET_REPLY = 511;

    // Send removebond to service
    public static final int MSG_REMOVEBOND_HEADSET = 512;

    // Answer back after removeBond is done
    public static final int MSG_REMOVEBOND_HEADSET_REPLY = 513;

    // EVENTS AND INFORMATION

    // Event sent by the HS: MFB + Headset button tapped/pressed
    // has one param as key
    public static final int MSG_UNSOLICITED_STATUS = 601;

    // This is the event msg and it is for button press and release event
    public static final int MSG_BUTTON_EVENT = 603;

    /**
     * Bundle keys inside Message data. Sender and receiver must use identical strings, so the
     * values must not be respelled. LaunchService sends KEY_HEADSET_ADDRESS with
     * MSG_SELECT_HEADSET.
     */
    public static final String KEY_LAUNCH_PACKAGE_NAME = "com.cylarex.jabraservice.lauch_package_name";

    public static final String KEY_HEADSET = "com.cylarex.jabraservice.headset";

    public static final String KEY_HEADSET_ADDRESS = "com.cylarex.jabraservice.headsetaddress";

    public static final String KEY_HEADSET_ACL_CONNECTED = "com.cylarex.jabraservice.headset_acl_connected";

    // CALL

    // Request A-party to answer call
    public static final int MSG_ANSWERCALL = 400;

    // Request A-party to reject call
    public static final int MSG_REJECTCALL = 402;

    // Request A-party to end active call
    public static final int MSG_ENDACTIVE = 404;

    // Request change of focus
    public static final int MSG_CHANGE_FOCUS = 406;

    // Send volume up to A-party
    public static final int MSG_VOL_UP = 408;

    // Send volume down to A-party
    public static final int MSG_VOL_DOWN = 410;

    // Flash att active call and answer call on hold
    public static final int MSG_FLASH = 412;

    // SOFTWARE UPDATE/OTA FLASH

    // Send start OTA message to service
    public static final int MSG_START_OTA = 700;

    // Key for OTA data
    public static final String KEY_OTA_DATA = "com.cylarex.jabraservice.otadata";

    // Reply to Start OTA request
    public static final int MSG_START_OTA_REPLY = 701;

    // Send write OTA data to service
    public static final int MSG_WRITE_OTA = 702;

    public static final String KEY_RESOUND_DATA = "com.cylarex.jabraservice.resounddata";
    public static final String KEY_TRANSPARENT_DATA_02 = "com.cylarex.jabraservice.transparentdata_02";

    // Reply to Write to OTA request
    public static final int MSG_WRITE_OTA_REPLY = 703;

    // CONFIGURING

    // Get config supported features
    public static final int MSG_GET_CONFIG = 110;

    // Get config supported features reply
    public static final int MSG_GET_CONFIG_REPLY = 111;

    // Get battery status supported
    public static final int MSG_GET_BATTERY_STATUS = 112;

    // Get battery status
    public static final int MSG_GET_BATTERY_STATUS_REPLY = 113;

    // Get ANC gain supported
    public static final int MSG_GET_CONFIG_ANC_GAIN = 114;

    // Get ANC gain
    public static final int MSG_GET_CONFIG_ANC_GAIN_REPLY = 115;

    // Get VID and PID supported
    public static final int MSG_GET_IDENT_PID = 116;

    // Get IDENT VID and PID supported
    public static final int MSG_GET_IDENT_PID_REPLY = 117;

    // Get busylight supported
    public static final int MSG_GET_CONFIG_BUSYLIGHT = 118;

    // Get busylight supported
    public static final int MSG_GET_CONFIG_BUSYLIGHT_REPLY = 119;

    // Get voiceprompts config
    public static final int MSG_GET_CONFIG_VOICEPROMPTS = 119;

    // Get voiceprompts config reply
    public static final int MSG_GET_CONFIG_VOICEPROMPTS_REPLY = 120;

    public static final int MSG_GET_CONFIG_MOTION_SENOR = 120;

    public static final int MSG_GET_CONFIG_MOTION_SENSOR_REPLY = 121;

    /**
     * Bit masks within one motion sensor value. For example, 0x01 | 0x04 = 5 selects answer call
     * and environmental mode but not eco mode.
     */
    public static final int MSG_CONFIG_MOTION_SENSOR_ANSWER_CALL_MASK = 0x01;
    public static final int MSG_CONFIG_MOTION_SENSOR_ECO_MODE_MASK = 0x02;
    public static final int MSG_CONFIG_MOTION_SENSOR_ENVIRONMENTAL_MODE_MASK = 0x04;

    // Get auto reject background waiting call
    public static final int MSG_GET_CONFIG_AUTO_REJECT_BG_WAITING = 122;

    // Get auto reject background waiting call reply
    public static final int MSG_GET_CONFIG_AUTO_REJECT_BG_WAITING_REPLY = 123;

    // Get Sound mode configuration
    public static final int MSG_GET_CONFIG_SOUNDMODE = 102;

    // Get Sound mode configuration reply
    public static final int MSG_GET_CONFIG_SOUNDMODE_REPLY = 103;

    // Get Intellitone configuration
    public static final int MSG_GET_CONFIG_INTELLITONE = 104;

    // Get Intellitone configuration reply
    public static final int MSG_GET_CONFIG_INTELLITONE_REPLY = 105;

    // Get Mute reminder configuration
    public static final int MSG_GET_CONFIG_MUTE_REMINDER = 106;

    // Get Mute reminder configuration reply
    public static final int MSG_GET_CONFIG_MUTE_REMINDER_REPLY = 107;

    // Get PANIC configuration
    public static final int MSG_GET_CONFIG_PANIC = 108;

    // Get PANIC configuration reply
    public static final int MSG_GET_CONFIG_PANIC_REPLY = 109;

    // Get IDENT values and supported
    public static final int MSG_GET_IDENT_VERSION = 100;

    // Get IDENT values and supported reply
    public static final int MSG_GET_IDENT_VERSION_REPLY = 101;

    // Set SoundMode
    public static final int MSG_SET_CONFIG_SOUNDMODE = 200;

    // Set SoundMode reply
    public static final int MSG_SET_CONFIG_SOUNDMODE_REPLY = 201;

    // Set Intellitone
    public static final int MSG_SET_CONFIG_INTELLITONE = 202;

    // Set Intellitone reply
    public static final int MSG_SET_CONFIG_INTELLITONE_REPLY = 203;

    // Set Mute reminder
    public static final int MSG_SET_CONFIG_MUTE_REMINDER = 204;

    // Set Mute reminder reply
    public static final int MSG_SET_CONFIG_MUTE_REMINDER_REPLY = 205;

    // Set Panic
    public static final int MSG_SET_CONFIG_PANIC = 206;

    // Set Panic reply
    public static final int MSG_SET_CONFIG_PANIC_REPLY = 207;

    // Set ANC gain
    public static final int MSG_SET_CONFIG_ANC_GAIN = 208;

    // Set ANC gain reply
    public static final int MSG_SET_CONFIG_ANC_GAIN_REPLY = 209;

    // Set busylight
    public static final int MSG_SET_CONFIG_BUSYLIGHT = 210;

    // Set busylight reply
    public static final int MSG_SET_CONFIG_BUSYLIGHT_REPLY = 211;

    // Set voice prompt
    public static final int MSG_SET_CONFIG_VOICEPROMPTS = 212;

    // Set voice prompt reply
    public static final int MSG_SET_CONFIG_VOICEPROMPTS_REPLY = 213;

    // Set motion sensor
    public static final int MSG_SET_CONFIG_MOTION_SENSOR = 214;

    // Set motion sensor reply
    public static final int MSG_SET_CONFIG_MOTION_SENSOR_REPLY = 215;

    // Set auto reject background waiting call
    public static final int MSG_SET_CONFIG_AUTO_REJECT_BG_WAITING = 216;

    // Set auto reject background waiting call reply
    public static final int MSG_SET_CONFIG_AUTO_REJECT_BG_WAITING_REPLY = 217;

    /**
     * In the 800 to 819 range, requests are even and each reply is the request plus one, e.g.
     * MSG_RESOUND_WRITE 804 is answered by 805 and MSG_TRANSPARENT_READ 818 by 819.
     */
    public static final int MSG_REGISTER_RESOUND = 800;

    public static final int MSG_DEREGISTER_RESOUND = 802;

    public static final int MSG_RESOUND_WRITE = 804;

    public static final int MSG_REGISTER_TRANSPARENT = 812;
    public static final int MSG_DEREGISTER_TRANSPARENT = 814;

    public static final int MSG_TRANSPARENT_WRITE = 816;
    public static final int MSG_TRANSPARENT_WRITE_REPLY = 817;
    public static final int MSG_TRANSPARENT_READ = 818;
    public static final int MSG_TRANSPARENT_READ_REPLY = 819;

    public static final int MSG_TRANSPARENT_EVENT = 820;
    public static final int MSG_TRANSPARENT_DATA = 821;

    public static final int MSG_RESOUND_WRITE_REPLY = 805;

    public static final int MSG_RESOUND_READ = 806;

    public static final int MSG_RESOUND_READ_REPLY = 807;

    public static final int MSG_RESOUND_EVENT = 808;

    public static final int MSG_RESOUND_DATA = 811;

    /**
     * Small sub-type codes 1 to 3 for event, write and read. They cannot collide with message ids,
     * which all start at 100.
     */
    public static final int MSG_RESOUND_DATA_EVENT = 0x01;
    public static final int MSG_RESOUND_DATA_WRITE = 0x02;
    public static final int MSG_RESOUND_DATA_READ = 0x03;
}
