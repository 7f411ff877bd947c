/*
 * Tests SettingsActivity. setUp launches the app with one device named "Hearing Aid Phone" and
 * demo mode off, then taps Settings, so every test begins on the settings screen. tap and back
 * advance time after acting so that dialogs and activity changes settle. back finishes the current
 * activity to return to the one beneath it. The tests cover switching demo mode on and off,
 * picking demo sides, naming programs, clearing settings, and the About and pairing guide screens.
 */
package com.dratatia.remotecontrol;

import static com.dratatia.remotecontrol.AppStart.current;
import static com.dratatia.remotecontrol.AppStart.find;
import static com.dratatia.remotecontrol.AppStart.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.SpannableString;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.widget.EditText;

import com.cochlear.smartremote.R;
import com.dratatia.btb.Pairing;
import com.dratatia.remotecontrol.activity.AboutActivity;
import com.dratatia.remotecontrol.activity.PairingGuideActivity;
import com.dratatia.remotecontrol.activity.SettingsActivity;
import com.dratatia.settings.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    private final GNApplicationContext app = (GNApplicationContext) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppPreferences.setEntryFlowCompleted(app);
        AppPreferences.setDemoMode(app, false);
        Settings.System.putInt(app.getContentResolver(), Settings.System.DTMF_TONE_WHEN_DIALING, 0);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, 0);
        AppStart.launch("Hearing Aid Phone");
        // 300 ms lets the launch and connection start before Settings is tapped.
        AppStart.run(300);
        tap("Settings");
        assertTrue(current() instanceof SettingsActivity);
    }

    @After
    public void tearDown() {
        AppStart.close();
    }

    private void tap(String text) throws Exception {
        AppStart.tap(text);
        // 100 ms after each tap lets the posted UI work run.
        AppStart.run(100);
    }

    private void back() throws Exception {
        // Finishing returns to the previous activity; 200 ms lets it resume.
        current().finish();
        AppStart.run(200);
    }

    @Test
    public void demoModeNeedsTheTermsToEnd() throws Exception {
        // Turning demo mode on makes the controller busy at once, and the main screen then shows
        // its demo box.
        tap("Demo mode");
        assertTrue(app.getBtbController().getBtb().isBusy());
        back();
        assertEquals(View.VISIBLE, current().findViewById(R.id.demobox).getVisibility());

        tap("Settings");
        // Turning demo mode off first shows the terms of use. Until they are accepted, the stored
        // preference stays true and the controller stays busy.
        tap("Demo mode");
        assertTrue(find(top(current()), "Terms of use") != null);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("demomode", false));
        assertTrue(app.getBtbController().getBtb().isBusy());
        tap("Accept");
        assertFalse(app.getBtbController().getBtb().isBusy());

        // Once the terms are accepted, switching demo mode on and off again opens no dialog and
        // leaves the controller idle.
        tap("Demo mode");
        tap("Demo mode");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(app.getBtbController().getBtb().isBusy());
        back();
        assertEquals(View.GONE, current().findViewById(R.id.demobox).getVisibility());
    }

    @Test
    public void demoPairingChoosesTheDemoSides() throws Exception {
        tap("Demo mode");
        tap("Demo hearing instruments");
        // Choosing only the left side gives pairing LEFT, a single volume page, and no right
        // indicator.
        tap("Left");
        back();
        assertEquals(Pairing.LEFT, app.getBtbController().getBtb().getMode());
        // The same main activity is resumed after each back, so this pager is checked again after
        // both sides are chosen.
        ViewPager pages = current().findViewById(R.id.volumelayout);
        assertEquals(1, pages.getAdapter().getCount());
        assertEquals(View.GONE, pages.getChildAt(0).findViewById(R.id.rightvolumeindicator).getVisibility());

        tap("Settings");
        tap("Demo hearing instruments");
        tap("Both sides");
        back();
        assertEquals(Pairing.BOTH, app.getBtbController().getBtb().getMode());
        // With both sides, the pager has three pages.
        assertEquals(3, pages.getAdapter().getCount());
    }

    @Test
    public void programNamesAreSetAndCleared() throws Exception {
        tap("P2");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(android.R.id.edit);
        // Typed as a keyboard does, with a composing span over the text.
        SpannableString typed = new SpannableString(" abc");
        // The composing span makes the text look as if a keyboard is still typing it; the plain
        // name must still be stored.
        BaseInputConnection.setComposingSpans(typed);
        name.setText(typed);
        tap("OK");
        assertEquals("Abc", PreferenceManager.getDefaultSharedPreferences(app)
                .getString("program_name_from_phone_settings2", null));
        assertNotNull(find(top(current()), "Abc"));
        back();
        // The program menu is opened only once the controller has menu items.
        AppStart.await(() -> !app.getBtbController().getBtb().getMenuItems().isEmpty());
        tap("Programs");
        assertNotNull(find(top(current()), "Abc"));
        // The program dialog is dismissed so that the following taps reach the action bar.
        ShadowDialog.getLatestDialog().dismiss();

        tap("Settings");
        tap("Clear settings");
        tap("OK");
        assertEquals("Settings cleared", ShadowToast.getTextOfLatestToast());
        // Clearing settings removes the stored name, and the name no longer appears on screen.
        assertNull(PreferenceManager.getDefaultSharedPreferences(app).getString("program_name_from_phone_settings2", null));
        assertNull(find(top(current()), "Abc"));
    }

    @Test
    public void aboutAndPairingGuideShowTheirText() throws Exception {
        tap("About");
        assertTrue(current() instanceof AboutActivity);
        assertNotNull(find(top(current()), "Version 1.0"));
        back();
        tap("Pairing guide");
        assertTrue(current() instanceof PairingGuideActivity);
        // The pairing guide shows the name of the bonded device.
        assertNotNull(find(top(current()), "Hearing Aid Phone"));
    }
}
