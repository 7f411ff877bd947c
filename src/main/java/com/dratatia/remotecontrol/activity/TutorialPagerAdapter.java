package com.dratatia.remotecontrol.activity;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cochlear.smartremote.R;

/**
 * Supplies the five tutorial pages to a ViewPager. It inflates each page's layout on demand and
 * removes the view when the pager discards it. Every page gets a click listener that advances this
 * same pager or finishes the activity, which is why the adapter keeps both.
 */
public final class TutorialPagerAdapter extends PagerAdapter {
    ViewPager pager;
    Activity activity;

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public final int getCount() {
        // Fixed page count. It has to match the layouts chosen in instantiateItem, and it is also
        // used for the last-page test and the "n / 5" label.
        return 5;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater li = LayoutInflater.from(this.activity);
        View v;
        switch (position) {
            case 0:
                v = li.inflate(R.layout.tutorial_step_0a, null);
                break;
            case 1:
                v = li.inflate(R.layout.tutorial_step_1a, null);
                break;
            case 2:
                v = li.inflate(R.layout.tutorial_step_2a, null);
                break;
            case 3:
                v = li.inflate(R.layout.tutorial_step_3a, null);
                break;
            case 4:
                v = li.inflate(R.layout.tutorial_step_4a, null);
                break;
            // Any other position falls back to the first page's layout.
            default:
                v = li.inflate(R.layout.tutorial_step_0a, null);
                break;
        }
        // The inflated view is itself returned as the page key, which isViewFromObject then
        // compares by identity.
        v.setOnClickListener(new TutorialPageClickListener(this, position));
        container.addView(v);
        return v;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public TutorialPagerAdapter(ViewPager pager, Activity activity) {
        this.pager = pager;
        this.activity = activity;
    }
}
