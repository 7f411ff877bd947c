/*
 * Keeps a left and a right hearing aid ear and a pairing mode, and turns user actions such as
 * program changes, mute and volume into commands sent to the ears or broadcast as intents. Each
 * command also leaves an expected result in a ConfirmTracker, so that later beacons can confirm or
 * undo it through dispatchConfirm. Incoming beacons go through processEvent, handleEvent and
 * handleSideEvent, which update the ears, the stored mode and the saved last-known status. Most
 * queries branch on mode and look at only the left ear, only the right ear, or either ear. A
 * program change made while a paired ear is synced is remembered and dispatched again once a later
 * beacon reports a completed outcome.
 */
package com.dratatia.btb;

import android.content.Context;
import android.content.Intent;

import com.cylarex.jabraservice.Headset;
import com.dratatia.hearingaid.confirm.CombinedConfirm;
import com.dratatia.hearingaid.confirm.ConfirmTracker;
import com.dratatia.hearingaid.confirm.FlagConfirm;
import com.dratatia.hearingaid.confirm.ProgramChangeConfirm;
import com.dratatia.hearingaid.confirm.StreamerProgramChangeConfirm;
import com.dratatia.hearingaid.confirm.VolumeConfirm;
import com.dratatia.beacon.Beacon;
import com.dratatia.beacon.BeaconInfo;
import com.dratatia.beacon.BeaconStatus;
import com.dratatia.beacon.Command;
import com.dratatia.remotecontrol.GNApplicationContext;
import com.dratatia.settings.AppPreferences;
import com.dratatia.settings.LastKnownStatus;

import java.util.ArrayList;
import java.util.List;

public class BtbController {
    /**
     * Used to send broadcasts, to reach the application object for connectivity timestamps, and to
     * load and save preferences.
     */
    protected final Context context;
    /**
     * Its live connected status is compared with connectStatus to tell connecting, disconnected
     * and idle apart; setHeadset replaces it.
     */
    private Headset headset = new Headset();
    /**
     * Device type, taken from the latest beacon in processEvent or restored by applyState.
     */
    protected HearingAidModel profile;
    /**
     * Snapshot of headset.connected, taken only in refreshConnectStatus, so it can lag behind the
     * live headset status.
     */
    protected Headset.ConnectStatus connectStatus = Headset.ConnectStatus.NOTCONNECTED;
    private HearingAidEar leftSide;
    private HearingAidEar rightSide;
    /**
     * Decides which ears every mode switch looks at; a null value makes those switches throw
     * NullPointerException, and NONE falls through them with nothing done or false returned.
     */
    private Pairing mode;
    private ConfirmTracker confirmManager;
    /**
     * Set by setMuted and cleared only through clearPendingChange.
     */
    private boolean hasPendingChange;
    /**
     * Intents waiting for sendQueuedVolume; they are neither sent nor confirmed before that call.
     */
    private List<Intent> pendingIntents;
    /**
     * Set together with pendingAction by processAction and cleared by processEvent once it
     * re-sends that program.
     */
    private boolean awaitingRetry = false;
    private Program pendingAction = null;
    /**
     * Indexed 0 to 6 by getAvailableActions, so the list must hold at least seven programs by the
     * time that method runs.
     */
    private List<Program> channels;


    private BtbController(Context context) {
        this.context = context;
        // This object is handed to the preferences loader while mode and both ears are still null.
        channels = AppPreferences.createPrograms(this, context);
        confirmManager = new ConfirmTracker();
        connectStatus = Headset.ConnectStatus.NOTCONNECTED;
        pendingIntents = new ArrayList<>();
    }

    /**
     * The ears are stored as given; most methods call them without a null check, and only
     * handleEvent and processEvent test for null.
     */
    public BtbController(Context context, Pairing mode, HearingAidEar leftSide, HearingAidEar rightSide) {
        this(context);
        this.mode = mode;
        this.leftSide = leftSide;
        this.rightSide = rightSide;
    }

    /**
     * Delegates to the overridable isSideReady, so subclasses can change what counts as an active
     * ear.
     */
    private boolean isLeftActive() {
        return isSideReady(leftSide);
    }

    private boolean isRightActive() {
        return isSideReady(rightSide);
    }

    private GNApplicationContext getAppContext() {
        return (GNApplicationContext) context.getApplicationContext();
    }

    /**
     * Texts longer than nine characters keep their first seven plus "...", so "Music Streaming"
     * becomes "Music S..."; a nine-character text is kept whole.
     */
    private static String abbreviate(String text) {
        return text.length() > 9 ? text.substring(0, 7) + "..." : text;
    }

    private void addChannel(List<Program> list, int index) {
        list.add(channels.get(index));
    }

    /**
     * Adds one item for each available program enabled on the given side, marked selected when its
     * program number equals the ear's current one.
     */
    private void collectMatchingActions(List<ProgramItem> list, HearingAidEar ear, HearingAidSide side) {
        for (Program program : getAvailableActions()) {
            if (program.isSideEnabled(side)) {
                list.add(new ProgramItem(program, program.getName(this), program.getProgramNumber() == ear.getCurrentProgram().getProgramNumber()));
            }
        }
    }

    /**
     * Uses the same "command", "side" and "extra" byte extras that sendQueuedVolume reads back;
     * extra is 1 for muted and 0 for unmuted.
     */
    private void sendMuteBroadcast(boolean muted, HearingAidSide side) {
        Intent intent = new Intent("com.resound.message");
        intent.putExtra("command", Command.HI_MUTE.getValue());
        intent.putExtra("side", side.getCode());
        intent.putExtra("extra", muted ? (byte) 1 : (byte) 0);
        context.sendBroadcast(intent);
    }

    /**
     * Compares the beacon's pairing with the stored mode only and leaves mode unchanged.
     */
    private boolean hasModeChanged(BeaconStatus beacon) {
        return beacon.getPairingInformation() != mode;
    }

    /**
     * Ears that are not ready are skipped. A non-streaming ear sends its volume offset as a change
     * only when unmuted; a streaming ear sets it locally only when unmuted but sends it even when
     * muted.
     */
    private void confirmPendingSide(HearingAidEar ear) {
        if (isSideReady(ear)) {
            if (!ear.isStreaming()) {
                if (!ear.isMuted()) {
                    ear.sendVolumeChange(ear.getVolumeOffset(), ear.getSide(), true);
                }
            } else {
                if (!ear.isMuted()) {
                    ear.setVolume(ear.getVolumeOffset());
                }
                ear.sendVolume(ear.getVolumeOffset(), ear.getSide());
            }
        }
    }

    /**
     * With both ears active in BOTH, one combined confirm is registered and a single send goes out
     * through confirmBothSides; otherwise each ear is handled on its own and skipped when not
     * ready. Aux programs use the streamer confirm, which also carries the streamer index.
     */
    private void dispatchAction(Program program) {
        switch (mode) {
            case BOTH:
                if (isRightActive() && isLeftActive()) {
                    if (program.isAuxProgram()) {
                        confirmManager.setProgramChangeConfirm(new CombinedConfirm(new StreamerProgramChangeConfirm(leftSide, program.getSlotIndex(), program.getStreamerIndex()), new StreamerProgramChangeConfirm(rightSide, program.getSlotIndex(), program.getStreamerIndex())));
                    } else {
                        confirmManager.setProgramChangeConfirm(new CombinedConfirm(new ProgramChangeConfirm(leftSide, program.getSlotIndex()), new ProgramChangeConfirm(rightSide, program.getSlotIndex())));
                    }
                    confirmBothSides(program);
                } else {
                    applyLeft(program);
                    applyRight(program);
                }
                break;
            case RIGHT:
                applyRight(program);
                break;
            case LEFT:
                applyLeft(program);
                break;
        }
    }

    /**
     * Does nothing when the right ear is not ready; the confirm is registered before the program
     * is sent.
     */
    private void applyRight(Program program) {
        if (isRightActive()) {
            if (program.isAuxProgram()) {
                confirmManager.setProgramChangeConfirm(new StreamerProgramChangeConfirm(rightSide, program.getSlotIndex(), program.getStreamerIndex()));
            } else {
                confirmManager.setProgramChangeConfirm(new ProgramChangeConfirm(rightSide, program.getSlotIndex()));
            }
            refreshRight(program);
        }
    }

    private void applyLeft(Program program) {
        if (isLeftActive()) {
            if (program.isAuxProgram()) {
                confirmManager.setProgramChangeConfirm(new StreamerProgramChangeConfirm(leftSide, program.getSlotIndex(), program.getStreamerIndex()));
            } else {
                confirmManager.setProgramChangeConfirm(new ProgramChangeConfirm(leftSide, program.getSlotIndex()));
            }
            refreshLeft(program);
        }
    }

    /**
     * Non-final; this class returns an empty text.
     */
    public String getDescription() {
        return "";
    }

    public final boolean isPendingChange() {
        return hasPendingChange;
    }

    public final void clearPendingChange() {
        hasPendingChange = false;
    }

    public final void clearIntents() {
        pendingIntents.clear();
    }

    /**
     * For each queued intent the command, side and extras are read back, with missing bytes
     * defaulting to -128. Only the two volume commands register a volume confirm, yet every intent
     * is broadcast; the queue is then cleared. Returns true only when at least one intent was
     * queued.
     */
    public final boolean sendQueuedVolume() {
        boolean success = false;
        if (!pendingIntents.isEmpty()) {
            for (Intent intent : pendingIntents) {
                Command cmd = Command.fromValue(intent.getByteExtra("command", Command.APP_SPECIFIC_INVALID_COMMAND.getValue()));
                HearingAidSide side = HearingAidSide.fromCode(intent.getByteExtra("side", (byte) -128));
                byte primary = intent.getByteExtra("extra", (byte) -128);
                byte secondary = intent.getByteExtra("extra3", (byte) -128);
                boolean inverted = intent.getBooleanExtra("extra5", false);
                switch (cmd) {
                    case HI_VOLUMEUP:
                    case HI_VOLUMEF2:
                        // extra5 swaps the byte order: extra 3, extra3 5 and extra5 true give
                        // sendVolume(side, 5, 3).
                        if (inverted) {
                            sendVolume(side, secondary, primary);
                        } else {
                            sendVolume(side, primary, secondary);
                        }
                        break;
                }
                context.sendBroadcast(intent);
            }
            pendingIntents.clear();
            success = true;
        }
        return success;
    }

    /**
     * Ignores mode; both ears must be recent and initialized.
     */
    public final boolean areBothSidesReady() {
        return leftSide.isRecent() && leftSide.isInitialized() && rightSide.isRecent() && rightSide.isInitialized();
    }

    public final boolean isAnySideReady() {
        return leftSide.isRecent() && leftSide.isInitialized() || rightSide.isRecent() && rightSide.isInitialized();
    }

    /**
     * The first matching check decides. There is no warning when no connectivity start is recorded
     * or it began under ten seconds ago (8 s ago gives none), and none while connecting. Otherwise
     * a warning is raised for a disconnected headset, a timeout, mode NONE, a paired ear that is
     * not connected, or a needed refit.
     */
    public boolean hasWarning() {
        boolean warned = false;
        Long start = getAppContext().getLastConnectivityStart();
        long now = System.currentTimeMillis();
        boolean withinGracePeriod = start == null || now - start.longValue() < 10000L;
        if (withinGracePeriod) {
            // no warning while the connection is just starting
        } else if (isConnecting()) {
            // nor while a connection attempt is under way
        } else if (!isHeadsetConnected()) {
            warned = true;
        } else if (isTimedOut()) {
            warned = true;
        } else if (Pairing.NONE == mode) {
            warned = true;
        } else {
            boolean anyMissing;
            switch (mode) {
                case BOTH:
                    anyMissing = !leftSide.isConnected() || !rightSide.isConnected();
                    break;
                case RIGHT:
                    anyMissing = !rightSide.isConnected();
                    break;
                case LEFT:
                    anyMissing = !leftSide.isConnected();
                    break;
                // NONE is caught earlier, so this branch covers only modes outside the three
                // listed.
                default:
                    anyMissing = false;
                    break;
            }
            if (anyMissing) {
                warned = true;
            } else if (needsRefit()) {
                warned = true;
            }
        }
        return warned;
    }

    /**
     * isBusy, isSupported and isLocked are false in this class, so here only inactive application
     * connectivity matters. A start recorded 31 s ago times out, 29 s ago does not, and a missing
     * start never does.
     */
    public final boolean isTimedOut() {
        boolean timedOut = true;
        if (!isBusy() && !isSupported() && !isLocked() && !getAppContext().isConnectivityActive()) {
            Long start = getAppContext().getLastConnectivityStart();
            long now = System.currentTimeMillis();
            return (start == null || now - start.longValue() < 30000L) ? false : timedOut;
        }
        return false;
    }

    /**
     * Applies undos without checking any beacon, then records whether confirms remain pending;
     * dispatchConfirm is the variant that checks a beacon first.
     */
    public final ConfirmResult createConfirmResult() {
        ConfirmTracker tracker = confirmManager;
        ConfirmResult result = new ConfirmResult();
        tracker.applyUndos(this, result);
        result.setPending(tracker.hasPending());
        return result;
    }

    /**
     * True when either ear's current program is a basic program; confirmManager is not consulted.
     */
    public final boolean hasPendingConfirm() {
        return leftSide.getCurrentProgram().isBasicProgram() || rightSide.getCurrentProgram().isBasicProgram();
    }

    /**
     * Builds the snapshot that processEvent saves and applyState restores; each mask comes from
     * the ear's getMode.
     */
    public final LastKnownStatus buildState() {
        LastKnownStatus status = new LastKnownStatus();
        status.hiType = profile;
        status.pairing = mode;
        status.volumeRangeLeft.minVolume = leftSide.getMinVolume();
        status.volumeRangeLeft.maxVolume = leftSide.getMaxVolume();
        status.volumeRangeRight.minVolume = rightSide.getMinVolume();
        status.volumeRangeRight.maxVolume = rightSide.getMaxVolume();
        status.rightSasMask = rightSide.getMode();
        status.leftSasMask = leftSide.getMode();
        return status;
    }

    /**
     * Gates channel 4 in getAvailableActions; in BOTH either ear is enough, and any other mode
     * gives false.
     */
    public boolean isFitOk() {
        boolean ok = false;
        switch (mode) {
            case BOTH:
                ok = leftSide.isStreamer() || rightSide.isStreamer();
                break;
            case RIGHT:
                ok = rightSide.isStreamer();
                break;
            case LEFT:
                ok = leftSide.isStreamer();
                break;
        }
        return ok;
    }

    /**
     * Gates channel 5, using the same rules as isFitOk.
     */
    public boolean isSealOk() {
        boolean ok = false;
        switch (mode) {
            case BOTH:
                ok = leftSide.isSas() || rightSide.isSas();
                break;
            case RIGHT:
                ok = rightSide.isSas();
                break;
            case LEFT:
                ok = leftSide.isSas();
                break;
        }
        return ok;
    }

    /**
     * Gates channel 6, using the same rules as isFitOk.
     */
    public boolean isVentOk() {
        boolean ok = false;
        switch (mode) {
            case BOTH:
                ok = leftSide.isSasAlt() || rightSide.isSasAlt();
                break;
            case RIGHT:
                ok = rightSide.isSasAlt();
                break;
            case LEFT:
                ok = leftSide.isSasAlt();
                break;
        }
        return ok;
    }

    /**
     * Same shape as the channel gates but based on isReady; it is not used in this class.
     */
    public final boolean isSeatOk() {
        boolean ok = false;
        switch (mode) {
            case BOTH:
                ok = leftSide.isReady() || rightSide.isReady();
                break;
            case RIGHT:
                ok = rightSide.isReady();
                break;
            case LEFT:
                ok = leftSide.isReady();
                break;
        }
        return ok;
    }

    public boolean isEnabled() {
        return true;
    }

    /**
     * Equal levels give false.
     */
    public final boolean isRightLouder() {
        return rightSide.getLevel() > leftSide.getLevel();
    }

    /**
     * Any side other than LEFT or RIGHT, including BOTH, gives null.
     */
    public final HearingAidEar getEarpiece(HearingAidSide side) {
        HearingAidEar ear = null;
        switch (side) {
            case LEFT:
                ear = leftSide;
                break;
            case RIGHT:
                ear = rightSide;
                break;
        }
        return ear;
    }

    /**
     * Channels 0 to 3 are always listed, and 4, 5 and 6 only when the fit, seal and vent checks
     * pass, in index order. In RIGHT mode with only the right ear passing isSas, the list is 0, 1,
     * 2, 3, 5. A new list is built on each call, but it holds the shared program objects.
     */
    public final List<Program> getAvailableActions() {
        List<Program> available = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            boolean showBasic = i <= 3;
            if (showBasic) {
                addChannel(available, i);
            }
            boolean showFit = i == 4;
            if (showFit && isFitOk()) {
                addChannel(available, i);
            }
            boolean showSeal = i == 5;
            if (showSeal && isSealOk()) {
                addChannel(available, i);
            }
            boolean showVent = i == 6;
            if (showVent && isVentOk()) {
                addChannel(available, i);
            }
        }
        return available;
    }

    /**
     * The intent is held until sendQueuedVolume, and clearIntents drops it unsent.
     */
    public final void queueIntent(Intent intent) {
        pendingIntents.add(intent);
    }

    public final void setHeadset(Headset headset) {
        this.headset = headset;
    }

    /**
     * Only registers what a later beacon should confirm and sends nothing. In BOTH, ears that are
     * not recent are left out, so with neither recent nothing is registered; LEFT and RIGHT do not
     * check recency.
     */
    protected final void sendVolume(HearingAidSide side, byte primary, byte secondary) {
        switch (side) {
            case BOTH:
                if (leftSide.isRecent() && rightSide.isRecent()) {
                    confirmManager.setVolumeConfirm(new CombinedConfirm(new VolumeConfirm(leftSide, primary, secondary), new VolumeConfirm(rightSide, primary, secondary)));
                } else {
                    if (leftSide.isRecent()) {
                        confirmManager.setVolumeConfirm(new VolumeConfirm(leftSide, primary, secondary));
                    }
                    if (rightSide.isRecent()) {
                        confirmManager.setVolumeConfirm(new VolumeConfirm(rightSide, primary, secondary));
                    }
                }
                break;
            case LEFT:
                confirmManager.setVolumeConfirm(new VolumeConfirm(leftSide, primary, secondary));
                break;
            case RIGHT:
                confirmManager.setVolumeConfirm(new VolumeConfirm(rightSide, primary, secondary));
                break;
        }
    }

    /**
     * The pending change flag is set before the side switch, even when nothing is updated. For
     * BOTH, the broadcast is sent even if neither side is recent. Synchronized as the demo's
     * changes are, so no demo beacon taken before the change is handled in the middle of it.
     */
    public final synchronized void setMuted(HearingAidSide side, boolean muted) {
        hasPendingChange = true;
        switch (side) {
            case BOTH:
                if (leftSide.isRecent() && rightSide.isRecent()) {
                    rightSide.setMuted(muted);
                    leftSide.setMuted(muted);
                    confirmManager.setMuteConfirm(new CombinedConfirm(new FlagConfirm(leftSide, muted), new FlagConfirm(rightSide, muted)));
                } else {
                    if (leftSide.isRecent()) {
                        leftSide.setMuted(muted);
                        confirmManager.setMuteConfirm(new FlagConfirm(leftSide, muted));
                    }
                    if (rightSide.isRecent()) {
                        rightSide.setMuted(muted);
                        confirmManager.setMuteConfirm(new FlagConfirm(rightSide, muted));
                    }
                }
                sendMuteBroadcast(muted, side);
                break;
            case LEFT:
                leftSide.setMuted(muted);
                confirmManager.setMuteConfirm(new FlagConfirm(leftSide, muted));
                sendMuteBroadcast(muted, side);
                break;
            case RIGHT:
                rightSide.setMuted(muted);
                confirmManager.setMuteConfirm(new FlagConfirm(rightSide, muted));
                sendMuteBroadcast(muted, side);
                break;
        }
    }

    /**
     * Overridable readiness rule: the ear must be both initialized and recent.
     */
    protected boolean isSideReady(HearingAidEar ear) {
        return ear.isInitialized() && ear.isRecent();
    }

    /**
     * With freshInstall set, a recent ear either sends the offset or only stores it as a target,
     * whatever its mute state. Otherwise a recent, unmuted ear either sends a volume change or
     * sets the volume locally. An ear that is not recent is left alone.
     */
    public void applyActionToSide(boolean freshInstall, int offset, boolean confirmed, HearingAidSide side, HearingAidEar ear) {
        if (freshInstall) {
            if (ear.isRecent()) {
                if (confirmed) {
                    ear.sendVolume(offset, side);
                } else {
                    ear.setTargetVolume(offset);
                }
            }
        } else if (ear.isRecent() && !ear.isMuted()) {
            if (confirmed) {
                ear.sendVolumeChange(offset, side, true);
            } else {
                ear.setVolume(offset);
            }
        }
    }

    /**
     * Reverses buildState; the masks are cast to byte before they reach the ears.
     */
    public final void applyState(LastKnownStatus status) {
        profile = status.hiType;
        mode = status.pairing;
        leftSide.applyRange(status.volumeRangeLeft);
        rightSide.applyRange(status.volumeRangeRight);
        leftSide.setMode((byte) status.leftSasMask);
        rightSide.setMode((byte) status.rightSasMask);
    }

    /**
     * Refreshes the timestamp of each initialized ear that matches the beacon. The cast runs only
     * after the null and initialized checks pass, so a beacon that is not a BeaconInfo throws only
     * in that case.
     */
    public final void handleEvent(Beacon beacon) {
        if (leftSide != null && leftSide.isInitialized() && leftSide.matchesBeacon((BeaconInfo) beacon)) {
            leftSide.updateTimestamp();
        }
        if (rightSide != null && rightSide.isInitialized() && rightSide.matchesBeacon((BeaconInfo) beacon)) {
            rightSide.updateTimestamp();
        }
    }

    /**
     * Takes the beacon's pairing at once, unlike processEvent, which holds back a switch to BOTH.
     */
    public final boolean applyBeaconStatus(BeaconStatus beacon) {
        boolean modeChanged = hasModeChanged(beacon);
        mode = beacon.getPairingInformation();
        return modeChanged;
    }

    /**
     * The mode change is worked out before the ears change. Each ear applies the beacon, and
     * isAnyDisabled is re-evaluated for the right ear after the left has updated. A waiting retry
     * is re-sent on the first complete outcome of either ear.
     */
    public final ChangeResult processEvent(Beacon beacon) {
        boolean connected = false;
        Outcome leftOutcome = new Outcome();
        Outcome rightOutcome = new Outcome();
        boolean modeChanged = hasModeChanged((BeaconStatus) beacon);
        profile = beacon.getDeviceType();
        if (leftSide != null) {
            leftOutcome = leftSide.applyBeaconState(beacon, !isAnyDisabled());
        }
        if (rightSide != null) {
            rightOutcome = rightSide.applyBeaconState(beacon, !isAnyDisabled());
        }
        if (awaitingRetry && (leftOutcome.isComplete() || rightOutcome.isComplete())) {
            awaitingRetry = false;
            dispatchAction(pendingAction);
        }
        if (modeChanged) {
            // switching to binaural pairing is only stored once both sides are initialized
            boolean binauralReady = !(beacon.getPairingInformation() == Pairing.BOTH && mode != Pairing.BOTH) || leftSide.isInitialized() && rightSide.isInitialized();
            if (binauralReady) {
                mode = beacon.getPairingInformation();
                // The saved snapshot already holds the new mode.
                AppPreferences.saveLastKnownStatus(context, buildState());
            }
        }
        // The first flag of the result is set by any change at all, the second only by the mode
        // comparison.
        if (modeChanged || leftOutcome.hasChanged() || rightOutcome.hasChanged()) {
            connected = true;
        }
        return new ChangeResult(connected, modeChanged);
    }

    /**
     * An ear whose side is neither LEFT nor RIGHT gives null.
     */
    public final HearingAidEar getOtherSide(HearingAidEar ear) {
        HearingAidEar other = null;
        switch (ear.getSide()) {
            case LEFT:
                other = rightSide;
                break;
            case RIGHT:
                other = leftSide;
                break;
        }
        return other;
    }

    public final List<Program> getChannels() {
        return channels;
    }

    /**
     * One send through the left ear with side BOTH covers both ears; the flag is true when the
     * ears are currently on different program numbers.
     */
    protected void confirmBothSides(Program program) {
        boolean asymmetric = leftSide.getCurrentProgram().getProgramNumber() != rightSide.getCurrentProgram().getProgramNumber();
        leftSide.sendProgram(program, HearingAidSide.BOTH, asymmetric);
    }

    public final Pairing getMode() {
        return mode;
    }

    protected void refreshLeft(Program program) {
        leftSide.sendProgram(program, HearingAidSide.LEFT, false);
    }

    /**
     * Beacons for BOTH or any other side are ignored.
     */
    public final void handleSideEvent(Beacon beacon) {
        if (beacon.getSide() == HearingAidSide.LEFT) {
            leftSide.applyToProgram(beacon);
        } else if (beacon.getSide() == HearingAidSide.RIGHT) {
            rightSide.applyToProgram(beacon);
        }
    }

    /**
     * With nothing pending, an empty result with pending false is returned. Otherwise
     * confirmations from this beacon are applied before undos, and the pending flag is read after
     * both.
     */
    public final ConfirmResult dispatchConfirm(Beacon beacon) {
        ConfirmTracker tracker = confirmManager;
        ConfirmResult result = new ConfirmResult();
        if (tracker.hasPending()) {
            tracker.applyConfirmed(this, beacon, result);
            tracker.applyUndos(this, result);
            result.setPending(tracker.hasPending());
        }
        return result;
    }

    public final HearingAidEar getLeft() {
        return leftSide;
    }

    protected void refreshRight(Program program) {
        rightSide.sendProgram(program, HearingAidSide.RIGHT, false);
    }

    public final HearingAidEar getRight() {
        return rightSide;
    }

    /**
     * In BOTH either ear that is isPalpatine3 and streaming is enough; other modes give false.
     */
    public final boolean hasPairedFit() {
        boolean hasFit = false;
        switch (mode) {
            case BOTH:
                if ((rightSide.isPalpatine3() && rightSide.isStreaming()) || (leftSide.isPalpatine3() && leftSide.isStreaming())) {
                    hasFit = true;
                }
                break;
            case RIGHT:
                if (rightSide.isPalpatine3() && rightSide.isStreaming()) {
                    hasFit = true;
                }
                break;
            case LEFT:
                if (leftSide.isPalpatine3() && leftSide.isStreaming()) {
                    hasFit = true;
                }
                break;
        }
        return hasFit;
    }

    public final ConfirmTracker getConfirmManager() {
        return confirmManager;
    }

    /**
     * NONE also counts as single.
     */
    public final boolean isSingleMode() {
        return mode != Pairing.BOTH;
    }

    /**
     * True when a paired ear is connected; the ear's level is not read.
     */
    public final boolean isAnyLevelSet() {
        boolean available = false;
        switch (mode) {
            case BOTH:
                available = rightSide.isConnected() || leftSide.isConnected();
                break;
            case RIGHT:
                available = rightSide.isConnected();
                break;
            case LEFT:
                available = leftSide.isConnected();
                break;
        }
        return available;
    }

    /**
     * The three default-false hooks below feed isTimedOut in this class.
     */
    public boolean isSupported() {
        return false;
    }

    public boolean isLocked() {
        return false;
    }

    public boolean isBusy() {
        return false;
    }

    public boolean isHeadsetConnected() {
        return headset.connected == Headset.ConnectStatus.CONNECTED;
    }

    /**
     * True only while the headset reports CONNECTING and the last snapshot still says
     * NOTCONNECTED; refreshConnectStatus ends it.
     */
    public boolean isConnecting() {
        return connectStatus == Headset.ConnectStatus.NOTCONNECTED && headset.connected == Headset.ConnectStatus.CONNECTING;
    }

    /**
     * Detects a drop that refreshConnectStatus has not yet picked up: the headset reports
     * NOTCONNECTED while the snapshot still says connected or connecting.
     */
    public boolean isDisconnected() {
        return headset.connected == Headset.ConnectStatus.NOTCONNECTED && (connectStatus == Headset.ConnectStatus.CONNECTED || connectStatus == Headset.ConnectStatus.CONNECTING);
    }

    public final boolean isIdle() {
        return headset.connected == Headset.ConnectStatus.NOTCONNECTED && connectStatus == Headset.ConnectStatus.NOTCONNECTED;
    }

    public Headset.ConnectStatus getConnectStatus() {
        return connectStatus;
    }

    /**
     * After this call, isConnecting and isDisconnected stay false until the headset status changes
     * again.
     */
    public void refreshConnectStatus() {
        connectStatus = headset.connected;
        leftSide.updateConnection(connectStatus);
        rightSide.updateConnection(connectStatus);
    }

    public final HearingAidModel getProfile() {
        return profile;
    }

    /**
     * With both ears active and unmuted in BOTH, the left ear is set locally and the right ear
     * sends one change with side BOTH; when both ears are streaming, their target volumes are set
     * as well. Otherwise each ear goes through confirmPendingSide, with queued volumes flushed
     * between them. The final flush runs in every case, but an emptied queue returns false.
     */
    public void applyAutoAdjust() {
        switch (mode) {
            case BOTH:
                if (isRightActive() && isLeftActive() && !leftSide.isMuted() && !rightSide.isMuted()) {
                    if (rightSide.isStreaming() && leftSide.isStreaming()) {
                        leftSide.setVolume(leftSide.getVolumeOffset());
                        leftSide.setTargetVolume(leftSide.getVolumeOffset());
                        rightSide.setTargetVolume(rightSide.getVolumeOffset());
                        rightSide.sendVolumeChange(rightSide.getVolumeOffset(), HearingAidSide.BOTH, true);
                        break;
                    } else {
                        leftSide.setVolume(leftSide.getVolumeOffset());
                        rightSide.sendVolumeChange(rightSide.getVolumeOffset(), HearingAidSide.BOTH, true);
                        break;
                    }
                } else {
                    confirmPendingSide(leftSide);
                    sendQueuedVolume();
                    confirmPendingSide(rightSide);
                    break;
                }
            case RIGHT:
                confirmPendingSide(rightSide);
                break;
            case LEFT:
                confirmPendingSide(leftSide);
                break;
        }
        sendQueuedVolume();
    }

    /**
     * The list stays empty unless a paired ear is connected. With both ears active in BOTH, it
     * holds every program enabled on either side, selected when it matches either ear's program.
     * With the left ear inactive, only the right side is listed, even when neither ear is active.
     */
    public final List<ProgramItem> getMenuItems() {
        List<ProgramItem> menu = new ArrayList<>();
        if (isAnyLevelSet()) {
            switch (mode) {
                case BOTH:
                    if (!isLeftActive() || !isRightActive()) {
                        if (!isLeftActive()) {
                            collectMatchingActions(menu, rightSide, HearingAidSide.RIGHT);
                            break;
                        }
                    } else {
                        for (Program program : getAvailableActions()) {
                            if (program.isSideEnabled(HearingAidSide.LEFT) || program.isSideEnabled(HearingAidSide.RIGHT)) {
                                int leftProg = leftSide.getCurrentProgram().getProgramNumber();
                                int rightProg = rightSide.getCurrentProgram().getProgramNumber();
                                menu.add(new ProgramItem(program, program.getName(this), program.getProgramNumber() == leftProg || program.getProgramNumber() == rightProg));
                            }
                        }
                        break;
                    }
                    // only the left side is active: fall through to the left-side listing
                case LEFT:
                    collectMatchingActions(menu, leftSide, HearingAidSide.LEFT);
                    break;
                case RIGHT:
                    collectMatchingActions(menu, rightSide, HearingAidSide.RIGHT);
                    break;
            }
        }
        return menu;
    }

    /**
     * Both ears on the same program give its name, for example "Outdoor". Different programs give
     * abbreviated names joined by "|", such as "Music S...|Outdoor". With one ear active its name
     * is used, and with none the text is empty.
     */
    public final String getSummary() {
        String summary = "";
        boolean leftActive = isLeftActive();
        boolean rightActive = isRightActive();
        if (leftActive && rightActive) {
            boolean sameProgram = leftSide.getCurrentProgram().getProgramNumber() == rightSide.getCurrentProgram().getProgramNumber();
            summary = sameProgram ? leftSide.getCurrentProgram().getName(this) : abbreviate(leftSide.getCurrentProgram().getName(this)) + "|" + abbreviate(rightSide.getCurrentProgram().getName(this));
        } else {
            if (leftActive) {
                summary = leftSide.getCurrentProgram().getName(this);
            }
            if (rightActive) {
                summary = rightSide.getCurrentProgram().getName(this);
            }
        }
        return summary;
    }

    /**
     * An ear needs a refit when it is initialized and synced but neither volume-locked nor ready.
     */
    public final boolean needsRefit() {
        return (leftSide.isInitialized() && leftSide.isSynced() && !leftSide.isVolumeLocked() && !leftSide.isReady()) || (rightSide.isInitialized() && rightSide.isSynced() && !rightSide.isVolumeLocked() && !rightSide.isReady());
    }

    /**
     * Passed negated to each ear in processEvent; in BOTH a single suspended ear is enough.
     */
    public final boolean isAnyDisabled() {
        boolean disabled = false;
        switch (mode) {
            case BOTH:
                disabled = rightSide.isSuspended() || leftSide.isSuspended();
                break;
            case RIGHT:
                disabled = rightSide.isSuspended();
                break;
            case LEFT:
                disabled = leftSide.isSuspended();
                break;
        }
        return disabled;
    }

    /**
     * Ignores mode; both ears must be recent and share the same target volume.
     */
    public final boolean areMatched() {
        return leftSide.isRecent() && rightSide.isRecent() && leftSide.getTargetVolume() == rightSide.getTargetVolume();
    }

    public final boolean isConfirmClear() {
        return !confirmManager.hasPending();
    }

    /**
     * When not busy and a paired ear is synced, the program is remembered for one retry, replacing
     * any earlier one. It is still dispatched straight away in every case.
     */
    public void processAction(Program program) {
        if (!isBusy()) {
            boolean blocked = false;
            switch (mode) {
                case BOTH:
                    blocked = leftSide.isSynced() || rightSide.isSynced();
                    break;
                case RIGHT:
                    blocked = rightSide.isSynced();
                    break;
                case LEFT:
                    blocked = leftSide.isSynced();
                    break;
            }
            if (blocked) {
                awaitingRetry = true;
                pendingAction = program;
            }
        }
        dispatchAction(program);
    }

    @Override
    public String toString() {
        return "BTB{left=" + leftSide + ", right=" + rightSide + "}";
    }
}
