/*
 * Single hook with no arguments, which implementers receive through onUpdate.
 */
package com.dratatia.remotecontrol.view;

public interface Callback
{

    public abstract void onUpdate();
}
