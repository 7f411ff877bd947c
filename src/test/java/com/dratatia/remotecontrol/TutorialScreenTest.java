/*
 * Walks the tutorial opened from settings in demo mode. Tapping the text of the current page moves
 * to the next one, the "n / 5" counter tracks the position, and tapping the last page returns to
 * SettingsActivity.
 */
package com.dratatia.remotecontrol;

import static com.dratatia.remotecontrol.AppStart.current;
import static com.dratatia.remotecontrol.AppStart.find;
import static com.dratatia.remotecontrol.AppStart.top;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dratatia.remotecontrol.activity.SettingsActivity;
import com.dratatia.remotecontrol.activity.TutorialActivity;
import com.dratatia.settings.AppPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TutorialScreenTest {

    @After
    public void tearDown() {
        AppStart.close();
    }

    @Test
    public void tapsGoThroughThePagesAndTheLastCloses() throws Exception {
        AppPreferences.setEntryFlowCompleted(RuntimeEnvironment.getApplication());
        AppPreferences.setDemoMode(RuntimeEnvironment.getApplication(), true);
        AppStart.launch();
        // Cancel closes the dialog shown at launch, so the Settings entry can be tapped.
        AppStart.tap("Cancel");
        AppStart.tap("Settings");
        AppStart.tap("Tutorial");
        assertTrue(current() instanceof TutorialActivity);
        assertNotNull(find(top(current()), "1 / 5"));
        AppStart.tap("Welcome to the tutorial");
        assertNotNull(find(top(current()), "2 / 5"));
        assertNotNull(find(top(current()), "Touch a volume bar"));
        // Each heading is the text of its own page; tapping pages 2 to 4 in turn leads to page 5.
        for (String page : new String[] {"Touch a volume bar", "The Mute button", "Programs in the action bar"}) {
            AppStart.tap(page);
        }
        assertNotNull(find(top(current()), "5 / 5"));
        AppStart.tap("Tap to close");
        assertTrue(current() instanceof SettingsActivity);
    }
}
