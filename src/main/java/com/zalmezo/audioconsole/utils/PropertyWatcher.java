/*
 * Polls a fixed list of system properties on a background thread and passes each change to that
 * property's observers. The constructor builds one PropertyObservable per name in
 * watchedProperties and starts the thread. The thread calls checkProperty on every observable,
 * then sleeps CHECK_INTERVAL milliseconds, and repeats until stop() is called. Callers subscribe
 * with addObserver(name, observer). Observers run on the watch thread, inside checkProperty.
 */
package com.zalmezo.audioconsole.utils;

import com.zalmezo.utility.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicBoolean;

public class PropertyWatcher extends Observable {
    Logger log = Logger.get(this);

    public static final String CONNECT_STATE_HEADSET = "vhd.headset.connect";
    public static final String CONNECT_STATE_HDMI = "vhd.hdmiin.connect";
    public static final String CONNECT_STATE_LINEIN = "vhd.linein.connect";
    public static final String CONNECT_STATE_UAC = "vhd.usb.device.connect";
    public static final String MUTE_SPEAKER = "persist.vhd.audio.speaker.mute";
    public static final String INTERNAL_MIC_MUTE = "vhd.audio.mic.mute";
    public static final String INTERNAL_MIC_ENABLE = "persist.vhd.mic.enable";
    public static final String LED_STATUS = "vhd.led.status";

    public static final String GAIN_HEADSET = "persist.vhd.audio.headset.volume";
    public static final String GAIN_SPEAKER = "persist.vhd.audio.speaker.volume";

    public static final String GAIN_HEADSET_MAX_VOLUME = "persist.vhd.audio.headset.maxvolume";
    public static final String GAIN_SPEAKER_MAX_VOLUME = "persist.vhd.audio.speaker.maxvolume";

    public static final String BT_SAMPLING_RATE = "persist.vhd.bt.hfp.sample.rate";
    public static final String BT_HFP_ENABLE = "persist.vhd.bt.hfp.enable";
    public static final String BT_HFP_VOLUME = "persist.vhd.bt.hfp.volume";
    public static final String BT_HSP_VOLUME = "persist.vhd.bt.hsp.volume";

    public static final String LINE_IN_LOOPBACK = "persist.vhd.linein.loopback";
    public static final String LINE_IN_AEC = "persist.vhd.linein.aec";
    public static final String LINE_IN_TYPE = "persist.vhd.linein.type";
    public static final String UAC_MODE_CAPTURE = "persist.vhd.uac1.c_interval";
    public static final String UAC_MODE_PLAYBACK = "persist.vhd.uac1.p_interval";
    public static final String UAC_SETTING_CHANGED = "persist.vhd.uac1.changed";

    /**
     * Only these names get an observable. LINE_IN_LOOPBACK, LINE_IN_AEC, LINE_IN_TYPE and
     * UAC_SETTING_CHANGED are declared but not polled, so subscribing to them only logs a warning.
     */
    private final String[] watchedProperties = {
            CONNECT_STATE_HEADSET,
            CONNECT_STATE_HDMI,
            CONNECT_STATE_LINEIN,
            CONNECT_STATE_UAC,
            MUTE_SPEAKER,
            INTERNAL_MIC_MUTE,
            LED_STATUS,

            GAIN_HEADSET,
            GAIN_SPEAKER,
            GAIN_SPEAKER_MAX_VOLUME,
            GAIN_HEADSET_MAX_VOLUME,

            BT_SAMPLING_RATE,
            BT_HFP_ENABLE,
            BT_HFP_VOLUME,
            BT_HSP_VOLUME,

            UAC_MODE_CAPTURE,
            UAC_MODE_PLAYBACK,

            INTERNAL_MIC_ENABLE
    };

    /**
     * Filled only by the constructor, before the watch thread starts. Later calls only look
     * entries up.
     */
    private Map<String, PropertyObservable> propertyMap = new HashMap<String, PropertyObservable>();
    /**
     * Sleep time in milliseconds between polls. A change is seen within about 100 ms plus the time
     * taken to read every property.
     */
    private static final int CHECK_INTERVAL = 100;
    /**
     * Starts as true. stop() clears it, and the loop exits after it finishes its current pass.
     */
    private AtomicBoolean running = new AtomicBoolean(true);


    /**
     * Field initializers, including propertyWatchThread, run before this body, so the thread
     * already exists when start() is called. The map is filled first because the thread begins
     * polling immediately.
     */
    public PropertyWatcher() {
        initPropertyMap();
        propertyWatchThread.start();
    }

    private void initPropertyMap() {
        for(String name : watchedProperties) {
            PropertyObservable observable = new PropertyObservable(name);
            propertyMap.put(name, observable);
        }
    }

    /**
     * Attaches the observer to that property's own observable, not to this object. Observers added
     * through the inherited addObserver(Observer) get no property events, since nothing here
     * notifies on this object.
     */
    public synchronized void addObserver(String name, Observer observer) {
        PropertyObservable observable = propertyMap.get(name);
        if(observable != null) {
            observable.addObserver(observer);
        } else {
            log.w("Property: ", name, " is not watched.");
        }
    }

    public synchronized void deleteObserver(String name, Observer observer) {
        PropertyObservable observable = propertyMap.get(name);
        if(observable != null) {
            observable.deleteObserver(observer);
        } else {
            log.w("Property: ", name, " is not watched.");
        }
    }

    /**
     * The flag is cleared before the interrupt, so the woken sleep returns to the loop test and
     * the thread exits. A Thread cannot be started twice, so polling cannot resume after this
     * call.
     */
    public void stop() {
        running.set(false);
        propertyWatchThread.interrupt();
    }

    // Polls every watched property until stop() is called
    private final Thread propertyWatchThread = new Thread() {
        @Override
        public void run() {
            log.d("Watch thread started.");
            while(running.get()) {
                for(PropertyObservable observable : propertyMap.values()) {
                    observable.checkProperty();
                }
                // An interrupt only cuts the sleep short. The running flag alone decides whether
                // another pass follows.
                try {
                    sleep(CHECK_INTERVAL);
                } catch (InterruptedException e) {
                }
            }
            log.d("Watch thread exited.");
        }
    };
}
