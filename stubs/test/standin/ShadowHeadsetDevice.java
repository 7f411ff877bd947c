/*
 * Stand-in for the headset device (not the product's code): a Robolectric shadow of
 * BluetoothDevice that answers the insecure RFCOMM socket the service asks for with a socket whose
 * far end is a HeadsetDevice.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.util.UUID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;

/**
 * Each socket made here attaches the address's HeadsetDevice at once and drops any earlier link of
 * that device.
 */
@Implements(BluetoothDevice.class)
public class ShadowHeadsetDevice extends ShadowBluetoothDevice {

    @RealObject
    private BluetoothDevice realDevice;

    @Implementation
    protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) {
        BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
        HeadsetDevice.of(realDevice.getAddress())
                .attach(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
        return socket;
    }
}
