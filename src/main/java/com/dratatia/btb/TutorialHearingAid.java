/*
 * Demo controller variant for a tutorial. createTutorial is the only way to build one, since the
 * constructor is private. It creates two ears that start unconnected with a -7 to 7 range, uses
 * the Palpatine2 model with no pairing, and wires each ear back to the controller. Volume handling
 * and beacons come unchanged from DemoHearingAid. The overrides fix the status answers: not busy,
 * supported, no warning and always connected.
 */
package com.dratatia.btb;

import android.content.Context;

import com.cylarex.jabraservice.Headset;

public class TutorialHearingAid extends DemoHearingAid
{

	private TutorialHearingAid(final Context context,
			final HearingAidModel profile,
			final Pairing sasPairing,
			final HearingAidEar leftHearingAid,
			final HearingAidEar rightHearingAid)
	{
		super(context, profile, sasPairing, leftHearingAid, rightHearingAid);
	}

	private static HearingAidEar createEar(final Context context,
			final HearingAidSide side)
	{
		// This static method is separate from the parent's private createEar and gives a wider -7
		// to 7 range with connected false; beacons built by the parent still use the -8 to 4
		// table.
		return new HearingAidEar(context, side, -7, 7, false);
	}

	public static TutorialHearingAid createTutorial(final Context context)
	{
		final HearingAidEar left = createEar(context, HearingAidSide.LEFT);
		final HearingAidEar right = createEar(context, HearingAidSide.RIGHT);
		final TutorialHearingAid tutorial = new TutorialHearingAid(context, HearingAidModel.PALPATINE2, Pairing.NONE, left, right);
		left.setController(tutorial);
		right.setController(tutorial);
		return tutorial;
	}

	private static final String className = TutorialHearingAid.class.getName();

	@Override
	public final String getDescription()
	{
		return "tutorial_";
	}

	@Override
	public final boolean hasWarning()
	{
		return false;
	}

	@Override
	public final boolean isFitOk()
	{
		return true;
	}

	@Override
	public final boolean isSealOk()
	{
		return true;
	}

	@Override
	public final boolean isVentOk()
	{
		return true;
	}

	@Override
	public final boolean isSupported()
	{
		return true;
	}

	@Override
	public final boolean isBusy()
	{
		// Unlike DemoHearingAid, which reports busy, the tutorial reports idle.
		return false;
	}

	@Override
	public final boolean isHeadsetConnected()
	{
		return true;
	}

	@Override
	public final boolean isConnecting()
	{
		return false;
	}

	@Override
	public final boolean isDisconnected()
	{
		return false;
	}

	@Override
	public final Headset.ConnectStatus getConnectStatus()
	{
		return Headset.ConnectStatus.CONNECTED;
	}

	@Override
	public final void refreshConnectStatus()
	{
	}
}
