/*
 * Routes status messages from the hearing aids into a shared BtbController and reports the
 * outcomes as broadcast intents through the application context. onMessage sorts each message by
 * type: pairing replies are applied and announced for both sides, beacons are applied to the
 * controller and then passed to onBeacon, and command status goes to onStatusUpdate. onBeacon
 * settles pending confirmations. With both ears paired and ready, it also turns a program, volume
 * or mute change seen on one side into a confirmation for the other ear. The btb and updating
 * fields are shared and guarded by one lock. onBeacon and onStatusUpdate use btb without a null
 * check, so getBtb, initBtb or setBtb must build the controller first, and after resetBtb all
 * input is ignored until one of them runs again.
 */
package com.dratatia.remotecontrol;

import android.content.Intent;

import com.dratatia.settings.AppPreferences;
import com.dratatia.settings.LastKnownStatus;
import com.dratatia.beacon.Beacon;
import com.dratatia.beacon.BeaconStatus;
import com.dratatia.beacon.Command;
import com.dratatia.beacon.PairingReply;
import com.dratatia.btb.BtbController;
import com.dratatia.btb.ChangeResult;
import com.dratatia.btb.ConfirmResult;
import com.dratatia.btb.DemoHearingAid;
import com.dratatia.btb.HearingAidEar;
import com.dratatia.btb.HearingAidSide;
import com.dratatia.btb.Pairing;
import com.dratatia.btb.TutorialHearingAid;
import com.dratatia.hearingaid.confirm.CombinedConfirm;
import com.dratatia.hearingaid.confirm.FlagConfirm;
import com.dratatia.hearingaid.confirm.InitiationSource;
import com.dratatia.hearingaid.confirm.OutsideConfirm;
import com.dratatia.hearingaid.confirm.ProgramChangeConfirm;
import com.dratatia.hearingaid.confirm.StreamerProgramChangeConfirm;
import com.dratatia.hearingaid.confirm.VolumeConfirm;
import com.dratatia.remotecontrol.common.DefaultBtbCommand;
import com.dratatia.remotecontrol.util.LogTag;

public class BtbClientController
{

   private static String TAG;

   /**
    * The controller that all handlers act on: getBtb builds it on demand, initBtb or setBtb
    * replaces it, and resetBtb clears it; onMessage and the first check in getBtb read it outside
    * the lock.
    */
   private BtbController btb;

   /**
    * While this is true, onBeacon, onStatusUpdate and the expiry check in onMessage ignore their
    * input; resetBtb sets it, and each way of installing a controller clears it.
    */
   private boolean updating;

   private final GNApplicationContext app;

   /**
    * Guards btb and updating; Java monitors are reentrant, so getBtb can call initBtb while it
    * already holds this lock.
    */
   private final Object lock;

   /**
    * Builds nothing yet; the controller is created on the first getBtb call.
    */
   public BtbClientController(final GNApplicationContext app)
   {
      super();
      this.lock = new Object();
      this.app = app;
   }

   /**
    * @param btbController handling the state
    * @param beacon that has come in for updating status
    * @return the hearing aid on the beacon's side, or null
    */
   private static HearingAidEar selectHearingAid(final BtbController btbController, final Beacon beacon)
   {
      HearingAidEar ear = null;
      // The two checks exclude each other, so any side other than LEFT or RIGHT leaves the result
      // null.
      if (beacon.getSide() == HearingAidSide.LEFT)
         ear = btbController.getLeft();
      if (beacon.getSide() == HearingAidSide.RIGHT)
         ear = btbController.getRight();
      return ear;
   }

   /**
    * Reports a confirmation outcome for the beacon's side. A result that is neither expired nor
    * confirmed sends the command with its sub-command, followed by the separate expired message.
    * Otherwise it requests pairing information if the result expired and a fresh beacon if it was
    * confirmed. Example: confirmed true and expired false sends only MCU_GET_BEACON.
    */
   private void dispatchBeaconResponse(final Beacon beacon,
      final ChangeResult confirmed, final Command command,
      final Command subCommand)
   {
      if (!confirmed.isExpired() && !confirmed.isConfirmed())
      {
         this.broadcastCommandWithSubCommand(true, beacon.getSide(), command,
            subCommand);
         this.broadcastExpired();
      }
      else
      {
         this.broadcastCommand(confirmed.isExpired(), beacon.getSide(),
            Command.GET_PAIRING_INFORMATION);
         this.broadcastCommand(confirmed.isConfirmed(), beacon.getSide(),
            Command.MCU_GET_BEACON);
      }
   }

   private void broadcastCommand(final boolean send,
      final HearingAidSide side, final Command command)
   {
      this.broadcastCommandWithSubCommand(send, side, command, null);
   }

   /**
    * With send false nothing happens, so callers can pass a result flag straight in; the intent
    * carries the side code, the command value and, only when one is given, the sub-command value.
    */
   private void broadcastCommandWithSubCommand(final boolean send,
      final HearingAidSide side, final Command command, final Command subCommand)
   {
      if (send)
      {
         final Intent intent = new Intent("com.dratatia.event");
         intent.putExtra("side", side.getCode());
         intent.putExtra("command", command.getValue());
         if (subCommand != null) intent.putExtra("sub_command", subCommand.getValue());
         this.app.sendBroadcast(intent);
      }

   }

   /**
    * The ear must be non-null because its program is read at once. In SAS mode with the same
    * program, only the SAS index is compared with the streamer index (0 to 3). Example: beacon
    * program 2, ear index 2, beacon SAS index 1 and streamer index 1 gives false; 0 gives true.
    */
   private static boolean hasProgramChanged(final Beacon beacon,
      final HearingAidEar ear)
   {
      boolean changed = true;
      boolean programDiffers;
      if (beacon.getCurrentProgram() != ear.getCurrentProgram()
         .getSlotIndex())
      {
         programDiffers = true;
      }
      else
      {
         programDiffers = false;
      }

      // Outside SAS mode, or when the program slots differ, the result is simply whether the slots
      // differ.
      if (beacon.isSasMode() && !programDiffers)
      {
         if (beacon.getSasIndex() == ear.getCurrentProgram()
            .getStreamerIndex()) changed = false;
      }
      else
      {
         changed = programDiffers;
      }

      return changed;
   }

   /** Returns the ear on the side opposite to the beacon's side. */
   private HearingAidEar hearingAidFor(final Beacon beacon)
   {
      HearingAidEar ear;
      switch (beacon.getSide())
      {
         case LEFT:
            ear = this.btb.getRight();
            break;
         case RIGHT:
            ear = this.btb.getLeft();
            break;
         default:
            ear = null;
            break;
      }
      return ear;
   }

   private static boolean hasSettingChanged(final Beacon beacon, final HearingAidEar ear)
   {
      return beacon.isMuted() != ear.isMuted();
   }

   /**
    * The secondary volume counts only when the beacon supports audio routing, and it is compared
    * with the ear's target volume rather than its volume. Example: primary 5 on both beacon and
    * ear, with no routing, gives false whatever the secondary is.
    */
   private static boolean hasVolumeChanged(final Beacon beacon, final HearingAidEar ear) {
      boolean primaryChanged = beacon.getPrimaryVolume() != ear.getVolume();

      boolean secondaryChanged = beacon.supportsAudioRouting() && beacon.getSecondaryVolume() != ear.getTargetVolume();

      return primaryChanged || secondaryChanged;
   }

   /**
    * Sent on its own action, carrying the EXPIRED command and no side extra.
    */
   private void broadcastExpired()
   {
      final Intent intent = new Intent("com.resound.message");
      intent.putExtra("command", Command.EXPIRED.getValue());
      this.app.sendBroadcast(intent);
   }

   /**
    * Builds the controller on first use from the stored mode type. Before a mode is stored
    * (NONE) the controller is the real one, as for NORMAL.
    */
   public final BtbController getBtb()
   {
      if (this.btb == null) {
         final Object o = this.lock;
         synchronized (o) {
            // Another thread may have built it while this one waited for the lock.
            if (this.btb != null) {
               return this.btb;
            }
            // Raised while building; initBtb clears it itself, and the reset after the switch
            // covers the demo, tutorial and unlisted cases.
            this.updating = true;
            switch (AppPreferences.getModeType(this.app)) {
               case NONE:
               case NORMAL: {
                  this.initBtb();
                  break;
               }
               case DEMO: {
                  this.btb = DemoHearingAid.create(this.app);
                  break;
               }
               case TUTORIAL: {
                  this.btb = TutorialHearingAid.createTutorial(this.app);
                  break;
               }
               // A mode type outside the listed cases leaves btb null, and null is then returned.
               default:
                  break;
            }
            this.updating = false;
         }
      }
      return this.btb;
   }

   /**
    * Installs the given controller and clears updating, so beacons are processed again at once.
    */
   public final void setBtb(final BtbController btb)
   {
      final Object lock = this.lock;
      synchronized (lock) 
	  {
         this.btb = btb;
         this.updating = false;
      }
   }

   /**
    * Runs under the lock and does nothing while updating or for a null beacon. The result of the
    * controller's dispatchConfirm picks the path. A confirmation with nothing still pending is
    * reported as CONFIRMED, and a confirmation with more still pending is left alone. An expiry is
    * reported as EXPIRED. With nothing pending, the beacon is checked for a change or applied, and
    * a result that is only pending is ignored.
    */
   public final void onBeacon(final Beacon beacon)
   {
      final Object lock = this.lock;
      synchronized (lock) 
	  {
         if (!this.updating && beacon != null)
         {
            final ConfirmResult dispatchConfirm = this.btb
                         .dispatchConfirm(beacon);
            if (dispatchConfirm.hasConfirmed())
            {
               if (!dispatchConfirm.hasPending())
               {
                  this.dispatchBeaconResponse(beacon,
                        dispatchConfirm.getCombined(),
                        Command.CONFIRM_COMMAND, Command.CONFIRMED);
               }
            }
            else if (dispatchConfirm.hasExpired())
            {
               this.dispatchBeaconResponse(beacon,
                     dispatchConfirm.getCombined(),
                     Command.CONFIRM_COMMAND, Command.EXPIRED);
            }
            else if (!dispatchConfirm.hasPending())
            {
               // Only in BOTH pairing with both sides ready can a beacon from one ear start a
               // change on the other; otherwise the beacon is applied directly.
               final boolean equals = this.btb.getMode() == Pairing.BOTH;
               if (equals && this.btb.areBothSidesReady())
               {
                  // A change counts only when the controller is not busy and the beacon differs
                  // from both ears, its own side and the opposite one. Program is checked first,
                  // then volume, then mute, so one beacon starts at most one confirmation.
                  if (!this.btb.isBusy() && hasProgramChanged(
                        beacon, selectHearingAid(this.btb, beacon))
                        && hasProgramChanged(beacon,
                              this.hearingAidFor(beacon)))
                  {
                     ProgramChangeConfirm programChangeConfirm;
                     // The confirmation targets the opposite ear and is paired in a
                     // CombinedConfirm with an OutsideConfirm for the beacon; in SAS mode the
                     // streamer variant also carries the SAS index.
                     if (beacon.isSasMode())
                     {
                        programChangeConfirm = new StreamerProgramChangeConfirm(
                              this.hearingAidFor(beacon),
                              beacon, beacon.getCurrentProgram(),
                              beacon.getSasIndex(),
                              InitiationSource.OUTSIDE_INITIATED);
                     }
                     else
                     {
                        programChangeConfirm = new ProgramChangeConfirm(
                              this.hearingAidFor(beacon),
                              beacon, beacon.getCurrentProgram(),
                              InitiationSource.OUTSIDE_INITIATED);
                     }
                     final OutsideConfirm outsideConfirm = new OutsideConfirm(
                           beacon);
                     this.btb.getConfirmManager()
                           .setProgramChangeConfirm(new CombinedConfirm(
                                 programChangeConfirm, outsideConfirm));
                  }
                  else if (!this.btb.isBusy()
                        && hasVolumeChanged(beacon, selectHearingAid(
                              this.btb, beacon))
                        && hasVolumeChanged(beacon,
                              this.hearingAidFor(beacon)))
                  {
                     byte secondaryVolume;
                     if (beacon.supportsAudioRouting())
                     {
                        secondaryVolume = beacon.getSecondaryVolume();
                     }
                     else
                     {
                        // Without audio routing the secondary volume is passed as -128, the lowest
                        // byte value, instead of a reading from the beacon.
                        secondaryVolume = -128;
                     }
                     final OutsideConfirm outsideConfirm = new OutsideConfirm(
                           beacon);
                     final VolumeConfirm volumeConfirm = new VolumeConfirm(
                           this.hearingAidFor(beacon),
                           beacon, beacon.getPrimaryVolume(),
                           secondaryVolume, InitiationSource.OUTSIDE_INITIATED);
                     this.btb.getConfirmManager()
                           .setVolumeConfirm(new CombinedConfirm(
                                 volumeConfirm, outsideConfirm));
                  }
                  else if (!this.btb.isBusy()
                        && hasSettingChanged(beacon, selectHearingAid(
                              this.btb, beacon))
                        && hasSettingChanged(beacon,
                              this.hearingAidFor(beacon)))
                  {
                     final OutsideConfirm outsideConfirm = new OutsideConfirm(
                           beacon);
                     final FlagConfirm flagConfirm = new FlagConfirm(
                           this.hearingAidFor(beacon),
                           beacon,
                           beacon.isMuted(), InitiationSource.OUTSIDE_INITIATED);
                     this.btb.getConfirmManager()
                           .setMuteConfirm(new CombinedConfirm(flagConfirm,
                                 outsideConfirm));
                  }
                  else
                  {
                     // When no change is seen on both ears, or the controller is busy,
                     // processEvent applies the beacon; pairing information is then requested if
                     // the result expired, and a new beacon if it was confirmed.
                     final ChangeResult processEvent = this.btb
                           .processEvent(beacon);
                     this.broadcastCommand(processEvent.isExpired(),
                           beacon.getSide(),
                           Command.GET_PAIRING_INFORMATION);
                     this.broadcastCommand(processEvent.isConfirmed(),
                           beacon.getSide(),
                           Command.MCU_GET_BEACON);
                  }
               }
               else
               {
                  final ChangeResult processEvent2 = this.btb
                        .processEvent(beacon);
                  this.broadcastCommand(processEvent2.isExpired(),
                        beacon.getSide(),
                        Command.GET_PAIRING_INFORMATION);
                  this.broadcastCommand(processEvent2.isConfirmed(),
                        beacon.getSide(),
                        Command.MCU_GET_BEACON);
               }
            }
            else
            {
            }
         }
      }
   }

   /**
    * Sorts an incoming status by its type; a status of any other type, or null, is ignored.
    */
   public final void onMessage(final BeaconStatus beaconStatus)
   {
      if (beaconStatus instanceof PairingReply)
      {
         // getBtb builds the controller here if none exists, so a pairing reply can create it.
         this.getBtb().applyBeaconStatus(beaconStatus);
         this.broadcastCommand(true, HearingAidSide.BOTH,
               Command.GET_PAIRING_INFORMATION);
      }
      else if (beaconStatus instanceof Beacon) {
         final Beacon beacon = (Beacon) beaconStatus;
         // Read once, as resetBtb may clear it at any time; with no controller the beacon is
         // dropped, as it is while updating.
         final BtbController btb = this.btb;
         if (btb == null) {
            return;
         }
         btb.handleEvent(beacon);
         // A beacon that carries a device name also updates the side details and announces
         // PROGRAM_NAME_COMPLETE for its side.
         if (beacon.getDeviceName() != null)
         {
            btb.handleSideEvent(beacon);
            this.broadcastCommandWithSubCommand(true, beacon.getSide(),
                    Command.PROGRAM_NAME_COMPLETE, null);
         }

         // Full handling runs only when a confirmation is pending or the beacon is valid;
         // otherwise only the expiry of open confirmations is checked.
         if (btb.getConfirmManager().hasPending()
                 || beaconStatus.isValid()) {
            this.onBeacon(beacon);
         } else {

            final Object lock = this.lock;
            synchronized (lock) {
               if (!this.updating && beacon != null) {
                  // The field is read again under the lock; if resetBtb ran in between, the
                  // updating check skips this step.
                  final ConfirmResult confirmResult = this.btb.createConfirmResult();
                  if (confirmResult.hasExpired()) {
                     this.broadcastCommandWithSubCommand(true, beacon.getSide(), Command.CONFIRM_COMMAND, Command.EXPIRED);
                     this.broadcastExpired();
                  }
               }
            }
         }
      }
      else if (beaconStatus instanceof DefaultBtbCommand)
      {
         this.onStatusUpdate((DefaultBtbCommand)beaconStatus);
      }
   }

   /**
    * Under the lock, refreshes both ears from the controller's connection status. MCU_GET_BEACON
    * is sent for the command's side only when at least one ear's connection changed and
    * isConfirmClear holds. Example: left changed, right unchanged and confirms clear gives one
    * broadcast; with isConfirmClear false there is none.
    */
   public final void onStatusUpdate(final DefaultBtbCommand defaultBtbCommand)
   {
      final Object lock = this.lock;
      synchronized (lock) {
         if (!this.updating && defaultBtbCommand != null) {
            this.btb.getLeft().updateConnection(this.btb.getConnectStatus());
            this.btb.getRight().updateConnection(this.btb.getConnectStatus());
            boolean connectionChanged;
            if (this.btb.getLeft().isConnectionChanged() || this.btb.getRight().isConnectionChanged()) {
               connectionChanged = true;
            }
            else {
               connectionChanged = false;
            }
            if (this.btb.isConfirmClear()) {
               this.broadcastCommand(connectionChanged, defaultBtbCommand.getSide(), Command.MCU_GET_BEACON);
            }
         }
      }
   }

   /**
    * The ears are built with the current btb field, which is the previous controller or null,
    * because the new one does not exist yet. setController then ties them to the new controller.
    * The saved last-known state is applied if present.
    */
   public final void initBtb()
   {
      synchronized (this.lock)
      {
         final HearingAidEar left = new HearingAidEar(this.app,
            this.btb, HearingAidSide.LEFT);
         final HearingAidEar right = new HearingAidEar(this.app,
            this.btb, HearingAidSide.RIGHT);
         this.btb = new BtbController(this.app,
            Pairing.NONE, left, right);
         right.setController(this.btb);
         left.setController(this.btb);
         final LastKnownStatus knownStatus = AppPreferences
            .loadLastKnownStatus(this.app);
         if (knownStatus != null)
         {
            this.btb.applyState(knownStatus);
         }

         // Clearing updating here lets beacons through as soon as the controller exists, even when
         // initBtb is called directly rather than from getBtb.
         this.updating = false;
      }
   }

   /**
    * Drops the controller and raises updating, so the locked handlers ignore input and onMessage
    * drops beacons until getBtb, initBtb or setBtb installs a new one.
    */
   public final void resetBtb()
   {
      final Object lock = this.lock;
      synchronized (lock)
      {
         this.updating = true;
         this.btb = null;
      }
   }

   @Override
   public String toString()
   {
      return "BtbClientController{" + "btb=" + this.btb + '}';
   }

   static
   {
      TAG = LogTag.tagFor(BtbClientController.class);
   }
}
