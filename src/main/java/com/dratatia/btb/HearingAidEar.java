/*
 * Holds the state of one hearing aid on one side and translates it in both directions.
 * applyBeaconState copies a received Beacon into fields, program enablement and volumes. The send
 * methods build command Intents that are either queued on the owning BtbController or broadcast on
 * the Context. The controller, given to the first constructor or later through setController,
 * supplies the program list, the partner ear and the intent queue, so it must be set before those
 * paths run. Volumes pass through setters that clamp them to minVolume..maxVolume, and isRecent
 * treats an ear as live for 4 seconds after its last beacon.
 */
package com.dratatia.btb;

import android.content.Context;
import android.content.Intent;

import com.cylarex.jabraservice.Headset;
import com.dratatia.settings.VolumeRange;
import com.dratatia.beacon.Beacon;
import com.dratatia.beacon.BeaconInfo;
import com.dratatia.beacon.Command;

import java.util.List;

/***
 * Class to represent a hearing aid.
 * 
 * @see {@link BtbController}
 */
public class HearingAidEar
{

	private BtbController hearingAid;

	private boolean wasConnected = false;

	private boolean connected = false;

	private boolean initialized = false;

	private boolean synced = false;

	private boolean primary = false;

	private boolean secondary = false;

	private boolean dualMode = false;

	private boolean streaming = false;

	private boolean volumeLocked = false;

	private boolean extended = false;

	/**
	 * 1-based program number; -1 means none yet, and getProgramAt then uses the first channel.
	 */
	private int programIndex = -1;

	private byte level = -1;

	private boolean beaconFlag;

	private int slot = -1;

	private int volume = 0;

	private int targetVolume = 0;

	private int minVolume = 0;

	/**
	 * With the defaults min 0 and max -1, the setters clamp to max first and then to min, so
	 * setVolume(3) gives -1 and then 0: min wins when the range is inverted.
	 */
	private int maxVolume = -1;

	/**
	 * While set, applyBeaconState ignores beacon volumes.
	 */
	private boolean suspended = false;

	private boolean muted;

	private Context context;

	private final HearingAidSide side;

	private boolean dirty;

	private byte mode;

	private HearingAidModel model;

	private boolean hasSignal;

	private boolean ready;

	/**
	 * Null until the first beacon is applied, which keeps isRecent false until then.
	 */
	private Long lastUpdate;

	private boolean linked;

	private boolean bothSided;

	private boolean streamer;

	private boolean sas;

	private boolean sasAlt;

	public HearingAidEar(final Context c,
			final BtbController controller,
			final HearingAidSide pSide)
	{
		this.context = c;
		hearingAid = controller;
		this.side = pSide;
	}

	/**
	 * Used by the demo controllers: starts on program 1 at level 10, already initialized and
	 * volume-locked, with no controller until setController is called.
	 */
	public HearingAidEar(final Context c,
			final HearingAidSide pSide,
			final int minVolume,
			final int maxVolume,
			final boolean connected)
	{
		this.context = c;
		this.side = pSide;
		this.minVolume = minVolume;
		this.maxVolume = maxVolume;
		this.programIndex = 1;
		this.level = 10;
		this.initialized = true;
		this.volumeLocked = true;
		this.connected = connected;
	}

	private int getOffset(final Program program)
	{

		// Returns -4 only for Palpatine2 aux programs, otherwise 0; sendProgram passes it as the
		// reset channel volume.
		return isPalpatine2() && program.isAuxProgram() ? -4 : 0;

	}

	private Intent buildVolumeIntent(final int channelVolume,
			final int targetVolume,
			final HearingAidSide side)
	{
		final Intent intent = new Intent("com.resound.message");
		intent.putExtra("command", Command.HI_VOLUMEF2.getValue());
		intent.putExtra("side", side.getCode()); 
		// The flags compare against this ear's maxVolume, and the target is sent only while this
		// ear is streaming, otherwise 0. For example, with max 4, a channel volume of 6 sets
		// extra2 to 1.
		final boolean programVolumeOutOfRange = channelVolume > maxVolume;
		intent.putExtra("extra", (byte) channelVolume);
		intent.putExtra("extra2", programVolumeOutOfRange ? (byte) 1 : (byte) 0);
		intent.putExtra("extra3", streaming ? (byte) targetVolume : (byte) 0);
		intent.putExtra("extra4", targetVolume > maxVolume ? (byte) 1 : (byte) 0);
		intent.putExtra("extra5", extended);
		return intent;
	}

	private HearingAidSide resolveSide(HearingAidSide side)
	{
		// BOTH falls back to this ear's own side when the partner has not reported within 4
		// seconds.
		if (side == HearingAidSide.BOTH
						&& !hearingAid.getOtherSide(this).isRecent()) side = this.side;
		return side;
	}
	
	public final boolean isLinked()
	{
		return linked;
	}

	public final boolean isBothSided()
	{
		return bothSided;
	}
	
	public final boolean isReady()
	{
		return ready;
	}
	
	public final void enterStreaming()
	{
		// Streaming uses program 5, and leaving it returns to program 1.
		programIndex = 5;
		streaming = true;
	}

	public final void exitStreaming()
	{
		programIndex = 1;
		streaming = false;
	}

	public final boolean isStreamer()
	{
		return streamer;
	}

	public final boolean isSasAlt()
	{
		return sasAlt;
	}

	public final boolean isSas()
	{
		return sas;
	}

	private static int toProgramNumber(Beacon beacon)
	{
		// The checks run in priority order: SAS mode gives 4 plus the SAS index (index 2 gives 6),
		// auto phone gives 8, BTB mode gives 9, and otherwise the beacon's 0-based program plus 1.
		return beacon.isSasMode() ? 4 + beacon.getSasIndex()
						: beacon.isAutoPhoneMode() ? 8 : beacon.isBtbMode() ? 9 : beacon.getCurrentProgram() + 1;
	}

	public final void markDirty()
	{
		dirty = true;
	}

	public final boolean isDirty()
	{
		return dirty;
	}

	public final byte getMode()
	{
		return mode;
	}

	/***
	 * @return Current program that the HA is on
	 */
	public final Program getCurrentProgram()
	{
		return getProgramAt(programIndex);
	}

	private Program getProgramAt(final int index)
	{
		final List<Program> programs = hearingAid.getChannels();
		// Program numbers are 1-based, so index 3 reads element 2; the list must hold at least
		// that many channels.
		return index == -1 ? programs.get(0) : programs.get(index - 1);
	}

	public final void updateConnection(Headset.ConnectStatus connectStatus)
	{
		wasConnected = connected;

		// Connected needs both a CONNECTED status and a beacon within the last 4 seconds; the
		// previous value is kept for isConnectionChanged.
		connected = connectStatus == Headset.ConnectStatus.CONNECTED && isRecent();
	}

	public final void applyToProgram(final Beacon beacon)
	{
		// Only LEFT and RIGHT ears are handled; any other side throws RuntimeException.
		final Program current = getProgramAt(toProgramNumber(beacon));
		if (side == HearingAidSide.LEFT)
		{
			current.getLeftSide().applyName(beacon);
		}
		else if (side == HearingAidSide.RIGHT)
		{
			current.getRightSide().applyName(beacon);
		}
		else throw new RuntimeException();
	}

	public final Outcome applyBeaconState(final Beacon beacon,
			final boolean volumeChange)
	{
		final Outcome outcome = new Outcome();
		// Beacons for the other side, or with a program outside 0 to 8, are ignored, and an empty
		// Outcome is returned.
		if (matchesBeacon(beacon))
		{
			final List<Program> programs = hearingAid.getChannels();
			outcome.reset();

			model = beacon.getDeviceType();
			maxVolume = beacon.getMaxVolume();
			minVolume = beacon.getMinVolume();
			hasSignal = beacon.getReserve1() > 0; 
			level = beacon.getMaxProgram();
			synced = beacon.isSasMode();
			primary = beacon.isDaiMode();
			secondary = beacon.isTeleCoilMode();
			dualMode = beacon.isBtbMode();
			beaconFlag = beacon.isAutoPhoneMode();
			streaming = beacon.supportsAudioRouting();
			volumeLocked = beacon.isSasFoundAndStreamingAudio();
			linked = beacon.isStatusBitThree();  
			bothSided = beacon.isStatusBitTwo();
			// ready is true only when the status bits equal exactly 1.
			ready = beacon.getStatusBits() == Integer.parseInt("01", 2);
			streamer = beacon.hasSasMarkBit1();
			sas = beacon.hasSasMarkBit2();
			sasAlt = beacon.hasSasMarkBit4();
			extended = beacon.isDualPalpatineMode();

			for (final Program program : programs)
			{
				// Programs 1 to level+1 are enabled only when level is 3 or less, so level 2
				// enables 1 to 3. Other programs are enabled only by the SAS mark bits (5, 6, 7),
				// auto phone (8) or BTB mode (9), and every remaining program is disabled for this
				// side.
				if (level <= 3 && program.getProgramNumber() <= level + 1)
				{
					program.setSideEnabled(true, side);
				}
				else
					if (beacon.hasSasMarkBit1() && program.getProgramNumber() == 5)
					{
						program.setSideEnabled(true, side);
					}
					else
						if (beacon.hasSasMarkBit2() && program.getProgramNumber() == 6)
						{
							program.setSideEnabled(true, side);
						}
						else
							if (beacon.hasSasMarkBit4() && program.getProgramNumber() == 7)
							{
								program.setSideEnabled(true, side);
							}
							else
								if (beacon.isAutoPhoneMode()
												&& program.getProgramNumber() == 8)
								{
									program.setSideEnabled(true, side);
								}
								else
									if (beacon.isBtbMode() && program.getProgramNumber() == 9)
									{
										program.setSideEnabled(true, side);
									}
									else program.setSideEnabled(false, side);
			}

			mode = beacon.getSasMarkByte();
			slot = beacon.getSasIndex();
			final int nextProgramIndex = toProgramNumber(beacon);
			final boolean programIndexChanged = nextProgramIndex != programIndex;
			if (programIndexChanged)
			{
				programIndex = nextProgramIndex;
			}
			// A new program reports a mode change and clears the dirty flag.
			if (programIndexChanged)
			{
				outcome.markModeChanged();
				dirty = false;
			}

			// A dirty mark survives only on an aux program whose ear is not both synced and
			// volume-locked.
			if (getCurrentProgram().isAuxProgram())
			{
				if (synced && volumeLocked)
				{
					dirty = false;
				}
			}
			else dirty = false;

			if (volumeChange && !suspended)
			{

				// In dual mode the beacon's secondary volume is the channel volume and its primary
				// is the target. Otherwise the primary is the channel volume, and a streaming
				// Palpatine3 also takes its target from the secondary. The setters clamp, so an
				// out-of-range beacon value is stored at the edge of the range.
				if (beacon.isDualPalpatineMode())
				{
					if (beacon.getSecondaryVolume() != volume)
					{
						setVolume(beacon.getSecondaryVolume());
					}

					if (targetVolume != beacon.getPrimaryVolume())
					{
						setTargetVolume(beacon.getPrimaryVolume());
					}
				}
				else
				{
					if (HearingAidModel.PALPATINE3 == beacon.getDeviceType() && streaming)
					{
						if (beacon.getSecondaryVolume() != targetVolume)
						{
							setTargetVolume(beacon.getSecondaryVolume());
						}
					}
					if (beacon.getPrimaryVolume() != volume)
					{
						setVolume(beacon.getPrimaryVolume());
					}
				}

			}

			if (beacon.isMuted() != muted)
			{
				muted = beacon.isMuted();
			}

			// Refreshing the timestamp here keeps isRecent and updateConnection true while beacons
			// keep arriving.
			updateTimestamp();
			initialized = true;
		}
		return outcome;
	}

	public final void setMode(final byte mode)
	{
		this.mode = mode;
	}

	public final void setVolume(final int eventVolume)
	{
		// Clamps to max first, then min: with -8..4, 7 gives 4 and -10 gives -8.
		volume = eventVolume >= maxVolume ? maxVolume : eventVolume;
		volume = volume <= minVolume ? minVolume : volume;
	}

	public final void sendVolume(final int volume,
			final HearingAidSide side)
	{
		// Any intents still queued on the controller are dropped first.
		hearingAid.clearIntents();

		setTargetVolume(volume);

		switch (side)
		{
			case LEFT:
			case RIGHT:
				// The intent carries the requested volume as given, while the stored target is the
				// clamped copy.
				hearingAid.queueIntent(buildVolumeIntent(this.volume, volume, side));
				return;
			case BOTH:
				final HearingAidEar other = hearingAid.getOtherSide(this);

				// If this ear streams but its partner does not, only this side is addressed. If
				// both stream but the partner is disconnected or at another channel volume, one
				// intent per side carries each ear's own channel volume. Otherwise a single intent
				// goes to the resolved side. An UNDEFINED side queues nothing but still sets the
				// target.
				if (streaming)
				{
					if (!other.streaming)
					{
						hearingAid.queueIntent(buildVolumeIntent(this.volume, volume, this.side));
					}
					else if (!other.connected || other.volume != this.volume)
					{
						hearingAid.queueIntent(buildVolumeIntent(this.volume, volume, this.side));
						hearingAid.queueIntent(buildVolumeIntent(other.volume, volume, other.side));
					}
					else
					{
						hearingAid.queueIntent(buildVolumeIntent(this.volume, volume, resolveSide(side)));
					}
				}
				else
				{
					hearingAid.queueIntent(buildVolumeIntent(this.volume, volume, resolveSide(side)));
				}
		}
	}
	
	public final void sendVolumeChange(final int channelVolume,
			final HearingAidSide side, boolean changeVolume)

	{

		// The channel volume is stored clamped, but the intents carry the raw value.
		if (changeVolume) setVolume(channelVolume);

		hearingAid.clearIntents();
		// Palpatine2 gets a single volume-up command with an out-of-range flag; other models get
		// HI_VOLUMEF2 intents per side.
		if (isPalpatine2())
		{
			final Intent intent = new Intent("com.resound.message");
			intent.putExtra("command", Command.HI_VOLUMEUP.getValue());
			intent.putExtra("side", resolveSide(side).getCode());
			intent.putExtra("extra", (byte) channelVolume);
			intent.putExtra("extra2", channelVolume > maxVolume ? (byte) 1
							: (byte) 0);
			hearingAid.queueIntent(intent);
		}
		else
		{
			final boolean bothInStreaming;
			final boolean twoAPreviouslyPaired;
			final boolean previouslyPaired;
			final HearingAidEar other;

			switch (side)
			{
				case LEFT:
					hearingAid.queueIntent(buildVolumeIntent(channelVolume, targetVolume,
									side));
					break;
				case RIGHT:
					hearingAid.queueIntent(buildVolumeIntent(channelVolume, targetVolume,
									side));
					break;
				case BOTH:
					other = hearingAid.getOtherSide(this);

					// True when both ears share the same streaming state, whether or not they are
					// streaming.
					bothInStreaming = streaming == other.streaming;
					twoAPreviouslyPaired = hearingAid.areMatched();
					previouslyPaired = bothInStreaming && twoAPreviouslyPaired;

					// When not paired, this ear always gets an intent, and the partner gets its
					// own, with its own target and range, only if it reported within 4 seconds and
					// is unmuted. When paired, a single intent goes to the resolved side, or to
					// this side alone when the partner is muted.
					if (!previouslyPaired)
					{
						hearingAid.queueIntent(buildVolumeIntent(channelVolume,
										targetVolume, this.side));
						if (other.isRecent() && !other.isMuted())
						{
							hearingAid.queueIntent(other.buildVolumeIntent(channelVolume,
											other.targetVolume, other.side));
						}
					}
					else
					{
						if (!other.isMuted())
						{
							hearingAid.queueIntent(buildVolumeIntent(channelVolume,
											targetVolume, resolveSide(side)));
						}
						else
						{
							hearingAid.queueIntent(buildVolumeIntent(channelVolume,
											targetVolume, this.side));
						}
					}
			}
		}

	}

	public final void setController(final BtbController controller)
	{
		hearingAid = controller;
	}

	public final void sendProgram(final Program program,
			final HearingAidSide side,
			final boolean alsoSendResetVolume)
	{
		// Clears the queue; a null program then sends nothing further.
		hearingAid.clearIntents();

		if (program != null)
		{
			final Intent intent = new Intent("com.resound.message");
			final Command command =
						program.isAuxProgram() ? Command.HI_STREAMER : Command.HI_PROGRAM;
			intent.putExtra("command", command.getValue());
			intent.putExtra("side", side.getCode());
			intent.putExtra("extra", program.getDeviceIndex());
			intent.putExtra("extra2", program.getProgramNumber());
			// The program command is broadcast at once rather than queued.
			context.sendBroadcast(intent);
			boolean sendVolume = hearingAid.hasPairedFit();
			if (sendVolume)
			{
				// Each queued volume is flushed by broadcastEvent before the next
				// sendVolumeChange, because that call clears the queue again.
				hearingAid.queueIntent(buildVolumeIntent(getVolumeOffset(), getVolumeOffset(), side));
				broadcastEvent();
			}
			if (isPalpatine2())
			{
				final boolean sendTelecoil =
							(!program.isAuxProgram() && (!hearingAid.getLeft()
											.isRecent() || !hearingAid.getLeft()
											.isSynced() || program.isAuxProgram()))
											&& hearingAid.getRight().isRecent()
											&& hearingAid.getLeft()
															.isSynced();
				if (sendTelecoil)
				{
					program.isAuxProgram();
				}
				sendVolumeChange(getOffset(program), side, false);
				broadcastEvent();
				sendVolume = true;
			}
			// alsoSendResetVolume only matters when neither a paired fit nor a Palpatine2 model
			// has already sent a volume.
			if (!sendVolume && alsoSendResetVolume)
			{
				sendVolumeChange(getOffset(program), side, false);
				broadcastEvent();
			}
		}
	}

	public final void applyRange(final VolumeRange volumeRange)
	{
		minVolume = volumeRange.minVolume;
		maxVolume = volumeRange.maxVolume;
	}

	public final void setMuted(final boolean pMuted)
	{
		muted = pMuted;
	}

	public final boolean matchesBeacon(final BeaconInfo beacon)
	{
		// 0 to 8 is the accepted range of 0-based programs, covering the nine programs.
		return beacon.getSide() == side && beacon.getCurrentProgram() >= 0
						&& beacon.getCurrentProgram() < 9;
	}

	public final void setTargetVolume(final int desiredVolume)
	{
		targetVolume =
					desiredVolume >= maxVolume ? maxVolume : desiredVolume;
		targetVolume =
					targetVolume <= minVolume ? minVolume : targetVolume;
	}

	public final boolean isInitialized()
	{
		return initialized;
	}

	public final boolean isConnected()
	{
		return connected;
	}

	public final boolean isConnectionChanged()
	{
		if (connected == wasConnected) return false;
		else return true;
	}

	public final void updateTimestamp()
	{
		lastUpdate = System.currentTimeMillis();
	}

	public final boolean isRecent()
	{
		// Recent means updated less than 4000 ms ago: 3999 ms is recent, 4000 ms is not.
		return !(lastUpdate == null
						|| (System.currentTimeMillis() - lastUpdate) >= 4000);
	}

	public final boolean isSynced()
	{
		return synced;
	}

	public final boolean isPrimary()
	{
		return primary;
	}

	public final boolean isSecondary()
	{
		return secondary;
	}

	public final boolean isStreaming()
	{
		return streaming;
	}

	public final boolean isVolumeLocked()
	{
		return volumeLocked;
	}

	public final int getMinVolume()
	{
		return minVolume;
	}

	public final int getMaxVolume()
	{
		return maxVolume;
	}

	public final int getVolume()
	{
		return volume;
	}

	public final byte getLevel()
	{
		return level;
	}

	public final boolean isPalpatine2()
	{
		return HearingAidModel.PALPATINE2 == model;
	}

	public final boolean isPalpatine3()
	{
		return HearingAidModel.PALPATINE3 == model;
	}

	public final void broadcastEvent()
	{
		// The event is broadcast only when the controller reports that it sent a queued volume.
		if (hearingAid.sendQueuedVolume())
		{
			final Intent intent = new Intent("com.dratatia.event");
			intent.putExtra("side", side.getCode());
			context.sendBroadcast(intent);
		}
	}

	public final int getTargetVolume()
	{
		return targetVolume;
	}

	public final boolean isMuted()
	{
		return muted;
	}

	@Override
	public String toString()
	{
		return "HearingAid{" + "side=" + side + '}';
	}

	public final HearingAidSide getSide()
	{
		return side;
	}

	public final boolean hasMode()
	{
		return mode != 0;
	}

	public final int getVolumeOffset()
	{

		// Returns -4 for Palpatine2 when synced or in dual mode, otherwise 0; sendProgram uses it
		// for both volumes.
		return isPalpatine2() && (synced || dualMode) ? -4 : 0;

	}

	public final void suspend()
	{
		suspended = true;
	}

	public final void resume()
	{
		suspended = false;
	}

	public final boolean isSuspended()
	{
		return suspended;
	}
}
