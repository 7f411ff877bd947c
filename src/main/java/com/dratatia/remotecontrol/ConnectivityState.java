/*
 * Holds a mutable connectivity snapshot: the paired side as a Pairing name, flags for the link and
 * each ear, a timestamp for staleness and an awaiting-reply flag.
 */
package com.dratatia.remotecontrol;

import com.dratatia.btb.Pairing;

public final class ConnectivityState
{

   public String side = Pairing.NONE.name();

   public boolean connected = false;

   public boolean left = false;

   public boolean right = false;

   /**
    * Starts at zero, so a new instance reads as stale until reset or touch stamps it.
    */
   private long timestampMillis;

   private boolean awaitingReply = false;

   public final void reset()
   {
      this.side = Pairing.NONE.name();
      this.connected = false;
      this.left = false;
      this.right = false;
      this.awaitingReply = false;
      this.timestampMillis = System.currentTimeMillis();
   }

   /**
    * Always restamps the time, but clears the awaiting flag only when asked.
    */
   public final void touch(final boolean clearAwaiting)
   {
      this.timestampMillis = System.currentTimeMillis();
      if (clearAwaiting)
      {
         this.awaitingReply = false;
      }
   }

   /** True when more than five seconds have passed since the last update. */
   public final boolean isStale()
   {
      return System.currentTimeMillis() - this.timestampMillis > 5000L;
   }

   public final boolean isAwaitingReply()
   {
      return this.awaitingReply;
   }

   public final void markAwaitingReply()
   {
      this.awaitingReply = true;
   }
}
