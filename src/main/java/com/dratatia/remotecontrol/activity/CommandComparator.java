package com.dratatia.remotecontrol.activity;

import android.content.Intent;

import com.dratatia.beacon.Command;

import java.util.Comparator;

final class CommandComparator implements Comparator {

    @Override
    public final int compare(Object a, Object b) {
        Intent ai = (Intent) a;
        Intent bi = (Intent) b;

        // Bytes range from -128 to 127, so the difference cannot overflow an int.
        return ai.getByteExtra("command", Command.APP_SPECIFIC_INVALID_COMMAND.getValue()) -
               bi.getByteExtra("command", Command.APP_SPECIFIC_INVALID_COMMAND.getValue());
    }
}
