/*
 * Simulates a connected hearing-aid pair without hardware. Ear state lives in two HearingAidEar
 * objects plus four cached int volumes, and outgoing commands become synthesized ConfiguredBeacon
 * messages. processAction resets both ears and the caches to 0 before delegating to the parent.
 * applyActionToSide updates the caches and ear volumes and sends them. sendBothSides builds one
 * beacon per side from the current program, the cached volumes and the fixed per-program ranges,
 * and hands it to the application's controller. processAction, applyActionToSide and sendBothSides
 * lock on this instance; applyAutoAdjust does not.
 */
package com.dratatia.btb;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cylarex.jabraservice.Headset;
import com.dratatia.beacon.ConfiguredBeacon;
import com.dratatia.remotecontrol.GNApplicationContext;

public class DemoHearingAid extends BtbController
{

	private static final String className = DemoHearingAid.class.getName();

	/**
	 * Volume range per program, indexed by program number - 1
	 */

	private static final ProgramVolumeRange[] volumeRanges = new ProgramVolumeRange[] { new ProgramVolumeRange(), // program 1
				new ProgramVolumeRange(), // program 2
				new ProgramVolumeRange(), // program 3
				new ProgramVolumeRange(), // program 4
				new ProgramVolumeRange(), // program 5
				new ProgramVolumeRange(), // program 6
				new ProgramVolumeRange(), // program 7
				new ProgramVolumeRange(), // program 8
				new ProgramVolumeRange(), // program 9
	};

	/**
	 * Program whose volumes are reported in beacons; set by processAction, or filled from the
	 * right ear's current program on the first sendBothSides while still null.
	 */
	private Program program;

	/**
	 * The four caches start at Integer.MIN_VALUE, meaning nothing has been set yet, and
	 * sendProgramCommand then falls back to the ear's own values; processAction and
	 * applyAutoAdjust reset them to 0.
	 */
	private int leftLastVolume = Integer.MIN_VALUE;

	private int leftVolume = Integer.MIN_VALUE;

	private int rightLastVolume = Integer.MIN_VALUE;

	private int rightVolume = Integer.MIN_VALUE;

	public DemoHearingAid(final Context context, final HearingAidModel type,
			final Pairing sasPairing, final HearingAidEar leftEar,
			final HearingAidEar rightEar)
	{
		// Both the controller status and a fresh Headset are marked CONNECTED, so the demo reports
		// a live link with no device behind it.
		super(context, sasPairing, leftEar, rightEar);
		profile = type;
		final Headset headset = new Headset();
		headset.connected = Headset.ConnectStatus.CONNECTED;
		connectStatus = Headset.ConnectStatus.CONNECTED;
		setHeadset(headset);
	}

	public static BtbController create(final Context context)
	{
		final SharedPreferences sharedPreferences =
					PreferenceManager.getDefaultSharedPreferences(context);
		// Integer.valueOf throws NumberFormatException if the stored preference is not a number.
		final int selectedSasPairing =
					Integer.valueOf(sharedPreferences.getString("demomode_pairing", "0"));

		final Pairing sasPairing;
		// The stored value is matched against enum ordinals (BOTH 0, RIGHT 1, LEFT 2, NONE 3): "1"
		// gives RIGHT, "2" gives LEFT, and the default "0" or any other number, including 3, gives
		// BOTH.
		if (selectedSasPairing == Pairing.RIGHT.ordinal()) sasPairing = Pairing.RIGHT;
		else if (selectedSasPairing == Pairing.LEFT.ordinal()) sasPairing = Pairing.LEFT;
		else sasPairing = Pairing.BOTH;
		final HearingAidEar left = createEar(context, HearingAidSide.LEFT);
		final HearingAidEar right = createEar(context, HearingAidSide.RIGHT);
		final DemoHearingAid demo = new DemoHearingAid(context, HearingAidModel.PALPATINE3, sasPairing, left, right);
		// Each ear needs its controller before use, since its program lookups and intent queue go
		// through it.
		left.setController(demo);
		right.setController(demo);
		return demo;
	}

	private static HearingAidEar createEar(final Context context,
			final HearingAidSide side)
	{
		// Ears start connected with a -8 to 4 range, the same range ProgramVolumeRange puts in the
		// beacons.
		return new HearingAidEar(context, side, -8, 4, true);
	}

	@Override
	public String getDescription()
	{
		return "demo_";
	}

	@Override
	public boolean isFitOk()
	{
		return true;
	}

	@Override
	public boolean isSealOk()
	{
		return true;
	}

	@Override
	public boolean isVentOk()
	{
		return true;
	}

	@Override
	public boolean isEnabled()
	{
		return false;
	}

	@Override
	public boolean isBusy()
	{
		return true;
	}

	@Override
	public boolean isHeadsetConnected()
	{
		return true;
	}

	@Override
	public boolean isConnecting()
	{
		return false;
	}

	@Override
	public boolean isDisconnected()
	{
		return false;
	}

	@Override
	public Headset.ConnectStatus getConnectStatus()
	{
		return Headset.ConnectStatus.CONNECTED;
	}

	@Override
	public void refreshConnectStatus()
	{
	}

	@Override
	public final void processAction(final Program controlProgram)
	{
		synchronized (this)
		{
			program = controlProgram;

			// 0 lies inside every ear range used by these controllers, so neither setter clamps
			// it.
			getLeft().setVolume(0);
			getLeft().setTargetVolume(0);
			getLeft().setMuted(false);

			getRight().setVolume(0);
			getRight().setTargetVolume(0);
			getRight().setMuted(false);

			leftVolume = leftLastVolume = rightVolume = rightLastVolume = 0;
		}
		// The parent call runs after the lock is released, with both ears and all caches already
		// at 0.
		super.processAction(controlProgram);
	}

	@Override
	protected final void refreshLeft(final Program controlProgram)
	{
		// nothing to do here
	}

	@Override
	protected final void refreshRight(final Program controlProgram)
	{
		// nothing to do here
	}

	@Override
	protected final boolean isSideReady(final HearingAidEar hearingAid)
	{
		return true;
	}

	public final void sendBothSides(final GNApplicationContext app)
	{
		synchronized (this)
		{
			// The right side is sent first, so when no program was set, the right ear's current
			// program is cached and then reused for the left beacon.
			sendProgramCommand(app, profile, HearingAidSide.RIGHT, getRight());
			sendProgramCommand(app, profile, HearingAidSide.LEFT, getLeft());
		}
	}
	
	@Override
	protected final void confirmBothSides(final Program controlProgram)
	{
		// nothing to do here
	}

	@Override
	public final void applyActionToSide(final boolean volumeChange,
			final int volume,
			final boolean muteState,
			final HearingAidSide side,
			final HearingAidEar partnerSide)
	{
		synchronized (this)
		{
			switch (side)
			{
				case RIGHT:
					setRightVolume(volumeChange, volume);
					sendEarVolume(side, getRight());
					return;
				case LEFT:
					setLeftVolume(volumeChange, volume);
					sendEarVolume(side, getLeft());
					return;
				// For BOTH, both sides are updated, and a single send with side BOTH carries the
				// left ear's values.
				case BOTH:
					setLeftVolume(volumeChange, volume);
					setRightVolume(volumeChange, volume);
					sendEarVolume(side, getLeft());
					return;
			}
		}
	}

	/**
	 * A volume change (volumeAdjust true) moves the target volume and its cache; otherwise the
	 * channel volume moves, but only while the ear is unmuted. The cache keeps the raw value while
	 * the ear clamps: 10 on a -8 to 4 ear gives a target of 4 but rightLastVolume 10.
	 */
	private void setRightVolume(final boolean volumeAdjust, final int volume)
	{
		if (volumeAdjust)
		{
			rightLastVolume = volume;
			getRight().setTargetVolume(volume);
		}
		else if (!getRight().isMuted())
		{
			rightVolume = volume;
			getRight().setVolume(volume);
		}
	}

	/**
	 * Left-side twin of setRightVolume, with the same rules.
	 */
	private void setLeftVolume(final boolean volumeAdjust, final int volume)
	{
		if (volumeAdjust)
		{
			leftLastVolume = volume;
			getLeft().setTargetVolume(volume);
		}
		else if (!getLeft().isMuted())
		{
			leftVolume = volume;
			getLeft().setVolume(volume);
		}
	}

	private void sendEarVolume(final HearingAidSide side,
			final HearingAidEar hearingAid)
	{
		// A synced ear sends its target volume first and its channel volume second; otherwise the
		// order is reversed.
		if (hearingAid.isSynced()) sendVolume(side, (byte) hearingAid.getTargetVolume(),
						(byte) hearingAid.getVolume());
		else sendVolume(side, (byte) hearingAid.getVolume(),
						(byte) hearingAid.getTargetVolume());
	}

	private void sendProgramCommand(final GNApplicationContext app,
			final HearingAidModel model,
			final HearingAidSide side,
			final HearingAidEar hearingAid)
	{
		final int programIndex;
		final Program current;
		if (program != null)
		{
			programIndex = program.getProgramNumber();
		}
		else
		{
			current = hearingAid.getCurrentProgram();
			programIndex = current.getProgramNumber();
			program = current;
		}

		// The cached volumes are ints, so their MIN_VALUE start is checked before the byte cast.
		final boolean right = side == HearingAidSide.RIGHT;
		byte primaryVolume = getVolumeFor(side);
		if ((right ? rightVolume : leftVolume) == Integer.MIN_VALUE) primaryVolume = (byte) hearingAid.getVolume();
		byte secondaryVolume = getLastVolumeFor(side);
		if ((right ? rightLastVolume : leftLastVolume) == Integer.MIN_VALUE) secondaryVolume = (byte) hearingAid.getTargetVolume();

		// For aux programs the two volumes swap roles: primaryVolume takes the last target volume
		// and secondaryVolume the channel volume.
		if (program.isAuxProgram())
		{
			primaryVolume = getLastVolumeFor(side);
			secondaryVolume = getVolumeFor(side);
		}

		// programIndex is taken before any aux swap, so program 1 reads volumeRanges[0].
		final ProgramVolumeRange range = volumeRanges[programIndex - 1];
		final byte maxVolume = range.getMaxVolume();
		final byte minVolume = range.getMinVolume();

		final String mute = hearingAid.isMuted() ? "100" : "001";
		final String supportsStreaming = "00";
		final String lowNoiseEnabled = program.isAuxProgram() ? "01" : "00";
		final String SSSCompatible = "0";
		// The eight bits are mute(3), streaming(2), low-noise(2) and compatibility(1). A muted aux
		// program gives "10000010", which is 130 and is stored by the byte cast as -126; an
		// unmuted non-aux program gives "00100000", which is 32.
		final byte setStatusBits =
					(byte) Integer.parseInt(
									"".concat(mute)
												.concat(supportsStreaming)
												.concat(lowNoiseEnabled)
												.concat(SSSCompatible),
									2);

		// The SAS index: programs 4 and 5 map to 1, 6 to 2 and 7 to 3. Everything else maps to 0.
		final byte sasIndex;
		if (program.getProgramNumber() == 4) sasIndex = 1;
		else
			if (program.getProgramNumber() == 5) sasIndex = 1;
			else
				if (program.getProgramNumber() == 6) sasIndex = 2;
				else
					if (program.getProgramNumber() == 7) sasIndex = 3;
					else sasIndex = 0;

		// The beacon carries the pairing that the controller was created with.
		final ConfiguredBeacon beacon =
					new ConfiguredBeacon(side,
									getMode(),
									model,
									program.getSlotIndex(),
									minVolume,
									maxVolume,
									sasIndex,
									setStatusBits,
									primaryVolume,
									secondaryVolume);

		// The beacon goes to whatever controller the application currently holds, not directly to
		// this instance.
		app.getBtbController().onMessage(beacon);
	}

	// last adjusted (target) volume of a single side
	private byte getLastVolumeFor(final HearingAidSide side)
	{
		// Only LEFT and RIGHT are valid, and sendBothSides passes only those. The int cache is
		// cast to a byte, keeping its low 8 bits.
		switch (side)
		{
			case RIGHT:
				return (byte) rightLastVolume;

			case LEFT:
				return (byte) leftLastVolume;

			case BOTH:
			case UNDEFINED:
				throw new UnsupportedOperationException(
								"Can not be called with Hi.BOTH or HI.undefined");
		}
		return 0;
	}

	private byte getVolumeFor(final HearingAidSide side)
	{
		// Same rules as getLastVolumeFor, applied to the channel volume cache.
		switch (side)
		{
			case RIGHT:
				return (byte) rightVolume;

			case LEFT:
				return (byte) leftVolume;

			case BOTH:
			case UNDEFINED:
				throw new UnsupportedOperationException(
								"Can not be called with Hi.BOTH or HI.undefined");
		}
		return 0;
	}

	@Override
	public final void applyAutoAdjust()
	{
		// A muted side keeps its cached channel volume, just as the volume setters leave it alone
		// while muted; both target caches are always cleared.
		if (!getLeft().isMuted()) leftVolume = 0;
		leftLastVolume = 0;
		if (!getRight().isMuted()) rightVolume = 0;
		rightLastVolume = 0;

		super.applyAutoAdjust();
	}
}
