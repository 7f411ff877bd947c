package com.dratatia.remotecontrol.activity;

import android.content.Intent;

import com.dratatia.beacon.Command;

import java.util.Comparator;

/**
 * Orders intents by their "command" byte extra, lowest first; an intent without one sorts as the
 * invalid-command value. Subtracting two bytes cannot overflow an int.
 */
final class CommandComparator implements Comparator<Intent> {

    @Override
    public final int compare(Intent a, Intent b) {
        return a.getByteExtra("command", Command.APP_SPECIFIC_INVALID_COMMAND.getValue()) -
               b.getByteExtra("command", Command.APP_SPECIFIC_INVALID_COMMAND.getValue());
    }
}
