/*
 * Static helpers that read and write app settings in the default SharedPreferences: the
 * demo/normal mode flag, terms-of-use acceptance with its version, the entry-flow flag,
 * program-name keys, and a snapshot of the last known hearing-aid status. saveLastKnownStatus and
 * loadLastKnownStatus use the same set of keys, and load returns null until a hearing-aid type has
 * been stored. The mode that getModeType reads decides which key prefix clearProgramNamesForMode
 * removes. Every write here uses commit, so it completes before the method returns.
 */
package com.dratatia.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.cochlear.smartremote.R;
import com.dratatia.btb.HearingAidModel;
import com.dratatia.btb.HearingAidSide;
import com.dratatia.btb.Pairing;
import com.dratatia.btb.Program;
import com.dratatia.btb.BtbController;
import com.dratatia.remotecontrol.GNApplicationContext;
import com.dratatia.remotecontrol.util.LogTag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppPreferences
{
  private static String logTag = LogTag.tagFor(AppPreferences.class);
  private static String prefsName = "prefsRCSettings";

  // NONE until demo mode has been stored once, then DEMO or NORMAL
  public static ModeType getModeType(Context context)
  {
    ModeType modeType;
    // contains is checked first so that a flag that was never set can be told apart from an
    // explicit false. The getBoolean default is only reached when the key already exists.
    if (PreferenceManager.getDefaultSharedPreferences(context).contains("demomode"))
    {
      boolean modeTypeDemo = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("demomode", true);
      if (modeTypeDemo)
         modeType = ModeType.DEMO;
      else
         modeType = ModeType.NORMAL;
    }
    else
    {
      modeType = ModeType.NONE;
    }
    return modeType;
  }

  /**
   * Builds the key from the controller description, a fixed marker and the id. For example,
   * description "X" and id 3 give "Xprogram_name_from_phone_settings3".
   */
  public static String programNameFromPhone(BtbController controller, int programId)
  {
    return controller.getDescription() + "program_name_from_phone_settings" + programId;
  }

  public static String programNameFromBeacon(BtbController controller, int programId, HearingAidSide side)
  {
    // Like the phone key, but it adds the side's enum name and an underscore before the id. For
    // example, side S and id 2 give "...program_name_from_beaconS_2".
    return controller.getDescription() + "program_name_from_beacon" + side.name() + "_" + programId;
  }

  /**
   * Returns nine programs with ids 1 to 9, where the display name and the second name are the same
   * text. Ids 5 to 7 share one resource string and get the suffixes A, B and C so their labels
   * differ. Ids 8 and 9 take their names from resources.
   */
  public static List<Program> createPrograms(BtbController controller, Context context)
  {
    List<Program> programs = new ArrayList<>();
    programs.add(new Program(context, controller, 1, "P1", "P1"));
    programs.add(new Program(context, controller, 2, "P2", "P2"));
    programs.add(new Program(context, controller, 3, "P3", "P3"));
    programs.add(new Program(context, controller, 4, "P4", "P4"));
    programs.add(new Program(context, controller, 5, context.getString(R.string.streamer_link_name_dynamic) + " A", context.getString(R.string.streamer_link_name_dynamic) + " A"));
    programs.add(new Program(context, controller, 6, context.getString(R.string.streamer_link_name_dynamic) + " B", context.getString(R.string.streamer_link_name_dynamic) + " B"));
    programs.add(new Program(context, controller, 7, context.getString(R.string.streamer_link_name_dynamic) + " C", context.getString(R.string.streamer_link_name_dynamic) + " C"));
    programs.add(new Program(context, controller, 8, getAutoPhoneModeDefaultName(context), getAutoPhoneModeDefaultName(context)));
    programs.add(new Program(context, controller, 9, getBtbModeDefaultName(context), getBtbModeDefaultName(context)));
    return programs;
  }

  public static void showPackageError(Activity activity)
  {
    // Shows a long toast that names this app's own package.
    Toast.makeText(activity, "Failed to find package " + activity.getPackageName(), Toast.LENGTH_LONG).show();
  }

  public static void saveLastKnownStatus(Context context, LastKnownStatus status)
  {
    // Nothing is written unless hiType and pairing are both non-null, because both are stored
    // through name(). If either is null, the previously saved snapshot stays as it was.
    boolean valid = false;
    if ((status.hiType != null) && (status.pairing != null))
      valid = true;
    if (valid)
    {
      SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
      editor.putString("last_known_hi_type", status.hiType.name());
      editor.putString("last_known_pairing", status.pairing.name());
      editor.putString("prefered_language", status.language);
      editor.putInt("last_known_range_left_minvolume", status.volumeRangeLeft.minVolume);
      editor.putInt("last_known_range_left_maxvolume", status.volumeRangeLeft.maxVolume);
      editor.putInt("last_known_range_right_minvolume", status.volumeRangeRight.minVolume);
      editor.putInt("last_known_range_right_maxvolume", status.volumeRangeRight.maxVolume);
      editor.putInt("last_known_right_sasmask", status.rightSasMask);
      editor.putInt("last_known_left_sasmask", status.leftSasMask);
      // commit writes synchronously, so a loadLastKnownStatus call right after this one sees the
      // new values.
      editor.commit();
    }
  }

  /**
   * Stores the acceptance flag together with the version that was accepted. isTermsAccepted needs
   * both, so passing a different version string later counts as not accepted.
   */
  public static void saveTermsAccepted(Context context, String version)
  {
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
    editor.putBoolean("terms_of_use_accepted", true);
    editor.putString("terms_of_use_accepted_version", version);
    editor.commit();
  }

  /**
   * After any call, the "demomode" key exists, so getModeType no longer returns NONE, whatever
   * value was stored.
   */
  public static void setDemoMode(Context context, boolean enabled)
  {
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
    editor.putBoolean("demomode", enabled);
    editor.commit();
  }

  public static void clearProgramNamesForMode(GNApplicationContext appContext)
  {
    String prefix;

    // In DEMO mode, keys with the "demo_" prefix are cleared. NORMAL and NONE both clear the
    // unprefixed keys.
    if (getModeType(appContext) == ModeType.DEMO)
      prefix = "demo_";
    else
      prefix = "";
    clearProgramNames(appContext, prefix);
  }

  // Removes the stored phone program names 1 to 7 and the program count
  private static void clearProgramNames(GNApplicationContext appContext, String prefix)
  {
    SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
    // Only ids 1 to 7 are removed. With prefix "demo_", the keys become
    // "demo_program_name_from_phone_settings1" and so on, plus "demo_max_programs".
    for (Integer programId : Arrays.asList(1, 2, 3, 4, 5, 6, 7))
    {
      edit.remove(prefix + "program_name_from_phone_settings" + programId);
    }
    edit.remove(prefix + "max_programs");
    edit.commit();
  }

  public static String getAppVersionName(Activity activity)
          throws PackageManager.NameNotFoundException
  {
    // Flag 0 requests no extra package info. NameNotFoundException is passed on to the caller.
    return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
  }

  public static void enableDemoMode(Context context)
  {
    setDemoMode(context, true);
  }

  public static void clearDemoProgramNames(GNApplicationContext appContext)
  {
    clearProgramNames(appContext, "demo_");
  }

  public static boolean isTermsAccepted(Context context, String version)
  {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    // The flag defaults to false, so a fresh install is never treated as accepted.
    boolean isAccepted = prefs.getBoolean("terms_of_use_accepted", false);

    if (isAccepted)
    {
      String terms = prefs.getString("terms_of_use_accepted_version", null);

      // The version must match exactly. For example, if "2" was stored and "3" is asked for, the
      // result is false.
      return terms != null && terms.equals(version);
    }
    else return false;
  }

  public static void setEntryFlowCompleted(Context context)
  {
    SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
    edit.putBoolean("entry_flow_completed", true);
    edit.commit();
  }

  public static boolean isEntryFlowCompleted(Context context)
  {
    // Defaults to false until setEntryFlowCompleted has stored true.
    return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("entry_flow_completed", false);
  }

  public static LastKnownStatus loadLastKnownStatus(Context context)
  {
    // Stays null when no hearing-aid type was ever saved, so callers must check for null.
    LastKnownStatus lastKnownStatus = null;
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    String valueHiType = prefs.getString("last_known_hi_type", null);

    if (valueHiType != null)
    {
      lastKnownStatus = new LastKnownStatus();
      // Any stored string other than PALPATINE3's name, including an unknown one, maps to
      // PALPATINE2.
      lastKnownStatus.hiType = valueHiType.equals(HearingAidModel.PALPATINE3.name()) ? HearingAidModel.PALPATINE3 : HearingAidModel.PALPATINE2;
      // A missing key falls back to NONE. A stored string that is not a Pairing constant name
      // makes valueOf throw IllegalArgumentException.
      lastKnownStatus.pairing = Pairing.valueOf(prefs.getString("last_known_pairing", Pairing.NONE.name()));
      lastKnownStatus.language = prefs.getString("prefered_language", null);
      // If a range key is absent, each side falls back to the range -8 to 4. A missing mask falls
      // back to 0.
      lastKnownStatus.volumeRangeLeft.minVolume = prefs.getInt("last_known_range_left_minvolume", -8);
      lastKnownStatus.volumeRangeLeft.maxVolume = prefs.getInt("last_known_range_left_maxvolume", 4);
      lastKnownStatus.volumeRangeRight.minVolume = prefs.getInt("last_known_range_right_minvolume", -8);
      lastKnownStatus.volumeRangeRight.maxVolume = prefs.getInt("last_known_range_right_maxvolume", 4);
      lastKnownStatus.rightSasMask = prefs.getInt("last_known_right_sasmask", 0);
      lastKnownStatus.leftSasMask = prefs.getInt("last_known_left_sasmask", 0);
    }
    return lastKnownStatus;
  }

  private static String getBtbModeDefaultName(Context context)
  {
    return context.getResources().getString(R.string.btbmode_default_name);
  }

  private static String getAutoPhoneModeDefaultName(Context context)
  {
    return context.getResources().getString(R.string.autophonemode_default_name);
  }
}
