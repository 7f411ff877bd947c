/*
 * Shows the link status screen. onResume registers a receiver for the app's event broadcast, fills
 * the LinkView's public fields for both sides from the app's controller and redraws; onPause
 * unregisters it. updateSide only writes fields and refresh only invalidates, so the view shows
 * new values after its next draw. Both are reachable from the package with this activity passed
 * in.
 */
package com.dratatia.remotecontrol.activity;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;
import com.cochlear.smartremote.R;
import com.dratatia.btb.BtbController;
import com.dratatia.btb.HearingAidEar;
import com.dratatia.btb.HearingAidSide;
import com.dratatia.btb.Pairing;
import com.dratatia.remotecontrol.GNApplicationContext;
import com.dratatia.remotecontrol.view.LinkView;

/**
 * Shows which link to the hearing aids fails, from the same checks that raise the warning.
 */
public class LinkActivity extends SherlockActivity {

	/**
	 * Created with this activity; it is registered only between onResume and onPause, so events
	 * reach it only while the screen is in front.
	 */
	private final LinkReceiver receiver = new LinkReceiver(this);
	private LinkView linkView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.link);
		linkView = (LinkView) findViewById(R.id.link_view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// From API 33, runtime receivers take an export flag; RECEIVER_NOT_EXPORTED keeps
		// broadcasts from other apps out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, new IntentFilter("com.dratatia.event"), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, new IntentFilter("com.dratatia.event"));
		}
		// Both sides are read afresh on every resume, then the view is redrawn.
		updateSide(this, HearingAidSide.BOTH);
		refresh();
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(receiver);
	}

	/**
	 * Reads the phone clip's link and, for the side (both for BOTH or UNDEFINED), whether its
	 * hearing aid is paired and connected and whether its streamer link is up.
	 */
	static void updateSide(LinkActivity activity, HearingAidSide side) {
		BtbController btb = ((GNApplicationContext) activity.getApplicationContext()).getBtbController().getBtb();
		LinkView view = activity.linkView;
		view.demo = btb.isBusy();
		// The phone clip row fails when the headset is not connected or the controller has timed
		// out; connected but timed out still gives ERROR.
		view.btbLinkState = !btb.isHeadsetConnected() || btb.isTimedOut() ? LinkState.ERROR : LinkState.OK;
		if (side != HearingAidSide.RIGHT) {
			HearingAidEar ear = btb.getLeft();
			// An aid counts as available only for sides in the pairing: with Pairing.LEFT the
			// right aid is marked unavailable, though its link state is still written.
			view.leftAidAvailable = btb.getMode() == Pairing.BOTH || btb.getMode() == Pairing.LEFT;
			view.leftLinkState = ear.isConnected() ? LinkState.OK : LinkState.ERROR;
			view.streamerLeftAvailable = ear.isStreamer();
			// The left streamer state goes through the view's Link holder and the right one into a
			// plain field; LinkView reads each where it is written here.
			view.streamerLeftLink.setState(streamerState(ear));
		}
		if (side != HearingAidSide.LEFT) {
			HearingAidEar ear = btb.getRight();
			view.rightAidAvailable = btb.getMode() == Pairing.BOTH || btb.getMode() == Pairing.RIGHT;
			view.rightLinkState = ear.isConnected() ? LinkState.OK : LinkState.ERROR;
			view.streamerRightAvailable = ear.isStreamer();
			view.streamerRightLinkState = streamerState(ear);
		}
	}

	/** The streamer link fails where BtbController.needsRefit finds a side to refit. */
	private static LinkState streamerState(HearingAidEar ear) {
		// An ear that is initialized, synced, not volume-locked and not ready gives ERROR; a
		// locked volume, or an ear not yet initialized or synced, gives OK whatever its readiness.
		return ear.isInitialized() && ear.isSynced() && !ear.isVolumeLocked() && !ear.isReady()
				? LinkState.ERROR : LinkState.OK;
	}

	final void refresh() {
		linkView.invalidate();
	}
}
