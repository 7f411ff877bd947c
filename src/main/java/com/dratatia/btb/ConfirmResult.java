/*
 * Collects the outcome of one confirm pass: whether any confirmation or expiry was recorded,
 * whether confirms remain pending, and one ChangeResult made by OR-merging every recorded result.
 * BtbController creates it, passes it to the ConfirmTracker and sets the pending flag last.
 */
package com.dratatia.btb;

public final class ConfirmResult {
    private boolean anyConfirmed = false;
    private boolean anyExpired = false;
    private boolean anyPending = false;
    private ChangeResult combined;

    /**
     * Starting from (false, false) means merging leaves the flags of the results added.
     */
    public ConfirmResult() {
        combined = new ChangeResult(false, false);
    }

    public final void addConfirmed(ChangeResult result) {
        anyConfirmed = true;
        combined = combined.merge(result);
    }

    /**
     * Overwrites rather than merges, so the last call decides.
     */
    public final void setPending(boolean hasPending) {
        anyPending = hasPending;
    }

    public final boolean hasPending() {
        return anyPending;
    }

    public final void addExpired(ChangeResult result) {
        anyExpired = true;
        combined = combined.merge(result);
    }

    public final boolean hasConfirmed() {
        return anyConfirmed;
    }

    public final boolean hasExpired() {
        return anyExpired;
    }

    public final ChangeResult getCombined() {
        return combined;
    }

    @Override
    public final String toString() {
        return "ConfirmResult{anyConfirmed=" + anyConfirmed + ", anyExpired=" + anyExpired + ", anyPendingConfirms=" + anyPending + "}";
    }
}
