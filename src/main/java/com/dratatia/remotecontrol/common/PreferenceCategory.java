/*
 * Category header that keeps the framework's simple class name but applies a list-header text
 * style for one brand. Because the names clash, the superclass must be written fully qualified,
 * and code in this package that uses the simple name gets this class.
 */
package com.dratatia.remotecontrol.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cochlear.smartremote.R;
import com.dratatia.remotecontrol.util.Brand;
import com.dratatia.remotecontrol.util.BrandStrings;

public class PreferenceCategory extends android.preference.PreferenceCategory {
    public PreferenceCategory(Context context) {
        super(context);
    }

    public PreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreferenceCategory(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        View view = super.getView(convertView, parent);
        // The title view is looked up for every brand, even though only one brand uses it.
        TextView tv1 = (TextView)view.findViewById(android.R.id.title);

        if (Brand.BELTONE.equals(BrandStrings.getBrand(getContext()))) {
            tv1.setTextAppearance(getContext(), R.style.PreferenceListHeader);
        }
        return view;
    }
}
