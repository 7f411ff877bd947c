/*
 * Supplies a ViewPager with up to three pages, backed by one left, one center and one right
 * HearingAidView, each inflated once and reused. A page's key object is the Pairing tag stored on
 * its view: instantiateItem returns it, isViewFromObject compares it, and destroyItem switches on
 * it. The controller's mode fixes both the page count and the view that a position resolves to, so
 * device must be set before positions are looked up. updateDevice rebinds all three views and
 * notifies the pager, which then tears down and re-creates every page.
 */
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

    public HearingAidPagerAdapter(Context context, ViewPager viewPager)
    {
        this.viewPager = viewPager;
        // Each view is inflated with no parent so the adapter can attach it later, and its Pairing
        // tag becomes its page key.
        centerView = (HearingAidView)LayoutInflater.from(context).inflate(R.layout.volume_center, null);
        centerView.setTag(R.integer.pairing_tag, Pairing.BOTH);
        leftView = (HearingAidView)LayoutInflater.from(context).inflate(R.layout.volume_left, null);
        leftView.setTag(R.integer.pairing_tag, Pairing.LEFT);
        rightView = (HearingAidView)LayoutInflater.from(context).inflate(R.layout.volume_right, null);
        rightView.setTag(R.integer.pairing_tag, Pairing.RIGHT);
    }

    private void applyBtbToView(View view)
    {
        if(view != null)
        {
            Pairing pairing = (Pairing)view.getTag(R.integer.pairing_tag);
            // BOTH binds the center child and also pushes the controller to both side views, so
            // all three hold it; a side page binds only itself.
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
        HearingAidView hearingAidView;
        // A single-sided mode returns its own side for any index, which fits the count of one from
        // getCount. In BOTH mode, index 1 gives centerView, for example. device must be non-null
        // here.
        if(device.getMode() == Pairing.RIGHT)
            hearingAidView = rightView;
        else
        if(device.getMode() == Pairing.LEFT)
            hearingAidView = leftView;
        else
        if(i == 0)
            hearingAidView = leftView;
        else
        if(i == 1)
            hearingAidView = centerView;
        else
        if(i == 2)
            hearingAidView = rightView;
        else
            throw new RuntimeException("must be in [0,1,2]");
        return hearingAidView;
    }

    public final ViewPosition getCurrentPosition()
    {
        return getCurrentView().getMode();
    }

    private HearingAidView getCurrentView()
    {
        // The pager's selected index goes through the same mode-dependent mapping.
        return getViewAt(viewPager.getCurrentItem());
    }

    public final ViewPosition getPositionAt(int i)
    {
        return getViewAt(i).getMode();
    }

    public final void setDevice(BtbController btbController)
    {
        device = btbController;
        // Only the page currently shown is bound here; a null device is still stored, so getCount
        // then returns zero.
        if(device != null)
            applyBtbToView(getCurrentView());
    }

    public final void refresh()
    {
        updateDevice(device);
    }

    public final void selectInitialView(BtbController btbController)
    {
        // Only a busy controller changes the selection: BOTH moves to index 1, the center page,
        // and a single-sided mode has just one page, index 0.
        if(btbController != null && btbController.isBusy())
        {
            if(Pairing.BOTH.equals(btbController.getMode()))
                viewPager.setCurrentItem(1);
            else
                viewPager.setCurrentItem(0);
        }
    }

    public final void updateDevice(BtbController btbController)
    {
        setDevice(btbController);
        // Requires a non-null controller. When any side is disabled, the views are not rebound and
        // the pager is not notified, though setDevice has already stored the controller.
        if(!btbController.isAnyDisabled())
        {
            centerView.bindBtb(btbController);
            leftView.bindBtb(btbController);
            rightView.bindBtb(btbController);
            notifyDataSetChanged();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        HearingAidView hearingAidView;
        // object is the Pairing key that instantiateItem returned, and the matching shared view is
        // detached from the container.
        switch((Pairing)object)
        {
        default:
            return;

        case BOTH: 
            hearingAidView = centerView;
            break;

        case RIGHT:
            hearingAidView = rightView;
            break;

        case LEFT:
            hearingAidView = leftView;
            break;
        }
        container.removeView(hearingAidView);
    }

    @Override
    public int getCount()
    {
        int count = 0;
        if(device != null)
        {
            // A null device, or any mode other than BOTH, LEFT or RIGHT, gives zero pages.
            Pairing pairing = device.getMode();
            switch(pairing)
            {
            case BOTH: 
                count = 3;
                break;

            case RIGHT:
            case LEFT:
                count = 1;
                break;
            }
        }
        return count;
    }

    // Always report POSITION_NONE so pages are rebuilt on every data change
    @Override
    public int getItemPosition(Object object)
    {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        View view = getViewAt(position);
        applyBtbToView(view);
        // The views are reused, so the container may already hold this one, and Android's addView
        // throws for a child that already has a parent; the scan avoids that.
        boolean attached = false;
        int j = 0;
        do
        {
            if(j >= container.getChildCount())
                break;
            if(container.getChildAt(j).equals(view))
            {
                attached = true;
                break;
            }
            j++;
        } while(true);
        if(!attached)
            container.addView(view, 0);
        // The page key is the Pairing tag, not the view itself.
        return view.getTag(R.integer.pairing_tag);
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // A view matches its key when its Pairing tag equals the key.
        return object.equals(view.getTag(R.integer.pairing_tag));
    }

    private static String logTag = LogTag.tagFor(HearingAidPagerAdapter.class);
    private HearingAidView centerView;
    private BtbController device;
    private HearingAidView leftView;
    private HearingAidView rightView;
    private final ViewPager viewPager;

}
