package com.dratatia.remotecontrol.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cochlear.smartremote.R;
import com.dratatia.btb.BtbController;
import com.dratatia.btb.Pairing;
import com.dratatia.remotecontrol.util.LogTag;

public class HearingAidPagerAdapter
    extends PagerAdapter
{

    public HearingAidPagerAdapter(Context context, ViewPager viewpager)
    {
        viewPager = viewpager;
        // Each page view is tagged with its Pairing, and that tag is the page key used by
        // instantiateItem, isViewFromObject and destroyItem.
        centerView = (HearingAidView)LayoutInflater.from(context).inflate(R.layout.volume_center, null);
        centerView.setTag(R.integer.pairing_tag, Pairing.BOTH);
        leftView = (HearingAidView)LayoutInflater.from(context).inflate(R.layout.volume_left, null);
        leftView.setTag(R.integer.pairing_tag, Pairing.LEFT);
        rightView = (HearingAidView)LayoutInflater.from(context).inflate(R.layout.volume_right, null);
        rightView.setTag(R.integer.pairing_tag, Pairing.RIGHT);
    }

    private void applyBtbToView(View view)
    {
        // A null view is ignored, and a tag outside the three cases falls through with no effect.
        if(view != null)
        {
            Pairing pairing = (Pairing)view.getTag(R.integer.pairing_tag);
            switch(pairing)
            {
            case BOTH: 
                ((HearingAidView)view.findViewById(R.id.center)).setBtb(device);
                leftView.setBtb(device);
                rightView.setBtb(device);
                return;

            case RIGHT:
                ((HearingAidView)view.findViewById(R.id.right)).setBtb(device);
                return;

            case LEFT:
                ((HearingAidView)view.findViewById(R.id.left)).setBtb(device);
                break;
            }
        }
    }

    // A single-sided device always shows its own side; otherwise pages are left, center, right
    private HearingAidView getViewAt(int i)
    {
        HearingAidView hearingaidview;
        // device must be non-null here. In LEFT or RIGHT mode the index is ignored; in BOTH mode
        // an index outside 0 to 2 throws.
        if(device.getMode() == Pairing.RIGHT)
            hearingaidview = rightView;
        else
        if(device.getMode() == Pairing.LEFT)
            hearingaidview = leftView;
        else
        if(i == 0)
            hearingaidview = leftView;
        else
        if(i == 1)
            hearingaidview = centerView;
        else
        if(i == 2)
            hearingaidview = rightView;
        else
            throw new RuntimeException("must be in [0,1,2]");
        return hearingaidview;
    }

    public final ViewPosition getCurrentPosition()
    {
        return getCurrentView().getMode();
    }

    private HearingAidView getCurrentView()
    {
        // Follows the pager's current item, so the answer depends on the current device mode.
        return getViewAt(viewPager.getCurrentItem());
    }

    public final ViewPosition getPositionAt(int i)
    {
        return getViewAt(i).getMode();
    }

    public final void setDevice(BtbController btbcontroller)
    {
        device = btbcontroller;
        // A null device is stored, but no view is updated.
        if(device != null)
            applyBtbToView(getCurrentView());
    }

    public final void refresh()
    {
        // Throws NullPointerException if no device has been set, because updateDevice dereferences
        // it.
        updateDevice(device);
    }

    public final void selectInitialView(BtbController btbcontroller)
    {
        // The page is chosen only when the controller is busy: BOTH opens on the center page (1),
        // and any other mode opens on page 0.
        if(btbcontroller != null && btbcontroller.isBusy())
        {
            if(Pairing.BOTH.equals(btbcontroller.getMode()))
                viewPager.setCurrentItem(1);
            else
                viewPager.setCurrentItem(0);
        }
    }

    public final void updateDevice(BtbController btbcontroller)
    {
        // The device is stored even when the binding below is skipped.
        setDevice(btbcontroller);
        // Views are bound and the pager notified only when no side is disabled.
        if(!btbcontroller.isAnyDisabled())
        {
            centerView.bindBtb(btbcontroller);
            leftView.bindBtb(btbcontroller);
            rightView.bindBtb(btbcontroller);
            notifyDataSetChanged();
        }
    }

    @Override
    public void destroyItem(ViewGroup viewgroup, int i, Object obj)
    {
        HearingAidView hearingaidview;
        switch((Pairing)obj)
        {
        // An unknown key leaves the container unchanged.
        default:
            return;

        case BOTH: 
            hearingaidview = centerView;
            break;

        case RIGHT:
            hearingaidview = rightView;
            break;

        case LEFT:
            hearingaidview = leftView;
            break;
        }
        viewgroup.removeView(hearingaidview);
    }

    @Override
    public int getCount()
    {
        // BOTH gives three pages and LEFT or RIGHT one; a null device or any other mode gives
        // none.
        int i = 0;
        if(device != null)
        {
            Pairing pairing = device.getMode();
            switch(pairing)
            {
            case BOTH: 
                i = 3;
                break;

            case RIGHT:
            case LEFT:
                i = 1;
                break;
            }
        }
        return i;
    }

    // Always report POSITION_NONE so pages are rebuilt on every data change
    @Override
    public int getItemPosition(Object obj)
    {
        // -2 is PagerAdapter.POSITION_NONE.
        return -2;
    }

    @Override
    public Object instantiateItem(ViewGroup viewgroup, int i)
    {
        View view = getViewAt(i);
        // The device is applied before the view is attached.
        applyBtbToView(view);
        boolean flag = false;
        int j = 0;
        // The views are reused, and adding a view that already has a parent throws in Android, so
        // it is added only if it is not already a child.
        do
        {
            if(j >= viewgroup.getChildCount())
                break;
            if(viewgroup.getChildAt(j).equals(view))
            {
                flag = true;
                break;
            }
            j++;
        } while(true);
        if(!flag)
            viewgroup.addView(view, 0);
        // The Pairing tag, not the view, is returned as the page key.
        return view.getTag(R.integer.pairing_tag);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj)
    {
        // A page matches a view when its key equals that view's Pairing tag.
        return obj.equals(view.getTag(R.integer.pairing_tag));
    }

    private static String logTag = LogTag.tagFor(HearingAidPagerAdapter.class);
    private HearingAidView centerView;
    private BtbController device;
    private HearingAidView leftView;
    private HearingAidView rightView;
    private final ViewPager viewPager;

}
