/*
 * Three page positions; fromOrdinal maps 0, 1 and 2 to CENTER, LEFT and RIGHT and throws
 * ArrayIndexOutOfBoundsException for any other index.
 */
package com.dratatia.remotecontrol.view;

public enum ViewPosition
{
    CENTER,
    LEFT,
    RIGHT;

    public static ViewPosition fromOrdinal(int i)
    {
        return values()[i];
    }
}
