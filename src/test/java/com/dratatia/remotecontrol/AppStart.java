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
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.FileOutputStream;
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
 * Starts the app as the Android host would: the launcher activity from the manifest, with one
 * bonded device. -Dtap=TEXT taps what shows that text; the screen goes to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("device", "Hearing Aid Phone");
        Activity activity = (name.isEmpty() ? launch() : launch(name)).get();
        run(2000);
        for (String text : System.getProperty("tap", "").split(",")) {
            if (!text.isEmpty()) {
                tap(find(top(activity), text));
                run(2000);
            }
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        View dialog = top(activity);
        if (dialog != screen) {
            canvas.translate((screen.getWidth() - dialog.getWidth()) / 2f, (screen.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
        }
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
            HeadsetDevice.of(device.getAddress()).tunnel = new HearingAidBridge();
        }
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(bonded);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> start = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(start, launch).setup();
    }

    /** The window on top: the dialog that shows, else the activity. */
    static View top(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    /** Lets the app and the host work for a while, as time passes on a phone. */
    static void run(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        await(() -> System.currentTimeMillis() > end);
    }

    /**
     * Android's part of bindService, which Robolectric leaves out: creates the service and hands
     * its binder to whoever binds with the action.
     */
    public static <T extends Service> T bind(Class<T> type, String action) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(action).setPackage(app.getPackageName());
        T service = Robolectric.buildService(type, intent).create().get();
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
        Object bound = ReflectionHelpers.getField(Shadow.extract(ShadowInstrumentation.getInstrumentation()), "realBoundServices");
        for (Intent start; (start = shadowOf(app).getNextStartedService()) != null; ) {
            if (start.getComponent() == null) {
                continue;
            }
            Map<ComponentName, Object> records = ReflectionHelpers.getField(bound, "records");
            Object record = records.get(start.getComponent());
            Service service = record == null ? null : ReflectionHelpers.getField(record, "service");
            if (service == null) {
                service = Robolectric.buildService(Class.forName(start.getComponent().getClassName())
                        .asSubclass(Service.class), start).create().get();
            }
            service.onStartCommand(start, 0, 1);
        }
    }

    /** Runs the main looper and the host's service starts until the condition holds, while other threads work. */
    public static void await(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            deliverStarts();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view that shows the text. */
    static View find(View view, String text) {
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

    /** Taps the view as a finger would: a list row through its list, anything else by a click. */
    static void tap(View view) {
        for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        view.performClick();
    }
}
