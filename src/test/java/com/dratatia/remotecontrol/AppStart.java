/*
 * Runs the app under Robolectric the way the Android host would, and supplies host behaviour that
 * other tests need. The start test launches the launcher activity, lets time pass, taps each text
 * given in -Dtap and draws the top screen, dialog included, into a PNG. launch fills a static
 * stack of activity controllers, and navigate and close move that stack as startActivity and
 * finish would. await is the loop every wait runs in: it advances the main looper clock by real
 * elapsed time, delivers recorded service starts and activity changes, then sleeps so other
 * threads can work. bind and deliverStarts give services the binder and start commands they need.
 */
package com.dratatia.remotecontrol;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import standin.HeadsetDevice;
import standin.HearingAidBridge;

/**
 * Starts the app as the Android host would: the launcher activity from the manifest (-Dstart=LABEL
 * chooses the launcher entry by its label), with one bonded device. -Dtap=TEXT taps what shows
 * that text; the screen goes to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // An empty -Ddevice launches with no bonded device at all; otherwise the one name given is
        // bonded.
        String name = System.getProperty("device", "Hearing Aid Phone");
        if (name.isEmpty()) {
            launch();
        } else {
            launch(name);
        }
        run(2000);
        // Texts are comma-separated, and empty pieces, including the default empty property, are
        // skipped.
        for (String text : System.getProperty("tap", "").split(",")) {
            if (!text.isEmpty()) {
                tap(text);
                run(2000);
            }
        }
        Activity activity = current();
        View screen = activity.getWindow().getDecorView();
        // createBitmap throws when the decor has zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        View dialog = top(activity);
        // A dialog has its own window, so it is drawn on top and centred: a 1080-wide screen with
        // an 800-wide dialog shifts it right by 140.
        if (dialog != screen) {
            canvas.translate((screen.getWidth() - dialog.getWidth()) / 2f, (screen.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
        }
        // The target directory must exist, or opening the file fails.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Starts the launcher activity from the manifest, with Bluetooth on and one bonded device of
     * each name, the device stand-in and its hearing aids behind each.
     */
    public static ActivityController<? extends Activity> launch(String... deviceNames) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Set<BluetoothDevice> bonded = new LinkedHashSet<>();
        for (int i = 0; i < deviceNames.length; i++) {
            BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(
                    System.getProperty("address", "00:11:22:33:44:5" + i));
            shadowOf(device).setName(deviceNames[i]);
            bonded.add(device);
            // Each address gets a fresh HearingAidBridge as its tunnel.
            HeadsetDevice.of(device.getAddress()).tunnel = new HearingAidBridge();
        }
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(bonded);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String label = System.getProperty("start", "");
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        for (ResolveInfo entry : app.getPackageManager().queryIntentActivities(main, 0)) {
            // A launcher entry whose label equals -Dstart replaces the default launch intent; with
            // several matches, the last one wins.
            if (!label.isEmpty() && label.contentEquals(entry.loadLabel(app.getPackageManager()))) {
                launch = new Intent(main).setClassName(app, entry.activityInfo.name);
            }
        }
        Class<? extends Activity> start = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // Controllers left by an earlier launch are dropped from the stack without being
        // destroyed.
        activities.clear();
        // setup takes the new activity through create, start and resume, so it is on top and
        // running.
        activities.add(Robolectric.buildActivity(start, launch).setup());
        return activities.getLast();
    }

    /** The activities that the host runs, the one on top last. */
    static final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();

    /**
     * Android's part of startActivity and finish, which Robolectric only records: an activity of
     * this app that was started comes on top, and one that finished gives way to the one below.
     */
    static void navigate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Drains every recorded start; implicit intents, and starts made while no activity runs,
        // are skipped.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && !activities.isEmpty()) {
                ActivityController<? extends Activity> below = activities.getLast();
                // The order pause, set up the new one, then stop follows Android's lifecycle when
                // one activity covers another.
                below.pause();
                activities.add(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup());
                below.stop();
            }
        }
        // Only the top activity is checked, one per call, and the last remaining activity is never
        // popped here, even when it is finishing.
        if (activities.size() > 1 && activities.getLast().get().isFinishing()) {
            activities.removeLast().pause().stop().destroy();
            // The activity that was covered is restarted and resumed, as it would be on coming
            // back on top.
            activities.getLast().restart().resume();
        }
    }

    /** Ends every activity that the host runs, as leaving the app does. */
    static void close() {
        if (!activities.isEmpty()) {
            // Only the top activity is running, so only it is paused and stopped; then all are
            // destroyed, top first.
            activities.getLast().pause().stop();
        }
        while (!activities.isEmpty()) {
            activities.removeLast().destroy();
        }
        // Idling runs whatever the destroys posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity on top. */
    static Activity current() {
        // Throws NoSuchElementException when nothing has been launched.
        return activities.getLast().get();
    }

    /** The window on top: the dialog that shows, else the activity. */
    static View top(Activity activity) {
        // The latest dialog is used only while it shows; a dismissed one falls back to the
        // activity's decor.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    /** Lets the app and the host work for a while, as time passes on a phone. */
    static void run(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // await stops after 500 rounds of at least 10 ms each, so one call lasts about 5 seconds
        // at most plus work; run(2000) is fully honoured, longer runs are cut short.
        await(() -> System.currentTimeMillis() > end);
    }

    /**
     * Android's part of bindService, which Robolectric leaves out: creates the service and hands
     * its binder to whoever binds with the action.
     */
    public static <T extends Service> T bind(Class<T> type, String action) {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage makes the intent name this app; a later bindService needs a matching intent
        // to receive the binder.
        Intent intent = new Intent(action).setPackage(app.getPackageName());
        T service = Robolectric.buildService(type, intent).create().get();
        // Every bindService with a matching intent receives the binder from this onBind call;
        // JabraServiceTest calls onBind again for its own Messenger.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), service.onBind(intent));
        return service;
    }

    /**
     * Android's part of startService, which Robolectric only records: each service that was
     * started by its class gets the start command, on the instance that a bind made if there is
     * one (robolectric.bindRealServices makes bound services real).
     */
    public static void deliverStarts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's record of real bound services is read through its private fields
        // realBoundServices, records and service.
        Object bound = ReflectionHelpers.getField(Shadow.extract(ShadowInstrumentation.getInstrumentation()), "realBoundServices");
        for (Intent start; (start = shadowOf(app).getNextStartedService()) != null; ) {
            // Starts made by action only, with no component, are passed over.
            if (start.getComponent() == null) {
                continue;
            }
            Map<ComponentName, Object> records = ReflectionHelpers.getField(bound, "records");
            Object record = records.get(start.getComponent());
            Service service = record == null ? null : ReflectionHelpers.getField(record, "service");
            // Without a bound instance, a fresh service is built and created just for this start.
            if (service == null) {
                service = Robolectric.buildService(Class.forName(start.getComponent().getClassName())
                        .asSubclass(Service.class), start).create().get();
            }
            // Every start gets flags 0 and start id 1.
            service.onStartCommand(start, 0, 1);
        }
    }

    /**
     * Runs the main looper, its clock passing as real time passes, and the host's service starts
     * until the condition holds, while other threads work.
     */
    public static void await(BooleanSupplier condition) throws Exception {
        long last = System.currentTimeMillis();
        // Runs up to 500 rounds of: check the condition, advance the looper clock by the real time
        // since the last round, deliver starts, move activities, sleep 10 ms. If the condition
        // never holds, it returns quietly, so callers must check it afterwards.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            long now = System.currentTimeMillis();
            // idleFor with the real gap runs delayed tasks as their time comes; for example, a
            // task posted for 2000 ms fires after about 200 rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            deliverStarts();
            navigate();
            Thread.sleep(10);
        }
        // A last idle runs tasks that are already due, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view that shows the text. */
    static View find(View view, String text) {
        // Matching is by contains, depth first in child order, so looking for "OK" also finds a
        // view showing "LOOK" if that view comes first.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps what shows the text on top, as a user would: where it is not in sight, the list it
     * may be in is scrolled to its end first.
     */
    static void tap(String text) throws Exception {
        View view = find(top(current()), text);
        ListView list = current().findViewById(android.R.id.list);
        if (view == null && list != null) {
            // Only the activity's android.R.id.list is scrolled, to its last row, and the search
            // runs again after 100 ms.
            list.setSelection(list.getCount() - 1);
            run(100);
            view = find(top(current()), text);
        }
        if (view == null) {
            // If nothing is found even after scrolling, the tap fails the test.
            throw new IllegalStateException("Nothing shows " + text);
        }
        tap(view);
        run(100);
    }

    /** Taps the view as a finger would: a list row through its list, anything else by a click. */
    static void tap(View view) {
        // Climbs from the view to the child of the first AdapterView above it, so a tap on a label
        // inside a row selects the whole row.
        for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                // Going through performItemClick reaches the list's item-click listener with the
                // row's position and id.
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        view.performClick();
    }
}
