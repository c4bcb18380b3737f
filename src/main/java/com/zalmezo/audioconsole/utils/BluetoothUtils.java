/*
 * A static check of whether Bluetooth audio is connected: a null adapter gives false through the
 * short-circuit, and either a headset or an A2DP connection is enough.
 */
package com.zalmezo.audioconsole.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;

public class BluetoothUtils {

    /**
     * True when the adapter exists, is on, and has a headset (hands-free) or A2DP device
     * connected.
     */
    public static boolean isBluetoothConnected(BluetoothAdapter adapter) {
        return adapter != null && adapter.isEnabled()
                && (adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED
                || adapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTED);
    }
}
