/*
 * Static reads and writes of the device's audio system properties, named by PropertyWatcher's
 * constants, through one shared SystemProperHelper. Getters pass the helper a typed default.
 * Setters write ints, with booleans encoded as 1 or 0, except setUacSettingChanged, which writes
 * the boolean as text. Several of these names are the ones PropertyWatcher polls, so observers
 * registered there see the new values.
 */
package com.zalmezo.audioconsole.utils;

public class PropertyWrapper {
    private static SystemProperHelper systemProperHelper = new SystemProperHelper();

    public static boolean isHeadsetConnected() {
        return systemProperHelper.getProp(
                PropertyWatcher.CONNECT_STATE_HEADSET, false);
    }

    public static boolean isLineinConnected() {
        return systemProperHelper.getProp(
                PropertyWatcher.CONNECT_STATE_LINEIN, false);
    }

    public static boolean isHdmiConnected() {
        return systemProperHelper.getProp(PropertyWatcher.CONNECT_STATE_HDMI,
                false);
    }

    public static boolean isUacConnected() {
        return systemProperHelper.getProp(PropertyWatcher.CONNECT_STATE_UAC,
                false);
    }

    /**
     * Returns the property text, or "off" by default. This class does not interpret any other
     * value the property may hold.
     */
    public static String getSpeakerMuteStatus() {
        return systemProperHelper.getProp(PropertyWatcher.MUTE_SPEAKER, "off");
    }

    public static String getMicMuteStatus() {
        return systemProperHelper.getProp(PropertyWatcher.INTERNAL_MIC_MUTE,
                "off");
    }

    /**
     * The gain defaults are 5 for the speaker and 8 for the headset. Their maximums default to 5
     * and 15.
     */
    public static int getSpeakerGain() {
        return systemProperHelper.getProp(PropertyWatcher.GAIN_SPEAKER, 5);
    }

    public static int getHeadsetGain() {
        return systemProperHelper.getProp(PropertyWatcher.GAIN_HEADSET, 8);
    }

    public static int getSpeakerGainMax() {
        return systemProperHelper.getProp(PropertyWatcher.GAIN_SPEAKER_MAX_VOLUME, 5);
    }

    public static int getHeadsetGainMax() {
        return systemProperHelper.getProp(PropertyWatcher.GAIN_HEADSET_MAX_VOLUME, 15);
    }

    public static void setSpeakerMaxGain(int gain) {
        systemProperHelper.setProp(PropertyWatcher.GAIN_SPEAKER_MAX_VOLUME, gain);
    }

    public static void setSpeakerGain(int gain) {
        systemProperHelper.setProp(PropertyWatcher.GAIN_SPEAKER, gain);
    }

    public static void setHeadsetGain(int gain) {
        systemProperHelper.setProp(PropertyWatcher.GAIN_HEADSET, gain);
    }

    /**
     * Returns true only when the value is exactly 1. An absent property falls back to 1 and reads
     * as enabled, while 0 or 2 read as disabled.
     */
    public static boolean getInternalMicEnable() {
        return systemProperHelper.getProp(PropertyWatcher.INTERNAL_MIC_ENABLE, 1) == 1;
    }

    public static void setInternalMicEnable(boolean enable) {
        // Stores true as 1 and false as 0, which matches the form getInternalMicEnable tests for.
        systemProperHelper.setProp(PropertyWatcher.INTERNAL_MIC_ENABLE, enable ? 1 : 0);
    }

    public static void setLoopbackEnable(boolean enable) {
        systemProperHelper.setProp(PropertyWatcher.LINE_IN_LOOPBACK, enable ? 1 : 0);
    }

    public static void setLineInAecEnable(boolean enable) {
        systemProperHelper.setProp(PropertyWatcher.LINE_IN_AEC, enable ? 1 : 0);
    }

    /**
     * Sets only the system property. The matching preference is written by
     * PreferenceWrapper.setLineInType, which must also be called if the two are to agree.
     */
    public static void setLineInType(int type) {
        systemProperHelper.setProp(PropertyWatcher.LINE_IN_TYPE, type);
    }

    /**
     * Both the capture mode and the playback mode default to 1.
     */
    public static int getUacCaptureMode() {
        return systemProperHelper.getProp(PropertyWatcher.UAC_MODE_CAPTURE, 1);
    }

    public static int getUacPlaybackMode() {
        return systemProperHelper.getProp(PropertyWatcher.UAC_MODE_PLAYBACK, 1);
    }

    public static void setUacCaptureMode(int mode) {
        systemProperHelper.setProp(PropertyWatcher.UAC_MODE_CAPTURE, mode);
    }

    public static void setUacPlaybackMode(int mode) {
        systemProperHelper.setProp(PropertyWatcher.UAC_MODE_PLAYBACK, mode);
    }

    public static void setUacSettingChanged(boolean changed) {
        // Writes "true" or "false" rather than 1 or 0 like the other boolean setters. This
        // property is not in PropertyWatcher's polled list.
        systemProperHelper.setProp(PropertyWatcher.UAC_SETTING_CHANGED, String.valueOf(changed));
    }

    public static int getBluetoothHfpVolume() {
        return systemProperHelper.getProp(PropertyWatcher.BT_HFP_VOLUME, 8);
    }
}
