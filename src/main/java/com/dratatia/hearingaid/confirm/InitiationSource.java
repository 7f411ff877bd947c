/*
 * Per-source confirm timeouts in milliseconds, read by BaseConfirm.isExpired.
 */
package com.dratatia.hearingaid.confirm;

public enum InitiationSource {
    APP_INITIATED(5000), OUTSIDE_INITIATED(800);
    private long timeoutMs;

    InitiationSource(long timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public final long getTimeout() {
        return timeoutMs;
    }

}
