/*
 * Holds two fixed flags that merge ORs into a new instance, so (true, false) merged with (false,
 * true) gives (true, true).
 */
package com.dratatia.btb;

public final class ChangeResult {
    private boolean confirmed;
    private boolean expired;


    public ChangeResult(boolean confirmed, boolean expired) {
        this.confirmed = confirmed;
        this.expired = expired;
    }

    public final ChangeResult merge(ChangeResult result) {
        return new ChangeResult(confirmed || result.confirmed, expired || result.expired);
    }

    public final boolean isConfirmed() {
        return confirmed;
    }

    public final boolean isExpired() {
        return expired;
    }
}
