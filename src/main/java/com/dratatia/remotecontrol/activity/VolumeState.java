package com.dratatia.remotecontrol.activity;

import com.dratatia.btb.BtbController;
import com.dratatia.remotecontrol.GNApplicationContext;

/**
 * Derives what the volume panel shows from a device controller: which ears the pairing mode
 * enables, whether the panel is usable, each ear's connection and volume-control state, and a
 * program name for the status line. Callers run update and then read the getters. The values keep
 * their last computed state until the next update.
 */
public final class VolumeState {
    /**
     * Volume-control state for each ear, one of the ControlState values.
     */
    private int leftVolumeLevel;
    private int rightVolumeLevel;
    /**
     * Connection state for each ear: ENABLED when connected, DISABLED when not, and HIDDEN when
     * the panel is disabled or app connectivity is inactive.
     */
    private int leftSide;
    private int rightSide;
    private int panelState;
    private boolean leftEnabled;
    private boolean rightEnabled;
    /**
     * Start out equal to the enabled flags, and are replaced by each ear's own mode only in the
     * fully connected branch.
     */
    private boolean leftActive;
    private boolean rightActive;
    /**
     * Current program name of the first connected, synced ear, checking left before right; null
     * when there is none.
     */
    private String statusText;

    public final int getLeftVolumeLevel() {
        return leftVolumeLevel;
    }

    public final void update(GNApplicationContext ctx, BtbController btb) {
        // The pairing mode decides which ears are enabled, and NONE or any other mode enables
        // neither.
        switch (btb.getMode()) {
            case BOTH:
                leftEnabled = true;
                rightEnabled = true;
                break;
            case RIGHT:
                leftEnabled = false;
                rightEnabled = true;
                break;
            case LEFT:
                leftEnabled = true;
                rightEnabled = false;
                break;
            case NONE:
                leftEnabled = false;
                rightEnabled = false;
                break;
            default:
                leftEnabled = false;
                rightEnabled = false;
        }
        leftActive = leftEnabled;
        rightActive = rightEnabled;
        
        // With no headset, or after a timeout, the panel is disabled and every control is hidden.
        if (!btb.isHeadsetConnected() || btb.isTimedOut()) {
            panelState = ControlState.DISABLED;
            leftVolumeLevel = ControlState.HIDDEN;
            rightVolumeLevel = ControlState.HIDDEN;
            leftSide = ControlState.HIDDEN;
            rightSide = ControlState.HIDDEN;
            statusText = null;
        }
        else if (!btb.isBusy() && btb.isHeadsetConnected() && !ctx.isConnectivityActive()) {
            panelState = ControlState.ENABLED;
            leftVolumeLevel = ControlState.HIDDEN;
            rightVolumeLevel = ControlState.HIDDEN;
            leftSide = ControlState.HIDDEN;
            rightSide = ControlState.HIDDEN;
            statusText = null;
        } else {
            panelState = ControlState.ENABLED;
            
            leftActive = btb.getLeft().hasMode();
            rightActive = btb.getRight().hasMode();
            
            leftSide = btb.getLeft().isConnected() ? ControlState.ENABLED : ControlState.DISABLED;
            rightSide = btb.getRight().isConnected() ? ControlState.ENABLED : ControlState.DISABLED;

            // Volume rule for each ear: hidden when disconnected or unsynced, disabled when synced
            // but neither volume-locked nor ready, and enabled otherwise. For example, a
            // connected, synced ear that is neither ready nor locked gives DISABLED.
            if (leftSide == ControlState.DISABLED) {
                leftVolumeLevel = ControlState.HIDDEN;
            }
            else {
                if (!btb.getLeft().isSynced()) {
                    leftVolumeLevel = ControlState.HIDDEN;
                } else if (!btb.getLeft().isVolumeLocked() && !btb.getLeft().isReady()) {
                    leftVolumeLevel = ControlState.DISABLED;
                } else {
                    leftVolumeLevel = ControlState.ENABLED;
                }
            }
            if (rightSide == ControlState.DISABLED) {
                rightVolumeLevel = ControlState.HIDDEN;
            }
            else {
                if (!btb.getRight().isSynced()) {
                    rightVolumeLevel = ControlState.HIDDEN;
                } else if (!btb.getRight().isVolumeLocked() && !btb.getRight().isReady()) {
                    rightVolumeLevel = ControlState.DISABLED;
                } else {
                    rightVolumeLevel = ControlState.ENABLED;
                }
            }

            
            if (leftSide == ControlState.ENABLED && btb.getLeft().isSynced()) {
                statusText = btb.getLeft().getCurrentProgram().getName(btb);
            } else if (rightSide == ControlState.ENABLED && btb.getRight().isSynced()) {
                statusText = btb.getRight().getCurrentProgram().getName(btb);
            } else {
                statusText = null;
            }
        }
    }
    
    public final int getRightVolumeLevel() {
        return rightVolumeLevel;
    }

    public final int getLeftSide() {
        return leftSide;
    }

    public final int getRightSide() {
        return rightSide;
    }

    public final int getPanelState() {
        return panelState;
    }

    public final boolean isLeftEnabled() {
        return leftEnabled;
    }

    public final boolean isRightEnabled() {
        return rightEnabled;

    }

    public final boolean isRightActive() {
        return rightActive;
    }

    public final boolean isLeftActive() {
        return leftActive;
    }

    
}
