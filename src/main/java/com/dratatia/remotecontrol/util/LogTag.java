package com.dratatia.remotecontrol.util;

/**
 * Utility class to get the tag used by android.util.Log.
 */
public final class LogTag {

    /**
     * A way to generate a tag to be used for ERROR/DEBUG logs.
     * Android restricts log tag length to maximum 23 chars.
     * @param classWithLog the class the log is from
     * @return a String containing the generate tag with correct length
     */
    public static String tagFor(final Class classWithLog) {
        // Example: "GN:" + "ProgramSpinnerAdapter" is 24 characters and becomes
        // "GN:ProgramSpinnerAdapte"; "GN:SetupDialogs" (15) is kept whole.
        final int maxLength = 23;
        final int cutOff = 0;
        String componentName = "GN:";
        String simpleClassName = classWithLog.getSimpleName();
        String classWithLogName = componentName + simpleClassName;
        if (classWithLogName.length() > maxLength){
            classWithLogName = classWithLogName.substring(cutOff,maxLength);
        }
        return classWithLogName;
    }
}
