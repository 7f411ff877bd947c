/*
 * Tests LinkActivity, where each row of the link view answers a tap with a toast describing that
 * link, or with none. One test silences the left hearing aid and follows the resulting "Link
 * problem" warning to this screen; the other opens the screen in demo mode. tapRow taps a row by
 * sending a raw down/up pair at the row's middle. setUp marks the entry flow done and turns off
 * dialing tones and sound effects, which keeps the phone-sounds prompt from covering the screen.
 */
package com.dratatia.remotecontrol;

import static com.dratatia.remotecontrol.AppStart.current;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.cochlear.smartremote.R;
import com.dratatia.remotecontrol.activity.LinkActivity;
import com.dratatia.settings.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.HeadsetDevice;
import standin.HearingAidBridge;

@RunWith(RobolectricTestRunner.class)
public class LinkScreenTest {

    private final GNApplicationContext app = (GNApplicationContext) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // With the entry flow marked done, launch skips the setup wizard.
        AppPreferences.setEntryFlowCompleted(app);
        // Zero for both settings keeps the "Turn off phone sounds" prompt, which VolumeScreenTest
        // shows appearing when a tone is on, out of the way.
        Settings.System.putInt(app.getContentResolver(), Settings.System.DTMF_TONE_WHEN_DIALING, 0);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, 0);
    }

    @After
    public void tearDown() {
        AppStart.close();
    }

    /** Taps the link view in the row (0 phone clip, 1 hearing aids, 2 streamer, 3 demo). */
    private static void tapRow(int row) {
        View links = current().findViewById(R.id.link_view);
        // The view is split into four equal rows and the tap lands mid-row; for a 400-pixel view,
        // row 1 gives 400 × 1.5 / 4 = 150.
        float y = links.getHeight() * (row + 0.5f) / 4;
        long now = SystemClock.uptimeMillis();
        links.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, y, 0));
        links.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, y, 0));
    }

    @Test
    public void warningLeadsToTheFailingLink() throws Exception {
        AppPreferences.setDemoMode(app, false);
        AppStart.launch("Hearing Aid Phone");
        ((HearingAidBridge) HeadsetDevice.of("00:11:22:33:44:50").tunnel).silent[0] = true;
        // No warning shows in the first ten seconds of a connection.
        AppStart.run(10000);
        // The warning is only awaited after the ten quiet seconds have passed.
        AppStart.await(() -> app.getBtbController().getBtb().hasWarning());
        assertTrue(app.getBtbController().getBtb().hasWarning());
        // Only the left side was silenced, so the right stays connected.
        assertTrue(app.getBtbController().getBtb().getRight().isConnected());
        AppStart.await(() -> AppStart.find(AppStart.top(current()), "Link problem") != null);
        AppStart.tap("Link problem");
        assertTrue(current() instanceof LinkActivity);
        tapRow(0);
        // The phone clip row's link still works, so tapping it shows no toast.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        tapRow(1);
        assertEquals("The left hearing instrument does not answer.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void demoRowTellsOfDemoMode() throws Exception {
        AppPreferences.setDemoMode(app, true);
        AppStart.launch();
        // LinkActivity is opened directly; 200 ms lets it start and lay out before rows are
        // tapped.
        current().startActivity(new Intent(current(), LinkActivity.class));
        AppStart.run(200);
        tapRow(1);
        // In demo mode the hearing aid row stays silent and only the demo row explains itself.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        tapRow(3);
        assertEquals("Demo mode is on: no hearing instrument is used.", ShadowToast.getTextOfLatestToast());
    }
}
