/*
 * Acts as the application object that owns one BtbClientController, created with this context,
 * together with connectivity state, a busy flag and an analytics tracker made in onCreate. The
 * connectivity checks are derived from ConnectivityState: the app counts as fully connected only
 * when some link flag is set, the state is not stale and no reply is awaited.
 */
package com.dratatia.remotecontrol;

import android.app.Application;

import com.dratatia.btb.Pairing;
import com.google.analytics.tracking.android.EasyTracker;

public class GNApplicationContext extends Application
{
   /**
    * Null until onCreate runs.
    */
   private EasyTracker tracker;

   private String language;

   /**
    * Null until markConnectivityStart stores the current time in milliseconds.
    */
   private Long lastConnectivityStart = null;

   private ConnectivityState connectivity = new ConnectivityState();

   private boolean busy = false;

   private final BtbClientController btbController;

   public static boolean analyticsTestMode = false;

   public GNApplicationContext()
   {
      this.language = "en";
      this.btbController = new BtbClientController(this);
   }

   public final EasyTracker getTracker()
   {
      return this.tracker;
   }

   public final void setBusy(final boolean busy)
   {
      this.busy = busy;
   }

   public final BtbClientController getBtbController()
   {
      return this.btbController;
   }

   public final Long getLastConnectivityStart()
   {
      return this.lastConnectivityStart;
   }

   public final void markConnectivityStart()
   {
      this.lastConnectivityStart = System.currentTimeMillis();
   }

   public final boolean isConnectivityActive()
   {
      final ConnectivityState localConnectivity = this.connectivity;
      if (localConnectivity.connected) return true;
      if (localConnectivity.left) return true;
      return localConnectivity.right;
   }

   /**
    * Checks the ear flag that matches the stored side name. Example: side BOTH with only left set
    * gives true, side LEFT needs left, and NONE or any unknown name gives false.
    */
   public final boolean isSelectedSideConnected()
   {
      final ConnectivityState localConnectivity = this.connectivity;
      boolean sideConnected;
      if (Pairing.BOTH.name().equals(localConnectivity.side))
      {
         if (localConnectivity.left || localConnectivity.right) sideConnected = true;
         else
            sideConnected = false;
      }
      else if (Pairing.RIGHT.name().equals(localConnectivity.side))
      {
         sideConnected = localConnectivity.right;
      }
      else
      {
         sideConnected = false;
         if (Pairing.LEFT.name().equals(localConnectivity.side))
         {
            sideConnected = localConnectivity.left;
         }
      }
      return sideConnected;
   }

   public final ConnectivityState getConnectivity()
   {
      return this.connectivity;
   }

   /**
    * Also restamps the time, so the state is fresh, not stale, right after a reset.
    */
   public final void resetConnectivity()
   {
      this.connectivity.reset();
   }

   public final boolean isBusy()
   {
      return this.busy;
   }

   public final boolean isConnectivityStale()
   {
      return this.connectivity.isStale();
   }

   public final boolean isAwaitingReply()
   {
      return this.connectivity.isAwaitingReply();
   }

   public final void markAwaitingReply()
   {
      this.connectivity.markAwaitingReply();
   }

   /** The awaited connection came up: no reply is awaited any more. */
   public final void notifyConnected()
   {
      this.connectivity.touch(true);
   }

   /** A reconnect is under way while a reply from the service is still awaited. */
   public final boolean isReconnecting()
   {
      return this.isAwaitingReply();
   }

   /** A ping found the app fully connected and the flag is not cleared yet. */
   public final boolean isPairing()
   {
      return this.busy;
   }

   /**
    * Example: right connected, stamped two seconds ago and no reply awaited gives true; once a
    * reply is awaited it gives false.
    */
   public final boolean isFullyConnected()
   {
      return this.isConnectivityActive() && !this.isConnectivityStale() && !this
         .isAwaitingReply();
   }

   @Override
   public void onCreate()
   {
      this.tracker = EasyTracker.getInstance(this);
   }
}
