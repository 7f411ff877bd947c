/*
 * Shows one ear's volume as stacked bars and sets it by touch. setBtbAndHearingAid binds the
 * controller and the ear and feeds the ear to the bar layout. layoutBars turns the layout's volume
 * range and the view height into one band per volume in the range map. Both onDraw and
 * onTouchEvent run it first, so drawing and hit testing use the same bands. A touch inside a band
 * queues that volume, sends it, and redraws this view and the opposite ear's.
 */
package com.dratatia.remotecontrol.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dratatia.btb.BtbController;
import com.dratatia.btb.HearingAidEar;
import com.dratatia.btb.HearingAidSide;
import com.dratatia.btb.Pairing;
import com.dratatia.remotecontrol.util.BrandStrings;

/**
 * One bar per volume step of an ear, lit up to its current volume, with the volume that auto
 * adjust returns to marked. A touch on a bar sends that volume.
 */
public class VolumeIndicatorView extends View {

	private final VolumeBarLayout barLayout = new VolumeBarLayout();
	private final VolumeRangeMap ranges = new VolumeRangeMap(this);
	private final VolumePixelCalculator pixels;
	private final Paint activePaint = new Paint();
	private final Paint dimPaint = new Paint();
	private final Paint highlightPaint = new Paint();
	private BtbController btb;
	private HearingAidEar ear;
	/**
	 * The other ear's view, redrawn after a touch because with a BOTH pairing its volume changes
	 * too.
	 */
	private VolumeIndicatorView oppositeView;

	public VolumeIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pixels = new VolumePixelCalculator(BrandStrings.getBrand(context), false, true, 0f, 0f);
		activePaint.setColor(Color.rgb(0x15, 0x65, 0xC0));
		dimPaint.setColor(Color.rgb(0xBD, 0xBD, 0xBD));
		highlightPaint.setColor(Color.rgb(0xF9, 0xA8, 0x25));
	}

	public final void setOppositeView(VolumeIndicatorView view) {
		oppositeView = view;
	}

	public final void setBtbAndHearingAid(BtbController btb, HearingAidEar ear) {
		this.btb = btb;
		this.ear = ear;
		barLayout.setSource(ear);
		invalidate();
	}

	/**
	 * Splits the height into one band per volume, lowest volume at the bottom, and maps each band
	 * to its volume.
	 */
	private void layoutBars() {
		// Bars run from the minimum to the maximum volume inclusive, so 0 to 9 gives 10.
		pixels.numberOfBars = barLayout.getMaxVolume() - barLayout.getMinVolume() + 1;
		pixels.height = getHeight();
		// With a 500-pixel height, a topOffSet of 10 and 12 bars, each band is 40 pixels, and band
		// 0, the lowest volume, spans 450 to 490.
		pixels.heightEachIndicator = (pixels.height - 2 * pixels.topOffSet) / pixels.numberOfBars;
		for (int i = 0; i < pixels.numberOfBars; i++) {
			float top = pixels.height - pixels.topOffSet - (i + 1) * pixels.heightEachIndicator;
			ranges.addRange(barLayout.getMinVolume() + i, (int) top, (int) (top + pixels.heightEachIndicator));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Without an ear, or with no volume steps, nothing is drawn.
		if (ear == null || barLayout.getTotalSteps() <= 0) {
			return;
		}
		layoutBars();
		float stroke = pixels.heightEachIndicator * 0.6f;
		activePaint.setStrokeWidth(stroke);
		dimPaint.setStrokeWidth(stroke);
		highlightPaint.setStrokeWidth(stroke / 3);
		activePaint.setStyle(Paint.Style.STROKE);
		dimPaint.setStyle(Paint.Style.STROKE);
		highlightPaint.setStyle(Paint.Style.STROKE);
		VolumeIndicatorPainter painter = new VolumeIndicatorPainter(this, canvas);
		painter.setActivePaint(activePaint);
		painter.setDimPaint(dimPaint);
		painter.setHighlightPaint(highlightPaint);
		float left = getWidth() * 0.15f;
		float right = getWidth() * 0.85f;
		for (int i = 0; i < pixels.numberOfBars; i++) {
			int volume = barLayout.getMinVolume() + i;
			// Each bar sits on its band's centre; in the example above, band 0 is drawn at 470.
			float y = pixels.height - pixels.topOffSet - (i + 0.5f) * pixels.heightEachIndicator;
			// Every volume up to and including the current one is lit, and the default volume gets
			// a highlight drawn over its bar.
			if (volume <= barLayout.getCurrentVolume()) {
				painter.drawActive(left, y, right);
			} else {
				painter.drawBar(left, y, right);
			}
			if (volume == barLayout.getDefaultVolume()) {
				painter.drawHighlight(left, y, right);
			}
		}
	}

	/**
	 * Sends the touched volume: to both ears when paired on both sides, so the opposite view
	 * follows, else to this ear.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Non-UP events are consumed only while the view is enabled and has an ear, so ACTION_DOWN
		// is taken and the matching ACTION_UP arrives.
		if (ear == null || !isEnabled() || event.getAction() != MotionEvent.ACTION_UP) {
			return ear != null && isEnabled();
		}
		// Run again here so the bands match the current height even before the next draw.
		layoutBars();
		Integer volume = ranges.findKey(event.getY());
		// Null when the touch falls outside every band, such as within the top or bottom offset;
		// then nothing is sent.
		if (volume != null) {
			HearingAidSide side = btb.getMode() == Pairing.BOTH ? HearingAidSide.BOTH : ear.getSide();
			btb.applyActionToSide(false, volume, true, side, ear);
			// applyActionToSide only queues the volume and this call sends it, so both must run in
			// this order.
			btb.sendQueuedVolume();
			invalidate();
			if (oppositeView != null) {
				oppositeView.invalidate();
			}
		}
		return true;
	}
}
