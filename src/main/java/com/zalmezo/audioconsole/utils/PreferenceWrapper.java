/*
 * Typed static getters and setters over the app's preferences for per-channel gain and mute on the
 * UAC, phone, Bluetooth and VoIP paths, plus flags such as AEC, loopback, internal mic, line-in
 * type, call state and first start. Each method reads or writes one key through PreferenceUtil, so
 * every caller shares one store. Getters supply a default when nothing is saved: 8 for each gain,
 * false for each mute and flag, true for first start, and LINE_IN_TYPE_MIC for the line-in type.
 * Setters write through PreferenceUtil's commit methods.
 */
package com.zalmezo.audioconsole.utils;

public class PreferenceWrapper {

    /**
     * These strings are the stored preference names, so changing one leaves any value saved under
     * the old text unreachable. GAIN_MIC_0 and MUTE_MIC_0 have no accessor in this class.
     */
    public static final String GAIN_MIC_0 = "GAIN-MIC-0";
    public static final String GAIN_UAC_OUT = "GAIN-UAC-OUT";
    public static final String GAIN_UAC_IN = "GAIN-UAC-IN";
    public static final String GAIN_PHONE_OUT = "GAIN-PHONE-OUT";
    public static final String GAIN_PHONE_IN = "GAIN-PHONE-IN";
    public static final String GAIN_BT_OUT = "GAIN-BT-OUT";
    public static final String GAIN_BT_IN = "GAIN-BT-IN";
    public static final String GAIN_VOIP_OUT = "GAIN-VOIP-OUT";
    public static final String GAIN_VOIP_IN = "GAIN-VOIP-IN";
    public static final String CALLING = "IS-CALLING";

    public static final String ENABLE_VOIP_VOL_CONTROL = "ENABLE-VOIP-VOL-CONTROL";

    public static final String MUTE_MIC_0 = "MUTE-MIC-0";
    /**
     * The stored key text does not follow the pattern of its siblings. Keep it as it stands so
     * that values already saved under it still match.
     */
    public static final String MUTE_UAC_IN = "MUTE-UAC-RAW-IN";
    public static final String MUTE_UAC_OUT = "MUTE-UAC-OUT";
    public static final String MUTE_PHONE_IN = "MUTE-PHONE-IN";
    public static final String MUTE_PHONE_OUT = "MUTE-PHONE-OUT";
    public static final String MUTE_BT_IN = "MUTE-BT-IN";
    public static final String MUTE_BT_OUT = "MUTE-BT-OUT";
    public static final String MUTE_VOIP_IN = "MUTE-VOIP-IN";
    public static final String MUTE_VOIP_OUT = "MUTE-VOIP-OUT";
    /**
     * This key is written with an underscore, unlike the hyphenated keys around it, and must be
     * looked up exactly as written.
     */
    public static final String VOIP_ONLINE = "VOIP_ONLINE";


    public static final String ENABLE_AEC = "ENABLE-AEC";

    public static final String ENABLE_LOOPBACK = "ENABLE-LOOPBACK";

    public static final String DISABLE_INTERNAL_MIC = "DISABLE-INTERNAL-MIC";
    /**
     * This preference key for the line-in type is separate from the system property
     * PropertyWatcher.LINE_IN_TYPE. setLineInType in this class writes only the preference.
     */
    public static final String LINE_IN_TYPE = "PHONE-IN-TYPE";
    public static final String FIRST_START = "IS-FIRST-START";
    /**
     * These are the values stored under LINE_IN_TYPE. getLineInType falls back to LINE_IN_TYPE_MIC
     * (0) when nothing has been saved.
     */
    public static final int LINE_IN_TYPE_MIC = 0;
    public static final int LINE_IN_TYPE_PC_PHONE = 1;

    /**
     * Defaults to false, so the channel reads as unmuted until a setter stores true.
     */
    public static boolean isUacInMute() {
        return PreferenceUtil.getBoolean(MUTE_UAC_IN, false);
    }

    public static boolean isUacOutMute() {
        return PreferenceUtil.getBoolean(MUTE_UAC_OUT, false);
    }

    /**
     * Returns 8 when no gain has been saved, and every gain getter here uses the same default. For
     * example, getPhoneInGain() returns 8 until setPhoneInGain has been called.
     */
    public static int getUacInGain() {
        return PreferenceUtil.getInt(GAIN_UAC_IN, 8);
    }

    public static int getUacOutGain() {
        return PreferenceUtil.getInt(GAIN_UAC_OUT, 8);
    }

    /**
     * Writes through PreferenceUtil.commitBoolean. None of the setters in this class checks or
     * clamps its value, so the gain setters accept any int.
     */
    public static void setUacInMute(boolean mute) {
        PreferenceUtil.commitBoolean(MUTE_UAC_IN, mute);
    }

    public static void setUacOutMute(boolean mute) {
        PreferenceUtil.commitBoolean(MUTE_UAC_OUT, mute);
    }

    public static void setUacInGain(int gain) {
        PreferenceUtil.commitInt(GAIN_UAC_IN, gain);
    }

    public static void setUacOutGain(int gain) {
        PreferenceUtil.commitInt(GAIN_UAC_OUT, gain);
    }

    public static boolean isPhoneInMute() {
        return PreferenceUtil.getBoolean(MUTE_PHONE_IN, false);
    }

    public static boolean isPhoneOutMute() {
        return PreferenceUtil.getBoolean(MUTE_PHONE_OUT, false);
    }

    public static boolean isBluetoothInMute() {
        return PreferenceUtil.getBoolean(MUTE_BT_IN, false);
    }

    public static boolean isBluetoothOutMute() {
        return PreferenceUtil.getBoolean(MUTE_BT_OUT, false);
    }

    public static int getPhoneInGain() {
        return PreferenceUtil.getInt(GAIN_PHONE_IN, 8);
    }

    public static int getPhoneOutGain() {
        return PreferenceUtil.getInt(GAIN_PHONE_OUT, 8);
    }

    public static int getBluetoothInGain() {
        return PreferenceUtil.getInt(GAIN_BT_IN, 8);
    }

    public static int getBluetoothOutGain() {
        return PreferenceUtil.getInt(GAIN_BT_OUT, 8);
    }

    public static void setPhoneInMute(boolean mute) {
        PreferenceUtil.commitBoolean(MUTE_PHONE_IN, mute);
    }

    public static void setPhoneOutMute(boolean mute) {
        PreferenceUtil.commitBoolean(MUTE_PHONE_OUT, mute);
    }

    public static void setBluetoothInMute(boolean mute) {
        PreferenceUtil.commitBoolean(MUTE_BT_IN, mute);
    }

    public static void setBluetoothOutMute(boolean mute) {
        PreferenceUtil.commitBoolean(MUTE_BT_OUT, mute);
    }

    public static void setPhoneInGain(int gain) {
        PreferenceUtil.commitInt(GAIN_PHONE_IN, gain);
    }

    public static void setPhoneOutGain(int gain) {
        PreferenceUtil.commitInt(GAIN_PHONE_OUT, gain);
    }

    public static void setBluetoothInGain(int gain) {
        PreferenceUtil.commitInt(GAIN_BT_IN, gain);
    }

    public static void setBluetoothOutGain(int gain) {
        PreferenceUtil.commitInt(GAIN_BT_OUT, gain);
    }

    /**
     * Returns false until setVoipOnline(true) has been stored.
     */
    public static boolean isVoipOnline() {
        return PreferenceUtil.getBoolean(VOIP_ONLINE, false);
    }

    public static boolean isVoipInMute() {
        return PreferenceUtil.getBoolean(MUTE_VOIP_IN, false);
    }

    public static boolean isVoipOutMute() {
        return PreferenceUtil.getBoolean(MUTE_VOIP_OUT, false);
    }

    public static int getVoipInGain() {
        return PreferenceUtil.getInt(GAIN_VOIP_IN, 8);
    }

    public static int getVoipOutGain() {
        return PreferenceUtil.getInt(GAIN_VOIP_OUT, 8);
    }

    public static void setVoipOnline(boolean online) {
        PreferenceUtil.commitBoolean(VOIP_ONLINE, online);
    }

    public static void setVoipInMute(boolean mute) {
        PreferenceUtil.commitBoolean(MUTE_VOIP_IN, mute);
    }

    public static void setVoipOutMute(boolean mute) {
        PreferenceUtil.commitBoolean(MUTE_VOIP_OUT, mute);
    }

    public static void setVoipInGain(int gain) {
        PreferenceUtil.commitInt(GAIN_VOIP_IN, gain);
    }

    public static void setVoipOutGain(int gain) {
        PreferenceUtil.commitInt(GAIN_VOIP_OUT, gain);
    }

    public static boolean isInternalMicDisabled() {
        return PreferenceUtil.getBoolean(DISABLE_INTERNAL_MIC, false);
    }

    /**
     * Returns whatever int was stored. Nothing restricts it to LINE_IN_TYPE_MIC or
     * LINE_IN_TYPE_PC_PHONE.
     */
    public static int getLineInType() {
        return PreferenceUtil.getInt(LINE_IN_TYPE, LINE_IN_TYPE_MIC);
    }

    public static boolean isLoopbackEnabled() {
        return PreferenceUtil.getBoolean(ENABLE_LOOPBACK, false);
    }

    public static boolean isAecEnabled() {
        return PreferenceUtil.getBoolean(ENABLE_AEC, false);
    }

    public static void setInternalMicDisable(boolean disable) {
        PreferenceUtil.commitBoolean(DISABLE_INTERNAL_MIC, disable);
    }

    public static void setLineInType(int type) {
        PreferenceUtil.commitInt(LINE_IN_TYPE, type);
    }

    public static void setLoopbackEnable(boolean enable) {
        PreferenceUtil.commitBoolean(ENABLE_LOOPBACK, enable);
    }

    public static void setAecEnable(boolean enable) {
        PreferenceUtil.commitBoolean(ENABLE_AEC, enable);
    }

    public static boolean isCalling() {
        return PreferenceUtil.getBoolean(CALLING, false);
    }

    public static void setCalling(boolean calling) {
        PreferenceUtil.commitBoolean(CALLING, calling);
    }

    /**
     * This is the only getter whose default is true. It therefore reports a first start until
     * setFirstStart(false) has been saved.
     */
    public static boolean isFirstStart() {
        return PreferenceUtil.getBoolean(FIRST_START, true);
    }

    public static void setFirstStart(boolean firstStart) {
        PreferenceUtil.commitBoolean(FIRST_START, firstStart);
    }

    /**
     * Reads the ENABLE_VOIP_VOL_CONTROL key and defaults to false.
     */
    public static boolean isVoipCtlEnabled() {
        return PreferenceUtil.getBoolean(ENABLE_VOIP_VOL_CONTROL, false);
    }

    public static void setVoipCtlEnable(boolean enable) {
        PreferenceUtil.commitBoolean(ENABLE_VOIP_VOL_CONTROL, enable);
    }
}
