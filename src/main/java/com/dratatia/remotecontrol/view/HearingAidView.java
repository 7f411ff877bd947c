package com.dratatia.remotecontrol.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dratatia.btb.BtbController;
import com.dratatia.remotecontrol.StyleableIds;

/**
 * Base for hearing aid layouts; subclasses inflate their children in initViews.
 */
public abstract class HearingAidView extends LinearLayout {
	
	protected final ViewPosition mode;
	private final LayoutInflater inflater;
	
	public HearingAidView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mode = parseMode(attrs);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// initViews runs last, after mode and inflater are set, but before any subclass
		// constructor body or field initializer.
		initViews();
	}

	public HearingAidView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mode = parseMode(attrs);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initViews();
	}

	private ViewPosition parseMode(AttributeSet attrs)
	{
		TypedArray attributes = getContext().obtainStyledAttributes(attrs, StyleableIds.hearingAidViewAttrs);
			
		// Reads the first attribute in StyleableIds.hearingAidViewAttrs; when it is absent, ordinal 1 is
		// used.
		final ViewPosition position = ViewPosition.fromOrdinal(attributes.getInt(0, 1));
		attributes.recycle();
		return position;
	}
	

	/**
	 * Initialize all the views
	 */
	protected abstract void initViews();	
	
	/**
	 * Bind a BtbController to the widgets 
	 * @param btb
	 */
	public abstract void bindBtb(BtbController btb);

	/**
	 * Set a new BtbController to the widgets
	 * @param btb
	 */
	public abstract void setBtb(BtbController btb);

	protected final LayoutInflater getInflater() {
		return inflater;
	}

	public final ViewPosition getMode() {
		return mode;
	}
}
