/*
 * Feeds an expandable list with two fixed groups: standard programs at group 0 and auxiliary
 * (streamer) programs at group 1. setSession fills both from the controller's menu items and
 * counts the enabled items. Each child row is checked when its item is enabled. selectProgram acts
 * only while a headset is connected and a level is set: it sends the program to the controller
 * when several items are enabled or the tapped one is not, and otherwise asks for auto-adjust.
 * Until setSession gets a non-null session, both lists are empty.
 */
package com.dratatia.remotecontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.cochlear.smartremote.R;
import com.dratatia.btb.BtbController;
import com.dratatia.btb.ProgramItem;
import com.dratatia.remotecontrol.GNApplicationContext;
import com.dratatia.remotecontrol.menu.ProgramSelectionCallback;
import com.dratatia.remotecontrol.util.AnalyticsTracker;
import com.dratatia.remotecontrol.util.LogTag;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for program/streamer items.
 */
public class ProgramSpinnerAdapter extends BaseExpandableListAdapter {

    /** Tag for log messages from this class. */
    private static final String TAG = LogTag.tagFor(ProgramSpinnerAdapter.class);

    /** This is the BTB session that this adapter get its programs from. */
    private BtbController session;

    /** An inflater to be used for expanding the item views. */
    private final LayoutInflater inflater;

    /** To be able to set the title on the action bar after user selected a new
     * program/streamer.*/
    private final ActionBar actionBar;

    private ArrayList<ProgramItem> standardPrograms = new ArrayList<>();
    private ArrayList<ProgramItem> streamerPrograms = new ArrayList<>();

    /**
     * Number of enabled items across both lists as of the last setSession; selectProgram reads it
     * but never updates it.
     */
    private int checkedCount;
    /**
     * Indexed by group position, so it must keep exactly as many entries as getGroupCount returns.
     */
    private String[] groupTitles;
    private ProgramSelectionCallback changeListener;
	private Context context;
    
    public ProgramSpinnerAdapter(Context context, ProgramSelectionCallback listener, BtbController session, ActionBar actionBar) {
        this.context = context;
        this.changeListener = listener;
        this.session = session;
        this.actionBar = actionBar;
        groupTitles = new String[]{context.getString(R.string.standard_programs), context.getString(R.string.streamer_programs)};
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Group 0 maps to the standard list and every other group to the streamer list; a child index
     * out of range throws IndexOutOfBoundsException from ArrayList.get.
     */
    private ProgramItem getProgramItem(int groupPosition, int childPosition){
        if (groupPosition == 0){
            return standardPrograms.get(childPosition);
        }
        return streamerPrograms.get(childPosition);
    }

    /**
     * Selects a program from the given group (program, streamer) and given position within that group
     */
    public final void selectProgram(int groupPosition, int childPosition){
        ProgramItem item = getProgramItem(groupPosition, childPosition);
        // The title is the program's name as resolved by the session, not the item's toString
        // shown in the row.
        String title = item.getProgram().getName(session);
        // Without a connected headset and a set level nothing happens at all: no action, no
        // auto-adjust and no title change.
        if (session.isHeadsetConnected() && session.isAnyLevelSet()) {
            // Example: with 2 enabled items any tap sends the program; with 1 enabled item,
            // tapping that item runs auto-adjust, while tapping any other item sends the program.
            boolean isMultiStreamer = (checkedCount > 1);
            if (isMultiStreamer || !item.isEnabled()){
                // The event category depends on whether the program's upper-cased toString
                // contains "STREAMER" anywhere, not on which group the item came from.
                if (item.getProgram().toString().toUpperCase().indexOf("STREAMER") >= 0) {
                    AnalyticsTracker.trackEvent((GNApplicationContext) context.getApplicationContext(),
                            "userChangedStreamerFromDialog", "streamer changed", 0L, false);
                } else {
                    AnalyticsTracker.trackEvent((GNApplicationContext) context.getApplicationContext(),
                            "userChangedProgramFromDialog", "program changed", 0L, false);
                }
                changeListener.onSelectionChanged();
                session.processAction(item.getProgram());
            }else{
                session.applyAutoAdjust();
            }
            actionBar.setTitle(title);
        }
    }

    /**
     * A null session is stored, but the lists, count and views keep their previous contents and no
     * change is announced.
     */
    public final void setSession(BtbController session){
        this.session = session;
        if( session != null){
            checkedCount = 0;
            standardPrograms.clear();
            streamerPrograms.clear();
            List<ProgramItem> list = session.getMenuItems();
            // Example: items [A standard enabled, B aux, C aux enabled] give standard [A],
            // streamer [B, C] and a count of 2.
            for( int i =0; i < list.size(); i++ ){
                ProgramItem item = list.get(i);
                if( item.getProgram().isAuxProgram() ){
                    streamerPrograms.add(item);
                }
                else{
                    standardPrograms.add(item);
                }
                if(item.isEnabled()){
                    checkedCount++;
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (groupPosition == 0){ return  standardPrograms.get(childPosition);}
        return streamerPrograms.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are just child positions, so the same id appears in both groups; hasStableIds
        // returns false to match.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null){
            convertView = inflater.inflate(R.layout.program_spinner_item, null);
        }
        CheckedTextView text = (CheckedTextView) convertView.findViewById(android.R.id.text1);
        // The check is reset first because a recycled row may still carry the check state of the
        // item it showed before.
        text.setChecked(false);
        final ProgramItem ProgramItem = getProgramItem(groupPosition,childPosition);
        if (ProgramItem.isEnabled()){
            text.setChecked(true);
        }
        text.setText(ProgramItem.toString());
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (groupPosition == 0){ return standardPrograms.size(); }
        return streamerPrograms.size();
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        if (groupPosition == 0){ return standardPrograms; }
        return streamerPrograms;
    }

    @Override
    public int getGroupCount() {
        return 2;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null){
            convertView = inflater.inflate(R.layout.program_spinner_group, null);
        }
        final TextView text = (TextView) convertView.findViewById(android.R.id.text1);
        // Header text comes from groupTitles, so a position other than 0 or 1 would throw
        // ArrayIndexOutOfBoundsException.
        text.setText(groupTitles[groupPosition]);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
