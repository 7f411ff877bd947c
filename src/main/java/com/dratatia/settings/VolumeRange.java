package com.dratatia.settings;

/**
 * Mutable minimum and maximum volume pair. Both values start at 0.
 */
public final class VolumeRange
{
  public int maxVolume;
  public int minVolume;

  public final String toString()
  {
    return "VolumeRange{maxVolume=" + this.maxVolume + ", minVolume=" + this.minVolume + '}';
  }
}
