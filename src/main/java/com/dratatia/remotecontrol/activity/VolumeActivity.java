/*
 * Main volume screen: a pager of hearing-aid pages, a page indicator, a mute button and a settings
 * button, all kept in step with the device controller. Device events arrive as broadcasts, and the
 * receiver is registered only between onResume and onPause. The receiver runs each event on the UI
 * thread, where processModelChangeIntent refreshes views and shows or hides dialogs. While the
 * pager is scrolling, events are instead queued in pendingIntents, ordered by command byte.
 * onSasUpdate and the connection callbacks refresh the same views directly, and onResume offers at
 * most once per instance to turn off dial and touch sounds.
 */
package com.dratatia.remotecontrol.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.cochlear.smartremote.R;
import com.dratatia.settings.AppPreferences;
import com.dratatia.btb.BtbController;
import com.dratatia.btb.HearingAidEar;
import com.dratatia.btb.HearingAidModel;
import com.dratatia.btb.HearingAidSide;
import com.dratatia.btb.Pairing;
import com.dratatia.beacon.Command;
import com.dratatia.remotecontrol.BtbClientController;
import com.dratatia.remotecontrol.GNApplicationContext;
import com.dratatia.remotecontrol.common.BTBConnectionActivity;
import com.dratatia.remotecontrol.menu.MenuHelper;
import com.dratatia.remotecontrol.menu.ProgramSelectionCallback;
import com.dratatia.remotecontrol.util.AnalyticsTracker;
import com.dratatia.remotecontrol.util.SetupDialogs;
import com.dratatia.remotecontrol.view.HearingAidPagerAdapter;
import com.dratatia.remotecontrol.view.RCMuteButton;
import com.dratatia.remotecontrol.view.SettingsButton;
import com.dratatia.remotecontrol.view.ViewPosition;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.Comparator;
import java.util.PriorityQueue;

@SuppressWarnings("rawtypes")
public class VolumeActivity extends BTBConnectionActivity implements ProgramSelectionCallback {
	/**
	 * Shared by all instances; it orders queued intents by their command byte, lowest first.
	 */
	private static final Comparator<Intent> commandComparator = new CommandComparator();
	ViewPager volumePager;

	/**
	 * Created with the activity and registered again on each resume, so it only hears events while
	 * the screen is in the foreground.
	 */
	private final BroadcastReceiver receiver = new VolumeReceiver(this);

	private ImageView pageIndicator;
	RCMuteButton muteButton;
	private SetupDialogs setupDialogs;

	MenuHelper menuHelper;
	/**
	 * Passed into each connection-lost analytics call in onSasUpdate and replaced by that call's
	 * result.
	 */
	private boolean connectionLostShown;
	HearingAidPagerAdapter volumeAdapter;

	/**
	 * Holds model-change intents that arrive while the pager is scrolling, instead of applying them.
	 */
	PriorityQueue<Intent> pendingIntents = new PriorityQueue<>(11, commandComparator);
	/**
	 * The volume pager's scroll state; any state but idle counts as busy.
	 */
	int scrollState = ViewPager.SCROLL_STATE_IDLE;

	/**
	 * Shows the mute button only for the PALPATINE3 profile. It then pushes the device into the
	 * pager adapter and the mute button, and sets the page indicator to the adapter's current
	 * page. A null controller leaves all views untouched.
	 */
	private void refreshModel(BtbController btb) {
		if (btb != null) {
		    BtbController model = btb;
		    if (model.getProfile() == HearingAidModel.PALPATINE3) {
		        muteButton.setVisibility(View.VISIBLE);
		    } else {
		        muteButton.setVisibility(View.GONE);
		    }
			
			volumeAdapter
					.updateDevice(btb);
			muteButton.setBtb(btb, volumeAdapter.getCurrentPosition());
			applyLevel(btb, volumeAdapter.getCurrentPosition());
		}
	}

	final void applyLevel(final BtbController btb, final ViewPosition position) {
		setIndicatorVisible(btb);
		// The image level is the ViewPosition ordinal, so the indicator's levels follow that
		// enum's order.
		pageIndicator.setImageLevel(position.ordinal());
		pageIndicator.invalidate();
	}

	/**
	 * Applies one device event. The command and side bytes are read from the intent; absent values
	 * become the invalid command and the undefined side. Confirm and beacon events refresh views
	 * and dialogs, program-name events rebuild the menu, and pairing events jump to the matching
	 * page. All other commands are ignored.
	 */
	static void processModelChangeIntent(VolumeActivity activity, Intent intent) {
		Command command = Command.fromValue(intent.getByteExtra("command", Command.APP_SPECIFIC_INVALID_COMMAND.getValue()));
		BtbController btb = activity.getSasDevice();
		HearingAidSide side = HearingAidSide.fromCode(intent.getByteExtra("side", HearingAidSide.UNDEFINED.getCode()));
		switch (command) {
			case CONFIRM_COMMAND:
			case MCU_GET_BEACON:
				activity.refreshModel(btb);
				activity.hideChangingProgress();

				// refreshModel returns at once when btb is null, and then nothing is left to show.
				if (btb == null) {
					break;
				}
				HearingAidEar earpiece = btb.getEarpiece(side);

				if (earpiece != null) {
					// A synced ear with the seat check passed shows the searching dialog.
					// Otherwise that dialog is hidden. When a refit is needed and the ear is not
					// dirty, the not-found dialog is chosen if the ear is linked, and the
					// out-of-range dialog if it is both-sided.
					if (earpiece.isSynced() && btb.isSeatOk()) {
						activity.showSearchingDialog();
					} else {
						activity.hideSearchingDialog();
						if (btb.needsRefit()) {
							if (!earpiece.isDirty()) {
								if (earpiece.isLinked()) {
									activity.hideSearchingDialog();
									activity.showSasNotFound(earpiece);
								}
								else if(earpiece.isBothSided()) {
									activity.hideSearchingDialog();
									activity.showSasOutOfRange(earpiece);
								}
							}
						}
					}
				}

				// The controller reset and the menu and mute refreshes wait while any dialog is
				// open.
				if (!activity.isDialogShowing()) {
					activity.resetController();
					activity.menuHelper.update(btb);
					activity.muteButton.refresh();
				}
				break;
			case PROGRAM_NAME_COMPLETE:
				activity.menuHelper.update(btb);
				break;
			case GET_PAIRING_INFORMATION:
				// Pairing with both ears selects page 1, and any other mode selects page 0,
				// without animation.
				activity.volumePager.setCurrentItem((activity.getSasDevice().getMode() == Pairing.BOTH) ? 1 : 0, false);

				activity.volumeAdapter.refresh();
				break;

			default:
				break;
		}
	}

	private void setIndicatorVisible(BtbController btb) {
		if (btb.isSingleMode()) {
			pageIndicator.setVisibility(View.INVISIBLE);
		} else {
			pageIndicator.setVisibility(View.VISIBLE);
		}
	}

	private void updateSettingsButton(BtbController btb) {
		SettingsButton sb = (SettingsButton) findViewById(R.id.settings_button);
		// Returns early on layouts that have no settings button.
		if (sb == null) {
			return;
		}
		TextView demo = (TextView) findViewById(R.id.demobox);
		// The demo label is shown while the controller is busy and hidden otherwise.
		if (demo != null && !btb.isBusy()) {
			demo.setVisibility(View.GONE);
		} else if (demo != null) {
			demo.setVisibility(View.VISIBLE);
		}
		sb.setupDrawable(btb);
		// Let the button draw outside the bounds of its parents
		ViewParent parent = sb.getParent();
		while (parent != null) {
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).setClipChildren(false);
			}
			parent = parent.getParent();
		}
	}

	/**
	 * Any scroll state other than idle counts as busy, and event intents that arrive then are
	 * queued instead of applied.
	 */
	final boolean isBusy() {
		return scrollState != ViewPager.SCROLL_STATE_IDLE;
	}

	@Override
	public final void onSasUpdate() {
		BtbController btb = getSasDevice();
		// View updates are skipped while the pager scrolls, but the warning check below always
		// runs.
		if (!isBusy()) {
			volumeAdapter.updateDevice(btb);
			muteButton.refresh();

			// Re-check the indicator if connected while it is hidden
			if (btb.isHeadsetConnected()
					&& pageIndicator.getVisibility() == View.INVISIBLE) {
				setIndicatorVisible(btb);
			}

			// Re-check the indicator if not connected while it is visible
			if (!btb.isHeadsetConnected()
					&& pageIndicator.getVisibility() == View.VISIBLE) {
				hideSearchingDialog();
				setIndicatorVisible(btb);
			}
			pageIndicator.invalidate();
		}

		// A controller warning counts as a failed connection; it is logged to analytics and passed
		// to the menu.
		boolean connectionFailed = btb.hasWarning();
		if (connectionFailed) {    
			connectionLostShown =
	        		AnalyticsTracker.trackEvent((GNApplicationContext) getApplicationContext(), 
	    					"Connection to BtB lost", "connectionLost", 1L, connectionLostShown);
	    }
		menuHelper.updateWarning(btb, connectionFailed);
	}

	@Override
	public final void onSasDisconnected() {
		((GNApplicationContext) getApplicationContext()).resetConnectivity();
		updateSettingsButton(getSasDevice());
	}

	@Override
	protected final void onConnectionLost() {
		// Refreshes the settings button, menu and pager for the lost connection, logs the
		// demo-mode choice, and moves to the page for the current pairing mode.
		BtbController btb = getSasDevice();
		updateSettingsButton(btb);
		menuHelper.update(btb);
		volumeAdapter.updateDevice(btb);
		AnalyticsTracker.trackEvent((GNApplicationContext) getApplicationContext(), 
    			"userChoseDemoModeFromDialog", "mode changed", 0L, false);
		volumePager.setCurrentItem((btb.getMode() == Pairing.BOTH) ? 1 : 0,
				false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.volume);
		if (!getResources()
				.getBoolean(R.bool.show_tablogo)) {
			ImageView logo = (ImageView) findViewById(R.id.bottombar_logo_image);
			logo.setVisibility(View.INVISIBLE);
		}

		setupDialogs = new SetupDialogs(this, this);
		menuHelper = MenuHelper.create(this, this, getSasDevice());

		volumePager = (ViewPager) findViewById(R.id.volumelayout);
		// Keeps up to three pages alive on each side of the current one, so neighbouring pages are
		// not rebuilt while swiping.
		volumePager.setOffscreenPageLimit(3);
		volumeAdapter = new HearingAidPagerAdapter((GNApplicationContext)getApplicationContext(), volumePager);
		

		volumePager.setAdapter(volumeAdapter);

		BtbController btb = ((GNApplicationContext) getApplicationContext()).getBtbController()
				.getBtb();
		volumeAdapter.setDevice(btb);

		// Both-ears pairing opens on page 1, and any other mode opens on page 0.
		if (Pairing.BOTH.equals(btb.getMode())) {
			volumePager.setCurrentItem(1);
		} else {
			volumePager.setCurrentItem(0);
		}

		pageIndicator = (ImageView) findViewById(R.id.pageindicator);
		muteButton = (com.dratatia.remotecontrol.view.RCMuteButton) findViewById(R.id.mutebutton);
		muteButton.setStateChangeListener(new MuteStateListener(this));
		
		muteButton.setPagerAdapter(volumeAdapter);

		volumePager.setOnPageChangeListener(new PageChangeListener(this));
		findViewById(R.id.settings_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(VolumeActivity.this, SettingsActivity.class));
			}
		});
	}

	@Override
	public final void onSelectionChanged() {
		showChangingProgress();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return menuHelper.createOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Demo program names are dropped when this screen is destroyed.
		AppPreferences.clearDemoProgramNames((GNApplicationContext) getApplicationContext());
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return menuHelper.handleMenuItem(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Must match the registration in onResume, which runs again on every resume.
		unregisterReceiver(receiver);
		setupDialogs.dismissAll();
	}

	@Override
	protected void onResume() {
		super.onResume();
		BtbClientController ctrl = ((GNApplicationContext) getApplicationContext()).getBtbController();
		BtbController btb = ctrl.getBtb();
		updateSettingsButton(btb);
		// Registered before the refreshes below, so events fired during them are delivered. Not
		// exported on Android 13 and later: the events come from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(receiver, new IntentFilter("com.dratatia.event"), Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(receiver, new IntentFilter("com.dratatia.event"));
		}

		// Without a connected device, the controller is reset before the views are refreshed.
		if (!hasSas()) {
			resetController();
		}

		refreshModel(btb);
		menuHelper.update(btb);
		volumeAdapter.selectInitialView(ctrl.getBtb());

		if (setupDialogs.shouldShowSetup()) {
			setupDialogs.showCurrentDialog();
		}
		
		else if(dialogBuilder == null){
			// Reached only when no setup dialog is due and this instance has not yet offered the
			// sounds dialog.
			final ContentResolver cr = this.getContentResolver();
			// Both system settings default to 1 (on) when missing, so the dialog also appears on
			// devices where they are unset.
			boolean dtmfRingtone = (Settings.System.getInt(cr, Settings.System.DTMF_TONE_WHEN_DIALING, 1) != 0);
			boolean softSounds = (Settings.System.getInt(cr, Settings.System.SOUND_EFFECTS_ENABLED, 1) != 0);
			
			if(dtmfRingtone || softSounds){
				final String dialogMessage = getString(R.string.ef_recommend_disable_sounds_message);
				dialogBuilder = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.ef_recommend_disable_sounds_title))
				.setMessage(dialogMessage)
				.setPositiveButton(R.string.ok,
						new DisableSoundsClickListener(this, cr))
				.setNegativeButton(R.string.cancel,
						new CancelClickListener(this))			
				.setCancelable(false);
				// dialogBuilder stays set after this, so later resumes of this instance do not
				// offer the dialog again.
				dialogBuilder.create().show();
			}
		}
	}
	
	private AlertDialog.Builder dialogBuilder = null;

	@Override
	public void onStart() {
		super.onStart();
		// Reports this screen's start and stop to Google Analytics through EasyTracker.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop();
	}
}
