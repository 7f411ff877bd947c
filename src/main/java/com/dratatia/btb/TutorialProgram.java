/*
 * Provides a demo hearing aid pair for the tutorial with a fixed state: connected, locked, and
 * fit, seal and vent reported good, while never busy or enabled. createTutorial builds both ears,
 * passes them to the demo's constructor, then points each ear back at the demo.
 */
package com.dratatia.btb;

import android.content.Context;

import com.cylarex.jabraservice.Headset;

/**
 * Demo hearing aid pair used by the tutorial.
 */
public final class TutorialProgram extends DemoHearingAid {

    /**
     * Private, so instances come only from createTutorial.
     */
    private TutorialProgram(Context context, HearingAidModel model, Pairing pairing, HearingAidEar leftEar, HearingAidEar rightEar) {
        super(context, model, pairing, leftEar, rightEar);
    }

    private static HearingAidEar createEar(Context context, HearingAidSide side) {
        // Both ears get identical arguments and differ only in side.
        return new HearingAidEar(context, side, -6, 5, true);
    }

    /**
     * The ears must exist before the demo is constructed. They are applied to it afterwards
     * because setController takes the finished demo.
     */
    public static TutorialProgram createTutorial(Context context) {
        HearingAidEar leftEar = createEar(context, HearingAidSide.LEFT);
        HearingAidEar rightEar = createEar(context, HearingAidSide.RIGHT);
        TutorialProgram demo = new TutorialProgram(context, HearingAidModel.PALPATINE3, Pairing.BOTH, leftEar, rightEar);
        leftEar.setController(demo);
        rightEar.setController(demo);
        return demo;
    }

    @Override
    public final String getDescription() {
        return "tutorial_";
    }

    @Override
    public final boolean isFitOk() {
        return true;
    }

    @Override
    public final boolean isSealOk() {
        return true;
    }

    @Override
    public final boolean isVentOk() {
        return true;
    }

    /**
     * Reporting not enabled makes Program.saveName return without storing, so beacon names are
     * never saved for the tutorial.
     */
    @Override
    public final boolean isEnabled() {
        return false;
    }

    @Override
    public final boolean isLocked() {
        return true;
    }

    /**
     * Not busy, so Program name lookups fall back to defaultName rather than defaultDemoName.
     */
    @Override
    public final boolean isBusy(){
        return false;
    }

    @Override
    public final boolean isHeadsetConnected() {
        return true;
    }

    @Override
    public final boolean isConnecting() {
        return false;
    }

    @Override
    public final boolean isDisconnected() {
        return false;
    }

    @Override
    public final Headset.ConnectStatus getConnectStatus() {
        return Headset.ConnectStatus.CONNECTED;
    }

    /**
     * Left empty because the connect status is fixed at CONNECTED.
     */
    @Override
    public final void refreshConnectStatus() {
    }
}
