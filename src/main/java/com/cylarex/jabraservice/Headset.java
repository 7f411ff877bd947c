/*
 * Serializable value object holding one headset's connection, bond, battery, call and
 * configuration state, plus the connection, device type and call state of a remote side. Each
 * optional feature pairs a Supported flag with one or more value fields, and the constructor
 * starts all twelve flags at UNKNOWN. Integer constants give the codes for bond states, phone
 * types and call statuses. toString renders a multi-line summary and uses supported() to put a
 * marker after most feature names.
 */
package com.cylarex.jabraservice;

import java.io.Serializable;

/**
 *
 * Holds information about a headset
 *
 *
 */
public class Headset implements Serializable {

    /**
     * Fixed so that serialized Headset objects stay readable across builds with a compatible field
     * layout; without it the runtime would compute an id from the class shape.
     */
    private static final long serialVersionUID = 2774483931971442811L;


    public static final int DEVICE_NOTBONDED = 0x0;
    public static final int DEVICE_UNBONDING = 0x1;
    public static final int DEVICE_BONDING = 0x2;
    public static final int DEVICE_BONDED = 0x3;


    public static final byte UNKNOWNPHONE = -1;
    public static final byte SOFTPHONE = 0;
    public static final byte HARDPHONE = 1;
    public static final byte MOBILEPHONE = 2;
    public static final byte LOCALMOBILE = 3;

    /**
     * Active, held and waiting use the separate bits 1, 2 and 4, while idle is 0, the value left
     * in callStatus and set in callStatusRemote.
     */
    public static final byte CALLSTATUS_ACTIVE = 0x1;
    public static final byte CALLSTATUS_HELD = 0x2;
    public static final byte CALLSTATUS_IDLE = 0x0;
    public static final byte CALLSTATUS_WAITING = 0x4;

    /**
     * Tri-state status used for both connected and connectedRemote, and the constructor starts
     * each at NOTCONNECTED.
     */
    public enum ConnectStatus {

        /**
         * The Headset is not connected
         */
        NOTCONNECTED,

        /**
         * The Headset is connecting
         */
        CONNECTING,

        /**
         * The Headset is connected
         */
        CONNECTED;
    }

    /*
     * General supported status
     *
     */
    public enum Supported {

        /**
         * The feature is unknown
         */
        UNKNOWN,

        /**
         * The feature is not supported
         */
        NO,

        /**
         * The feature is supported
         */
        YES;
    }



    /**
     * Bluetooth address of headset
     *
     */
    public String bluetoothAddress;

    /**
     * Connection status of headset
     *
     */
    public ConnectStatus connected;

    /**
     * The constructor does not set this, so it starts at Java's default 0, which equals
     * DEVICE_NOTBONDED.
     */
    public int bonded;

    /**
     * Set to -1 by the constructor, the same number as UNKNOWNPHONE.
     */
    public int targetPhone;

    public Supported batteryStatusSupport;

    public boolean charging;

    public boolean batteryCritical;

    public int batteryPercent;

    public Supported callStatusSupport;

    public int callStatus;

    public String callCallerId;

    public Supported versionSupport;

    public String version;

    public Supported pidSupport;

    public int pid;

    public Supported intellitoneSupport;

    public int intelliTone;

    public Supported soundModeSupport;

    /**
     * toString prints these in the order min, center, max, number of params, current mode; the
     * seven EQ band fields are held but not printed.
     */
    public int soundModeCenter;

    public int soundModeMax;

    public int soundModeMin;

    public int soundModeNumberParam;

    public int soundModeEqBand1;

    public int soundModeEqBand2;

    public int soundModeEqBand3;

    public int soundModeEqBand4;

    public int soundModeEqBand5;

    public int soundModeEqBand6;

    public int soundModeEqBand7;

    public int soundMode;

    public Supported muteReminderSupport;

    public int muteReminder;

    public Supported activeNoiseCancellationSupport;

    /**
     * Only the gain appears in toString; center, min and max are held but not shown.
     */
    public int activeNoiseCancellationCenter;

    public int activeNoiseCancellationMin;

    public int activeNoiseCancellationMax;

    public int activeNoiseCancellationGain;

    public Supported busylightSupport;

    public int busylight;

    public Supported voicepromptsSupport;

    public int voiceprompts;

    public Supported motionsensorSupport;

    /**
     * One int per motion-sensor option; JabraServiceConstants defines matching masks 0x01, 0x02
     * and 0x04 for answer call, eco and environmental mode.
     */
    public int motionsensorAnswercall;

    public int motionsensorEcoMode;

    public int motionsensorEnvironmentalMode;

    public Supported autoRejectBgWaitingSupport;

    public int autoRejectBgWaiting;

    /**
     * Remote-side counterparts of the connection, type, caller id and call status fields; the
     * constructor gives them NOTCONNECTED, -1, empty text and 0.
     */
    public ConnectStatus connectedRemote;

    public int deviceTypeRemote;

    public String callCallerIdRemote;

    public int callStatusRemote;

    public Headset() {

        // Strings start empty rather than null, so a fresh instance prints no null text. Fields
        // not assigned here, such as charging, batteryPercent and the sound-mode values, keep Java
        // defaults of 0 or false.
        bluetoothAddress = "00:00:00:00:00:00";

        connected = ConnectStatus.NOTCONNECTED;
        targetPhone = -1;
        batteryStatusSupport = Supported.UNKNOWN;
        callStatusSupport = Supported.UNKNOWN;
        callCallerId = "";
        versionSupport = Supported.UNKNOWN;
        version = "";

        pidSupport = Supported.UNKNOWN;
        pid = 0;

        intellitoneSupport = Supported.UNKNOWN;
        soundModeSupport = Supported.UNKNOWN;
        muteReminderSupport = Supported.UNKNOWN;
        activeNoiseCancellationSupport = Supported.UNKNOWN;
        busylightSupport = Supported.UNKNOWN;
        busylight = 0;
        voicepromptsSupport = Supported.UNKNOWN;
        voiceprompts = 0;
        motionsensorSupport = Supported.UNKNOWN;
        motionsensorAnswercall = 0;
        motionsensorEcoMode = 0;
        motionsensorEnvironmentalMode = 0;

        autoRejectBgWaitingSupport = Supported.UNKNOWN;
        autoRejectBgWaiting = 0;
        connectedRemote = ConnectStatus.NOTCONNECTED;
        deviceTypeRemote = -1;
        callCallerIdRemote = "";
        callStatusRemote = 0;


    }

    /**
     * Returns a four-character marker: (+) for YES, (-) for NO, (?) for UNKNOWN. A null argument
     * matches no branch and yields null, which concatenation prints as the text null.
     */
    private String supported(Supported supported) {
        String result = null;

        if (supported == Supported.YES) {
            result = "(+) ";
        } else if (supported == Supported.NO) {
            result = "(-) ";
        } else if (supported == Supported.UNKNOWN) {
            result = "(?) ";
        }

        return result;
    }

    @Override
    public String toString() {

        // Built in one concatenation: a supported version "1.0" gives the line version(+) : 1.0.
        // The battery line prints charging, critical and percent with no marker, and
        // autoRejectBgWaiting is joined to its label directly, giving autoRejectBgWaiting0 for the
        // default.
        String result =
                getClass().getName() + " " + bluetoothAddress + "\n" +

                    connected + " " +
                    "bonded:" + bonded + " " +
                    "target:" + targetPhone + "\n" +

                    "batt:" + charging + "," +
                    batteryCritical + "," + batteryPercent + "\n" +

                    "call:" + callStatus + " " + "\"" + callCallerId + "\"\n" +

                    "version" + supported(versionSupport)  + ": " + version + "\n" +

                    "pid" + supported(pidSupport) + ": " + pid + "\n" +

                    "mute reminder" + supported(muteReminderSupport) + ": " + muteReminder + "\n" +

                    "soundMode" + supported(soundModeSupport) + ": " +
                            soundModeMin + "," +
                            soundModeCenter + "," +
                            soundModeMax + "," +
                            soundModeNumberParam + "," +
                            soundMode + "\n" +

                    "intellitone" + supported(intellitoneSupport) + ": " + intelliTone + "\n" +

                    "ANC gain" + supported(activeNoiseCancellationSupport) + ": " + activeNoiseCancellationGain + "\n" +

                    "Busylight" + supported(busylightSupport) + ": " + busylight + "\n" +

                    "Voiceprompts" + supported(voicepromptsSupport) + ": " + voiceprompts + "\n" +

                    "Motionsensor" + supported(motionsensorSupport) + ": " +
                                "Answer call:" + motionsensorAnswercall + " " +
                                "Eco mode: " + motionsensorEcoMode + " " +
                                "Envir. mode: " + motionsensorEnvironmentalMode + "\n" +

                    "autoRejectBgWaiting" + autoRejectBgWaiting + "\n" +

                    "remote:" + connectedRemote + " " +

                    "type:" + deviceTypeRemote + "\n" +

                    "callStatusRemote:" + callStatusRemote + " " + "\"" +
                    callCallerIdRemote + "\"";


        return result;

    }
}
