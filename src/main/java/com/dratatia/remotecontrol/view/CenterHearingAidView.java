/*
 * Shows left and right volume and SAS indicators for one BtbController in a single layout. The
 * superclass constructor calls initViews, which inflates the layout into this view and links each
 * indicator to its counterpart on the other side, in both directions. bindBtb forwards to setBtb,
 * which gives each indicator its side's hearing aid and sets SAS visibility from connection and
 * streaming state. Last, it hides the other side when mode is LEFT or RIGHT.
 */
package com.dratatia.remotecontrol.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cochlear.smartremote.R;
import com.dratatia.btb.BtbController;

public class CenterHearingAidView extends HearingAidView {
	
	/**
	 * These are assigned in initViews while the superclass constructor runs. They have no
	 * initializers, because an initializer would run after super() and overwrite them.
	 */
	private VolumeIndicatorView leftVolumeIndicator;
	private VolumeIndicatorView rightVolumeIndicator;
	private VolumeIndicatorView leftSasIndicator;
	private VolumeIndicatorView rightSasIndicator;
	
	public CenterHearingAidView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CenterHearingAidView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected final void initViews() {
		View result = getInflater().inflate(R.layout.hearingaidview_center, this);
		leftVolumeIndicator = (VolumeIndicatorView) result.findViewById(R.id.leftvolumeindicator);
		leftSasIndicator = (VolumeIndicatorView) result.findViewById(R.id.sasindicatorleft);
		rightVolumeIndicator = (VolumeIndicatorView) result.findViewById(R.id.rightvolumeindicator);
		rightSasIndicator = (VolumeIndicatorView) result.findViewById(R.id.sasindicatorright);
		
		leftVolumeIndicator.setOppositeView(rightVolumeIndicator);
		rightVolumeIndicator.setOppositeView(leftVolumeIndicator);
		leftSasIndicator.setOppositeView(rightSasIndicator);
		rightSasIndicator.setOppositeView(leftSasIndicator);
	}

	@Override
	public final void bindBtb(BtbController btb) {
		// Binding a controller and replacing it do the same work here.
		setBtb(btb);
	}

	@Override
	public void setBtb(BtbController btb) {
		leftSasIndicator.setBtbAndHearingAid(btb, btb.getLeft());		
		rightSasIndicator.setBtbAndHearingAid(btb, btb.getRight());
		rightVolumeIndicator.setBtbAndHearingAid(btb, btb.getRight());
		leftVolumeIndicator.setBtbAndHearingAid(btb, btb.getLeft());
		
		// The SAS indicator only shows while that side is connected and streaming; GONE also frees
		// its layout space.
		if(btb.getLeft().isConnected() && btb.getLeft().isStreaming()) {
			leftSasIndicator.setVisibility(VISIBLE);
		} 
		else {
			leftSasIndicator.setVisibility(GONE);
		}
		
		if(btb.getRight().isConnected() && btb.getRight().isStreaming()) {
			rightSasIndicator.setVisibility(VISIBLE);
		} 
		else {
			rightSasIndicator.setVisibility(GONE);
		}

		// The page of one side shows that side only.
		if (mode == ViewPosition.LEFT) {
			rightVolumeIndicator.setVisibility(GONE);
			rightSasIndicator.setVisibility(GONE);
		} else if (mode == ViewPosition.RIGHT) {
			leftVolumeIndicator.setVisibility(GONE);
			leftSasIndicator.setVisibility(GONE);
		}
	}		
}
