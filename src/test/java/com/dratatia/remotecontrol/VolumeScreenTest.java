/*
 * Drives the main volume screen with native graphics, so the colors actually drawn can be checked.
 * start launches through AppStart with zero, one or two bonded device names. setUp(boolean) skips
 * the setup wizard and turns the phone sounds off. The tests cover the wizard and its demo
 * fallback, connecting and its error dialogs, touching volume bars, mute, the program menu, demo
 * mode, and the phone-sounds prompt. Results are checked against the controller and the
 * HearingAidBridge at the fixed address. tearDown is also called inside tests to close the app
 * before launching again.
 */
package com.dratatia.remotecontrol;

import static com.dratatia.remotecontrol.AppStart.await;
import static com.dratatia.remotecontrol.AppStart.find;
import static com.dratatia.remotecontrol.AppStart.top;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.cochlear.smartremote.R;
import com.dratatia.beacon.Command;
import com.dratatia.btb.BtbController;
import com.dratatia.btb.Pairing;
import com.dratatia.remotecontrol.view.VolumeIndicatorView;
import com.dratatia.settings.AppPreferences;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.HeadsetDevice;
import standin.HearingAidBridge;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VolumeScreenTest {

    private static final String PHONE = "Hearing Aid Phone";

    private final GNApplicationContext app = (GNApplicationContext) RuntimeEnvironment.getApplication();
    /**
     * Kept so a test can pause and resume the screen.
     */
    private ActivityController<? extends Activity> screen;
    /**
     * shows() searches this activity, so start() must refresh it after each relaunch.
     */
    private Activity activity;

    private void start(String... devices) throws Exception {
        screen = AppStart.launch(devices);
        activity = screen.get();
        // 500 ms lets the launch and the first connection steps run.
        AppStart.run(500);
    }

    /** Setup done earlier, in the given mode, with the phone's sounds off. */
    private void setUp(boolean demo) {
        AppPreferences.setEntryFlowCompleted(app);
        AppPreferences.setDemoMode(app, demo);
        Settings.System.putInt(app.getContentResolver(), Settings.System.DTMF_TONE_WHEN_DIALING, 0);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, 0);
    }

    @After
    public void tearDown() {
        AppStart.close();
    }

    private BtbController btb() {
        return app.getBtbController().getBtb();
    }

    private HearingAidBridge bridge() {
        // Index 0 of the bridge arrays is the left side and index 1 the right.
        return (HearingAidBridge) HeadsetDevice.of("00:11:22:33:44:50").tunnel;
    }

    private void tap(String text) throws Exception {
        AppStart.tap(text);
    }

    private boolean shows(String text) {
        // This looks at the launched activity, which includes dialogs shown over it, not at
        // current().
        return find(top(activity), text) != null;
    }

    /** The confirms that the app broadcast as met so far. */
    private int confirmsMet() {
        int met = 0;
        for (Intent intent : new ArrayList<>(shadowOf(app).getBroadcastIntents())) {
            // Any broadcast whose sub_command is CONFIRMED counts, whatever its action.
            if (intent.getByteExtra("sub_command", (byte) 0) == Command.CONFIRMED.getValue()) {
                met++;
            }
        }
        return met;
    }

    private void awaitReady() throws Exception {
        await(() -> btb().areBothSidesReady() && btb().getMode() == Pairing.BOTH);
        // The extra 100 ms lets the views catch up with the ready state.
        AppStart.run(100);
    }

    @Test
    public void setupWizardRunsOnceAndFallsBackToDemo() throws Exception {
        // The entry flow is not marked done, so the setup wizard opens.
        start(PHONE);
        tap("Connect");
        // Leaving the screen closes the wizard's dialog; coming back shows it again.
        screen.pause();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        screen.resume();
        AppStart.run(100);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The wizard runs in order: OK, terms (Accept), phone sounds (OK turns sound effects off),
        // then "You are ready" (OK stores completion).
        tap("OK");
        assertTrue(shows("Terms of use"));
        tap("Accept");
        assertTrue(shows("Turn off phone sounds"));
        tap("OK");
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, 1));
        assertTrue(shows("You are ready"));
        tap("OK");
        assertTrue(AppPreferences.isEntryFlowCompleted(app));
        assertFalse(btb().isBusy());
        tearDown();
        start(PHONE);
        // Completion is stored, so a relaunch skips the welcome.
        assertFalse(shows("Welcome"));

        tearDown();
        // Clearing the preferences resets completion, so the wizard shows again; declining the
        // terms falls back to demo mode.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        start(PHONE);
        tap("Connect");
        tap("OK");
        tap("Decline");
        assertTrue(shows("The app will run in demo mode"));
        tap("OK");
        assertTrue(btb().isBusy());
        assertTrue(AppPreferences.isEntryFlowCompleted(app));

        tearDown();
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        start(PHONE);
        // Choosing Demo in the wizard's first step turns demo mode on directly.
        tap("Demo");
        tap("OK");
        assertTrue(btb().isBusy());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.demobox).getVisibility());
    }

    @Test
    public void connectsOrOffersDemoMode() throws Exception {
        start(PHONE);
        for (String step : new String[] {"Connect", "OK", "Accept", "OK"}) {
            tap(step);
        }
        // The dialogs are counted before the last OK, so the dialog at that index is the one it
        // opens, the connecting progress.
        int shown = ShadowDialog.getShownDialogs().size();
        tap("OK");
        Dialog connecting = ShadowDialog.getShownDialogs().get(shown);
        assertTrue(connecting instanceof ProgressDialog);
        awaitReady();
        await(() -> !connecting.isShowing());
        assertFalse(connecting.isShowing());
        ViewPager pages = activity.findViewById(R.id.volumelayout);
        assertEquals(3, pages.getAdapter().getCount());
        // Three pages open on the middle one, which acts on both sides; page 0 acts on the left
        // side only.
        assertEquals(1, pages.getCurrentItem());

        tearDown();
        // Two bonded devices with the same name trigger the "more than one" dialog.
        start(PHONE, PHONE);
        assertTrue(shows("More than one Phone Clip"));

        tearDown();
        // With no device, the dialog offers demo mode instead.
        start();
        assertTrue(shows("No Phone Clip is paired"));
        tap("Demo mode");
        assertTrue(btb().isBusy());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.demobox).getVisibility());
    }

    /** Where the bar for the volume (-8 to 4) is. */
    private static float barY(View bars, int volume) {
        // The 13 bars for volumes -8 to 4 share the height minus 10-pixel margins, counted up from
        // the bottom. At height 280 each bar spans 20 pixels, so volume 3 lies at 280 - 10 - 11.5
        // × 20 = 40.
        return bars.getHeight() - 10 - (volume + 8 + 0.5f) * (bars.getHeight() - 20f) / 13;
    }

    /** The color in the middle of the bar for the volume, as drawn now. */
    private static int barColor(View bars, int volume) {
        // The view must already be laid out: createBitmap throws for a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(bars.getWidth(), bars.getHeight(), Bitmap.Config.ARGB_8888);
        bars.draw(new Canvas(bitmap));
        return bitmap.getPixel(bars.getWidth() / 2, (int) barY(bars, volume));
    }

    private static void touch(View bars, int volume) {
        long now = SystemClock.uptimeMillis();
        bars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, barY(bars, volume), 0));
        bars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, barY(bars, volume), 0));
    }

    @Test
    public void touchingTheBarsSetsTheVolume() throws Exception {
        setUp(false);
        start(PHONE);
        awaitReady();
        VolumeIndicatorView bars = activity.findViewById(R.id.center).findViewById(R.id.leftvolumeindicator);
        // The bar is grey before the touch and blue once the volume reaches 3.
        assertEquals(Color.rgb(0xBD, 0xBD, 0xBD), barColor(bars, 3));
        touch(bars, 3);
        await(() -> bridge().volume[0] == 3 && btb().isConfirmClear());
        // The middle page's bars set both sides, so the bridge holds 3 at both indexes.
        assertArrayEquals(new byte[] {3, 3}, bridge().volume);
        AppStart.run(100);
        assertEquals(3, btb().getRight().getVolume());
        assertEquals(Color.rgb(0x15, 0x65, 0xC0), barColor(bars, 3));
    }

    @Test
    public void muteButtonMutesTheSideOfThePage() throws Exception {
        setUp(false);
        start(PHONE);
        awaitReady();
        View mute = activity.findViewById(R.id.mutebutton);
        assertEquals(View.VISIBLE, mute.getVisibility());
        mute.performClick();
        // On the middle page, mute mutes both sides.
        await(() -> bridge().muted[0] && bridge().muted[1] && btb().isConfirmClear());
        assertTrue(btb().getLeft().isMuted() && btb().getRight().isMuted());

        ViewPager pages = activity.findViewById(R.id.volumelayout);
        pages.setCurrentItem(0);
        AppStart.run(100);
        // On page 0 the button only toggles the left side, so the right stays muted.
        mute.performClick();
        await(() -> !bridge().muted[0] && btb().isConfirmClear());
        assertFalse(bridge().muted[0]);
        assertTrue(bridge().muted[1]);
    }

    @Test
    public void programMenuChangesTheProgram() throws Exception {
        setUp(false);
        start(PHONE);
        awaitReady();
        tap("Programs");
        assertTrue(shows("P4"));
        int shown = ShadowDialog.getShownDialogs().size();
        tap("P2");
        // The changing-program progress shows until the hearing aids confirm, which may be at once.
        Dialog changing = ShadowDialog.getShownDialogs().get(shown);
        assertTrue(changing instanceof ProgressDialog);
        await(() -> !changing.isShowing() && bridge().program[0] == 1 && btb().isConfirmClear());
        assertFalse(changing.isShowing());
        assertArrayEquals(new byte[] {1, 1}, bridge().program);
        assertEquals(2, btb().getLeft().getCurrentProgram().getProgramNumber());

        // Volumes are written straight to the bridge and awaited in the controller, so the next
        // check starts from 2 on both sides.
        bridge().volume[0] = bridge().volume[1] = 2;
        await(() -> btb().getLeft().getVolume() == 2 && btb().getRight().getVolume() == 2);
        tap("Programs");
        // Picking the current program again leaves {1, 1} in place but resets the right volume
        // from 2 to 0.
        tap("P2");
        await(() -> bridge().volume[1] == 0);
        assertArrayEquals(new byte[] {1, 1}, bridge().program);
        assertEquals(0, bridge().volume[1]);
    }

    @Test
    public void demoModeWorksWithoutADevice() throws Exception {
        setUp(true);
        start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.demobox).getVisibility());
        // Demo mode with no device shows the demo box and no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        ViewPager pages = activity.findViewById(R.id.volumelayout);
        assertEquals(3, pages.getAdapter().getCount());
        awaitReady();
        VolumeIndicatorView bars = activity.findViewById(R.id.center).findViewById(R.id.rightvolumeindicator);
        int before = confirmsMet();
        // Touching the right bar on the middle page must still produce a confirm broadcast without
        // any device.
        touch(bars, 2);
        await(() -> confirmsMet() > before);
        assertTrue(confirmsMet() > before);
        assertTrue(btb().isConfirmClear());
    }

    @Test
    public void recommendsTurningOffPhoneSoundsAfterSetup() throws Exception {
        AppPreferences.setEntryFlowCompleted(app);
        AppPreferences.setDemoMode(app, true);
        // A dialing tone left on triggers the prompt; OK sets both settings to 0.
        Settings.System.putInt(app.getContentResolver(), Settings.System.DTMF_TONE_WHEN_DIALING, 1);
        start();
        assertTrue(shows("Turn off phone sounds"));
        tap("OK");
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.DTMF_TONE_WHEN_DIALING, 1));
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, 1));
    }
}
