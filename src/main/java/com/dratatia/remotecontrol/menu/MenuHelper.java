/*
 * Owns the volume screen's two action bar items. update points the program adapter at a controller
 * and sets the bar title from its summary. updateWarning records whether the warning item should
 * show, and createOptionsMenu adds both items and applies that record. handleMenuItem opens the
 * program dialog or the link screen. The warning flag is kept apart from the item because the menu
 * may be built before or after the first warning update.
 */
package com.dratatia.remotecontrol.menu;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.cochlear.smartremote.R;
import com.dratatia.btb.BtbController;
import com.dratatia.remotecontrol.activity.LinkActivity;
import com.dratatia.remotecontrol.adapter.ProgramSpinnerAdapter;

/**
 * The volume screen's action bar: the program item opens the list of programs and streamers, and
 * the warning item shows while the link to the hearing aids has a problem.
 */
public final class MenuHelper {

	/**
	 * Item ids shared by createOptionsMenu and handleMenuItem; the two must differ.
	 */
	static final int PROGRAMS = 1;
	static final int WARNING = 2;

	private final SherlockActivity activity;
	private final ProgramSpinnerAdapter programs;
	/**
	 * Null until createOptionsMenu runs, so updateWarning checks it before touching the item.
	 */
	private MenuItem warningItem;
	private boolean warning;
	private AlertDialog programDialog;

	private MenuHelper(SherlockActivity activity, ProgramSelectionCallback callback, BtbController btb) {
		this.activity = activity;
		// The adapter is built once per helper and tied to the activity's action bar; update later
		// only swaps its session.
		programs = new ProgramSpinnerAdapter(activity, callback, btb, activity.getSupportActionBar());
	}

	public static MenuHelper create(SherlockActivity activity, ProgramSelectionCallback callback, BtbController btb) {
		return new MenuHelper(activity, callback, btb);
	}

	/**
	 * The program list follows the controller, and the title shows the current programs.
	 */
	public void update(BtbController btb) {
		programs.setSession(btb);
		activity.getSupportActionBar().setTitle(btb.getSummary());
	}

	public void updateWarning(BtbController btb, boolean warning) {
		this.warning = warning;
		if (warningItem != null) {
			warningItem.setVisible(warning);
		}
	}

	public boolean createOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, PROGRAMS, Menu.NONE, R.string.standard_programs)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		warningItem = menu.add(Menu.NONE, WARNING, Menu.NONE, R.string.link_warning);
		warningItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		warningItem.setVisible(warning);
		return true;
	}

	public boolean handleMenuItem(MenuItem item) {
		if (item.getItemId() == PROGRAMS) {
			showPrograms();
			return true;
		}
		if (item.getItemId() == WARNING) {
			activity.startActivity(new Intent(activity, LinkActivity.class));
			return true;
		}
		// False for any other id, so the activity can pass the item on.
		return false;
	}

	private void showPrograms() {
		ExpandableListView list = new ExpandableListView(activity);
		list.setAdapter(programs);
		// Every group is expanded, so programs and streamers all show at once without a tap.
		for (int group = 0; group < programs.getGroupCount(); group++) {
			list.expandGroup(group);
		}
		list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View view, int group, int child, long id) {
				// programDialog is set by show below before any click can arrive, so it refers to
				// the dialog this list sits in.
				programDialog.dismiss();
				programs.selectProgram(group, child);
				return true;
			}
		});
		programDialog = new AlertDialog.Builder(activity).setView(list).show();
	}
}
