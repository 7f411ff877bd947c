package com.dratatia.settings;

/**
 * The mode the app runs in: NONE until demo mode has been stored once.
 */
public enum ModeType
{
  NONE, NORMAL, DEMO, TUTORIAL
}
