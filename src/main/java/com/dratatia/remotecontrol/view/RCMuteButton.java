/*
 * A toggle bound to one side by setBtb, which picks a listener for the page's position and shows
 * that side's mute state. refresh writes the checked state with the listener detached. The
 * listeners call setMuted, which sends the change to the controller and then notifies the state
 * change callback.
 */
package com.dratatia.remotecontrol.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.dratatia.btb.BtbController;
import com.dratatia.btb.HearingAidSide;

/**
 * Mutes and unmutes the side of the current volume page: both sides on the center page.
 */
public class RCMuteButton extends ToggleButton {

	private BtbController btb;
	/**
	 * Starts as CENTER, the page that controls both sides.
	 */
	private ViewPosition position = ViewPosition.CENTER;
	private Callback stateChangeListener;
	private HearingAidPagerAdapter pagerAdapter;
	private CompoundButton.OnCheckedChangeListener muteListener;

	public RCMuteButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Installs the listener for the page's side and shows that side's mute state.
	 */
	public final void setBtb(BtbController btb, ViewPosition position) {
		this.btb = btb;
		this.position = position;
		switch (position) {
			case LEFT:
				muteListener = new LeftMuteListener(this);
				break;
			case RIGHT:
				muteListener = new RightMuteListener(this);
				break;
			default:
				muteListener = new BothMuteListener(this);
				break;
		}
		refresh();
	}

	/**
	 * Shows the mute state without firing the listener: on the center page, muted means both
	 * sides are muted.
	 */
	public final void refresh() {
		// Nothing to show until setBtb has supplied a controller.
		if (btb == null) {
			return;
		}
		boolean muted;
		switch (position) {
			case LEFT:
				muted = btb.getLeft().isMuted();
				break;
			case RIGHT:
				muted = btb.getRight().isMuted();
				break;
			default:
				// With only one side muted, the center button shows as unmuted.
				muted = btb.getLeft().isMuted() && btb.getRight().isMuted();
				break;
		}
		// Detached so that setChecked only shows the state and sends no mute command back; the
		// listener is restored right after.
		setOnCheckedChangeListener(null);
		setChecked(muted);
		setOnCheckedChangeListener(muteListener);
	}

	public final void setStateChangeListener(Callback callback) {
		stateChangeListener = callback;
	}

	public final void setPagerAdapter(HearingAidPagerAdapter adapter) {
		pagerAdapter = adapter;
	}

	static void setMuted(RCMuteButton button, HearingAidSide side, boolean checked) {
		button.btb.setMuted(side, checked);
		// The callback is optional; the mute is sent whether or not one is set.
		if (button.stateChangeListener != null) {
			button.stateChangeListener.onUpdate();
		}
	}
}
