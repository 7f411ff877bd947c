/*
 * Holds at most one pending confirm each for volume, program change and mute, and a setter
 * replaces any earlier confirm of that kind. applyConfirmed tests a beacon against each pending
 * confirm. On a match it adds the controller replay result as confirmed and clears the slot.
 * applyUndos does the same for expired confirms through resolveUndo. Both check volume, then
 * program change, then mute.
 */
package com.dratatia.hearingaid.confirm;

import com.dratatia.beacon.Beacon;
import com.dratatia.btb.BtbController;
import com.dratatia.btb.ConfirmResult;

public class ConfirmTracker {
    private Confirm volumeConfirm = null;
    private Confirm muteConfirm = null;
    private Confirm programChangeConfirm = null;

    public final void applyUndos(BtbController hearingAid, ConfirmResult confirmResult) {
        if (volumeConfirm != null && volumeConfirm.isExpired()) {
            confirmResult.addExpired(volumeConfirm.resolveUndo(hearingAid));
            volumeConfirm = null;
        }
        if (programChangeConfirm != null && programChangeConfirm.isExpired()) {
            confirmResult.addExpired(programChangeConfirm.resolveUndo(hearingAid));
            programChangeConfirm = null;
        }
        if (muteConfirm != null && muteConfirm.isExpired()) {
            confirmResult.addExpired(muteConfirm.resolveUndo(hearingAid));
            muteConfirm = null;
        }
    }

    /**
     * Expiry is not checked here, so a beacon can still confirm a pending confirm past its timeout
     * until applyUndos removes it.
     */
    public final void applyConfirmed(BtbController hearingAid, Beacon beacon, ConfirmResult confirmResult) {
        // The beacon test runs before the controller call, so confirms that store the matching
        // beacon have it ready to replay.
        if (volumeConfirm != null && volumeConfirm.isConfirmedBy(beacon)) {
            confirmResult.addConfirmed(volumeConfirm.isConfirmedBy(hearingAid));
            volumeConfirm = null;
        }
        if (programChangeConfirm != null && programChangeConfirm.isConfirmedBy(beacon)) {
            confirmResult.addConfirmed(programChangeConfirm.isConfirmedBy(hearingAid));
            programChangeConfirm = null;
        }
        if (muteConfirm != null && muteConfirm.isConfirmedBy(beacon)) {
            confirmResult.addConfirmed(muteConfirm.isConfirmedBy(hearingAid));
            muteConfirm = null;
        }
    }

    public final void setMuteConfirm(Confirm muteConfirm) {
        this.muteConfirm = muteConfirm;
    }

    public final void setProgramChangeConfirm(Confirm programChangeConfirm) {
        this.programChangeConfirm = programChangeConfirm;
    }

    public final void setVolumeConfirm(Confirm volumeConfirm) {
        this.volumeConfirm = volumeConfirm;
    }

    public final boolean hasPending() {
        return muteConfirm != null || programChangeConfirm != null || volumeConfirm != null;
    }
}
