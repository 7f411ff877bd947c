/*
 * Plain preference that applies the app's title and summary text styles for two brands and lets
 * the title wrap over several lines. For other brands the framework row is returned as it is.
 */
package com.dratatia.remotecontrol.common;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cochlear.smartremote.R;
import com.dratatia.remotecontrol.util.Brand;
import com.dratatia.remotecontrol.util.BrandStrings;

public class GNPreference extends Preference {
    public GNPreference(Context context) {
        super(context);
    }

    public GNPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GNPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
    	View view = super.getView(convertView, parent);
    	
    	// BrandStrings.getBrand may be called twice here, once for each brand comparison.
    	if (Brand.BELTONE.equals(BrandStrings.getBrand(getContext())) ||
			Brand.COCHLEAR.equals(BrandStrings.getBrand(getContext()))){
			TextView tv1 = (TextView)view.findViewById(android.R.id.title);
			tv1.setTextAppearance(getContext(), R.style.Preference);
            // Turning off single-line mode lets long titles wrap rather than be cut off.
            tv1.setSingleLine(false);

			TextView tv2 = (TextView)view.findViewById(android.R.id.summary);
			tv2.setTextAppearance(getContext(), R.style.PreferenceSummary);
    	}
    	return view;
    }
}
