/*
 * Draws four stacked rows from public fields that LinkActivity writes, and turns taps into short
 * status messages. onSizeChanged splits the height into quarters and builds one region per row.
 * onDraw colours each row from the fields. onTouchEvent finds the tapped row and, only if that row
 * shows a problem, shows the region's message through RateLimitedToast. The fields must be set
 * before invalidate for a redraw to show them.
 */
package com.dratatia.remotecontrol.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cochlear.smartremote.R;
import com.dratatia.remotecontrol.activity.LinkState;
import com.dratatia.remotecontrol.common.RateLimitedToast;

/**
 * The links from the phone to the phone clip, on to the hearing aids and to their streamers, one
 * row each, green when up and red when down; a demo row in demo mode. A tap on a row that shows a
 * problem tells what it is.
 */
public class LinkView extends View {

	/** A link whose state is read through its holder. */
	public static final class Link {
		LinkState state = LinkState.OK;

		public LinkState getState() {
			return state;
		}

		public void setState(LinkState state) {
			this.state = state;
		}
	}

	/**
	 * Public so LinkActivity writes them directly; every state starts OK and every availability
	 * starts false, so before the first update all rows but the phone clip's are grey.
	 */
	public LinkState btbLinkState = LinkState.OK;
	public boolean leftAidAvailable;
	public boolean rightAidAvailable;
	public LinkState leftLinkState = LinkState.OK;
	public LinkState rightLinkState = LinkState.OK;
	public boolean streamerLeftAvailable;
	public boolean streamerRightAvailable;
	public final Link streamerLeftLink = new Link();
	public LinkState streamerRightLinkState = LinkState.OK;
	public boolean demo;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private LinkStatusRegion btbRegion;
	private LinkStatusRegion aidsRegion;
	private LinkStatusRegion streamerRegion;
	private LinkStatusRegion demoRegion;

	public LinkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(24);
	}

	/**
	 * Each row is a quarter of the height, rounded down: on a 402-pixel view each row is 100
	 * pixels, row 2 spans 200 to 300 and the last 2 pixels stay unused.
	 */
	private Rect row(int index, int width, int height) {
		int each = height / 4;
		return new Rect(0, index * each, width, (index + 1) * each);
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		// Regions are built only here, so they stay null until the view has a size; onTouchEvent
		// checks btbRegion for that.
		btbRegion = new BtbLinkStatusRegion(this, row(0, width, height));
		aidsRegion = new BothLinkStatusRegion(this, row(1, width, height));
		streamerRegion = new StreamerLinkStatusRegion(this, row(2, width, height));
		demoRegion = new DemoModeRegion(this, row(3, width, height));
	}

	/**
	 * Only an available side counts: a right link in ERROR is ignored while rightAidAvailable is
	 * false.
	 */
	private boolean aidsError() {
		return leftAidAvailable && leftLinkState == LinkState.ERROR
				|| rightAidAvailable && rightLinkState == LinkState.ERROR;
	}

	private boolean streamerError() {
		return streamerLeftAvailable && streamerLeftLink.getState() == LinkState.ERROR
				|| streamerRightAvailable && streamerRightLinkState == LinkState.ERROR;
	}

	private void drawRow(Canvas canvas, int index, int label, boolean shown, boolean error) {
		Rect bounds = row(index, getWidth(), getHeight());
		// Grey when the row has no aid or streamer to show, otherwise red on error and green when
		// the link is up.
		paint.setColor(!shown ? Color.rgb(0xBD, 0xBD, 0xBD) : error ? Color.rgb(0xC6, 0x28, 0x28) : Color.rgb(0x2E, 0x7D, 0x32));
		// The box is inset 16 pixels on each side; the label starts 40 pixels in, with its
		// baseline 12 below the row's centre to suit the 24-pixel text size.
		canvas.drawRect(bounds.left + 16, bounds.top + 16, bounds.right - 16, bounds.bottom - 16, paint);
		paint.setColor(Color.WHITE);
		canvas.drawText(getContext().getString(label), bounds.left + 40, bounds.centerY() + 12, paint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawRow(canvas, 0, R.string.btb_product_name_short, true, btbLinkState == LinkState.ERROR);
		drawRow(canvas, 1, R.string.hearing_instruments, leftAidAvailable || rightAidAvailable, aidsError());
		drawRow(canvas, 2, R.string.streamer_link_name_dynamic, streamerLeftAvailable || streamerRightAvailable, streamerError());
		if (demo) {
			drawRow(canvas, 3, R.string.demomode, true, false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the lifting finger counts, and only after onSizeChanged has built the regions.
		if (event.getAction() == MotionEvent.ACTION_UP && btbRegion != null) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			LinkStatusRegion touched = null;
			// Rows don't overlap, so at most one region contains the point; a tap on a row without
			// a problem leaves touched null and shows nothing.
			if (btbRegion.contains(x, y) && btbLinkState == LinkState.ERROR) {
				touched = btbRegion;
			} else if (aidsRegion.contains(x, y) && aidsError()) {
				touched = aidsRegion;
			} else if (streamerRegion.contains(x, y) && streamerError()) {
				touched = streamerRegion;
			} else if (demoRegion.contains(x, y) && demo) {
				touched = demoRegion;
			}
			if (touched != null) {
				RateLimitedToast.show(getContext(), touched.getStatusResId());
			}
		}
		// Always true, so the view receives the whole gesture, including the ACTION_UP it acts on.
		return true;
	}
}
