/*
 * Converts between call volume steps and Bluetooth gain values, and reads or sets the voice-call
 * stream volume through AudioManager.
 */
package com.zalmezo.audioconsole.utils;

import android.content.Context;
import android.media.AudioManager;

import com.zalmezo.utility.Logger;

public class SystemVolume {
    Logger log = Logger.get(this);
    AudioManager audioManager;

    public static int getBluetoothGainByCallVolume(int callVolume) {
        // The index is the call volume, 0 to 5; for example, volume 3 gives gain 8. Values above 5
        // throw here.
        int gainMaps[] = {0, 1, 4, 8, 12, 15};
        if (callVolume >= gainMaps.length) {
            throw new RuntimeException("Wrong volume value.");
        }
        return gainMaps[callVolume];
    }

    public static int getCallVolumeByBluetoothGain(int gain) {
        // The index is a gain from 0 to 15, grouped about four per step. For example, gain 8 gives
        // 3, and volume 0 comes back as 1.
        int volumeMaps[] = {1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 5};
        return volumeMaps[gain];
    }

    public SystemVolume(Context context) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public int getCallVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
    }

    public void setCallVolume(int value) {
        log.d("setCallVolume", ", volume: ", value);
        // Flags of 0 show no volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, value, 0);
    }
}
