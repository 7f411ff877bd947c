/*
 * Holds one numbered hearing aid program: its per-side enabled flags, its display names and its
 * mapping to device, slot and streamer indices. Names live in the default shared preferences. Keys
 * come from AppPreferences: one phone-set key per program, plus one beacon key per side that
 * SideName fills through saveName. getName and resolveName read those keys and fall back to
 * defaultDemoName when the controller is busy, otherwise to defaultName. getDeviceIndex and
 * getSlotIndex throw for program numbers above 9.
 */
package com.dratatia.btb;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dratatia.settings.AppPreferences;

public class Program {
    private SideName leftSide;
    private SideName rightSide;
    private SharedPreferences preferences;
    private String defaultName;
    private String defaultDemoName;
    private int programNumber;
    /**
     * Both sides start enabled, and isAvailable needs at least one of these flags still set.
     */
    private boolean leftEnabled = true;
    private boolean rightEnabled = true;

    public Program(Context context, final BtbController hearingAid, int programNumber, String defaultName, String defaultDemoName) {
        this.defaultName = defaultName;
        this.defaultDemoName = defaultDemoName;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.programNumber = programNumber;
        rightSide = new SideName(hearingAid, HearingAidSide.RIGHT, this);
        leftSide = new SideName(hearingAid, HearingAidSide.LEFT, this);
    }

    public final int getProgramNumber() {
        return programNumber;
    }

    /**
     * Picks the first non-empty name in this order: the phone-set key, the left beacon key, the
     * right beacon key, then a default. The left key is skipped when pairing is RIGHT, or when
     * pairing is BOTH and the right side is louder. Example: pairing BOTH, right louder, no phone
     * name, left "A" and right "B" gives "B".
     */
    public final String getName(BtbController hearingAid) {

        boolean isBicLeft = hearingAid.getMode().equals(Pairing.BOTH) && hearingAid.isRightLouder();

        String programName = null;
        // storedName is read only after contains succeeds, so a missing key never reaches
        // length(). A stored empty string falls through to the side names.
        if (preferences.contains(prefKey(hearingAid)) && storedName(hearingAid).length() != 0) {
            programName = storedName(hearingAid);
        } else if(!hearingAid.getMode().equals(Pairing.RIGHT) &&
                hasStoredName(hearingAid, HearingAidSide.LEFT) && lookupName(hearingAid, HearingAidSide.LEFT).length() != 0 && !isBicLeft) {
            programName = lookupName(hearingAid, HearingAidSide.LEFT);
        } else if( hasStoredName(hearingAid, HearingAidSide.RIGHT) && lookupName(hearingAid, HearingAidSide.RIGHT).length() != 0) {
            programName = lookupName(hearingAid, HearingAidSide.RIGHT);
        } else { //if user has no stored name for this HA
            if (hearingAid.isBusy()) {
                programName = defaultDemoName;
            } else {
                programName = defaultName;
            }
        }

        return programName;
    }

    private String storedName(BtbController hearingAid) {
        return preferences.getString(prefKey(hearingAid), null);
    }

    private String prefKey(BtbController hearingAid) {
        return AppPreferences.programNameFromPhone(hearingAid, programNumber);
    }

    /**
     * Writes or clears one side's beacon name. Nothing is stored while the controller reports not
     * enabled, so SideName.applyName has no effect then. name must be non-null because it is
     * trimmed.
     */
    public final void saveName(final BtbController hearingAid, String name, final HearingAidSide side) {

        if (!hearingAid.isEnabled()) {
            return;
        }

        final String newName = name.trim();

        final String sidePrefsKey = AppPreferences.programNameFromBeacon(hearingAid, programNumber, side);

        final SharedPreferences.Editor editor = preferences.edit();
        // A whitespace-only name such as "  " trims to empty and removes the key, so hasStoredName
        // then reports false for that side.
        if (newName.length() > 0) {
            editor.putString(sidePrefsKey, newName);
        } else {
            editor.remove(sidePrefsKey);
        }
        // commit writes synchronously and returns whether it succeeded; that result is ignored
        // here.
        editor.commit();
    }

    public final SideName getRightSide() {
        return rightSide;
    }

    public final SideName getLeftSide() {
        return leftSide;
    }

    /**
     * Program numbers above 7 are never available, even with both sides enabled.
     */
    public final boolean isAvailable() {
        return (leftEnabled || rightEnabled) && programNumber <= 7;
    }

    /**
     * Maps 1-4 to 0-3, 5-7 to 1-3, and 8 or 9 to themselves. For example, program 6 gives 2, the
     * same value getStreamerIndex returns.
     */
    public final byte getDeviceIndex() {
        if (programNumber <= 4) {
            return (byte) (programNumber - 1);
        } else if (programNumber <= 7) {
            return (byte) (programNumber - 4);
        } else if (programNumber == 8 || programNumber == 9) {
            return (byte) programNumber;
        } else {
            throw new RuntimeException("Unknown program number " + programNumber);
        }
    }

    /**
     * Maps 1-4 to slots 0-3, all three aux programs 5-7 to the single slot 5, and 8 or 9 to slot
     * 6.
     */
    public final byte getSlotIndex() {
        if (programNumber <= 4) {
            return (byte) (programNumber - 1);
        } else if (isAuxProgram()) {
            return (byte) 5;
        } else if (programNumber == 8 || programNumber == 9) {
            return (byte) 6;
        } else {
            throw new RuntimeException("Unknown program number " + programNumber);
        }
    }

    /**
     * Never throws: every number other than 5-7 gives 0.
     */
    public final byte getStreamerIndex() {
        if( 5 == programNumber )
            return (byte)1;
        else if( 6 == programNumber )
            return (byte)2;
        else if( 7 == programNumber )
            return (byte)3;

        return (byte)0;
    }

    public final boolean isAuxProgram() {
        return programNumber == 5 || programNumber == 6 || programNumber == 7;
    }

    public final boolean isBasicProgram() {
        return programNumber <= 7;
    }

    /**
     * Any side other than LEFT or RIGHT, including null, throws.
     */
    public final void setSideEnabled(boolean enabled, HearingAidSide side) {
        if (side == HearingAidSide.LEFT) {
            leftEnabled = enabled;
        } else if (side == HearingAidSide.RIGHT) {
            rightEnabled = enabled;
        } else {
            throw new RuntimeException();
        }
    }

    public final boolean hasStoredName(BtbController hearingAid, HearingAidSide side) {
        return preferences.contains(AppPreferences.programNameFromBeacon(hearingAid, programNumber, side));
    }

    public final boolean isSideEnabled(HearingAidSide side) {
        if (side == HearingAidSide.LEFT) {
            return leftEnabled;
        } else if (side == HearingAidSide.RIGHT) {
            return rightEnabled;
        } else {
            throw new RuntimeException();
        }
    }


    /**
     * Chooses a beacon name by pairing mode alone, ignoring the phone-set key, and does not skip
     * empty values. With BOTH and right louder, only the right name is used. Example: only a left
     * name stored gives the default, not the left name. Any other mode leaves name null, which
     * becomes the default.
     */
    public final String resolveName(BtbController hearingAid) {
        String nameLeft = preferences.getString(AppPreferences.programNameFromBeacon(hearingAid, programNumber, HearingAidSide.LEFT), null);
        String nameRight = preferences.getString(AppPreferences.programNameFromBeacon(hearingAid, programNumber, HearingAidSide.RIGHT), null);
        String name = null;

        if( hearingAid.getMode() == Pairing.RIGHT ) {
            name = nameRight;
        } else if( hearingAid.getMode() == Pairing.LEFT ) {
            name = nameLeft;
        } else if(hearingAid.getMode() == Pairing.BOTH ) {
            if( hearingAid.isRightLouder() ) //Right should use its own if one exists
                name = nameRight;
            else if(nameLeft != null)
                name = nameLeft;
            else
                name = nameRight;
        }

        if( name == null )
            name = hearingAid.isBusy() ? defaultDemoName : defaultName;

        return name;
    }

    public final String lookupName(BtbController hearingAid, HearingAidSide side) {
        final String keyname = AppPreferences.programNameFromBeacon(hearingAid, programNumber, side);
        final String value = preferences.getString(keyname, null);
        return value;
    }

    @Override
    public String toString() {
        return "Program{" +
                "programNumber=" + programNumber +
                "', defaultName='" + defaultName +
                "', defaultDemomodeName='" + defaultDemoName +
                '}';
    }

}
