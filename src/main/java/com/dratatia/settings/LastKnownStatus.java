/*
 * Mutable status snapshot that AppPreferences saves and loads. Both volume ranges exist from
 * construction. hiType, pairing and language start as null.
 */
package com.dratatia.settings;

import com.dratatia.btb.HearingAidModel;
import com.dratatia.btb.Pairing;

public final class LastKnownStatus
{
  public HearingAidModel hiType;
  public Pairing pairing;
  public String language;
  public VolumeRange volumeRangeLeft = new VolumeRange();
  public VolumeRange volumeRangeRight = new VolumeRange();
  public int leftSasMask = 0;
  public int rightSasMask = 0;

  public final String toString()
  {
    return "LastKnownStatus{pairing=" + this.pairing + "deviceType=" + this.hiType + ", volumeRangeLeft=" + this.volumeRangeLeft + ", volumeRangeRight=" + this.volumeRangeRight + "}";
  }
}
