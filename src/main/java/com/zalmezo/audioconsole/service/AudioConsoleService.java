/*
 * Runs a background service that keeps the audio console's local state in step with an HTTP audio
 * controller and shows two system overlay windows: a draggable icon and a speaker volume dialog.
 * At startup it queries gain, mute, call, line-in and internal-mic state with Volley, stores the
 * answers in preferences and system properties, and retries failed queries on a timer. Broadcasts,
 * async events and property changes are turned into numbered messages for the bound main
 * activity's handler. All volume dialog view work runs on a dedicated HandlerThread through
 * CustomHandler, and its first queued message builds the dialog. A bound activity gets the
 * instance through ServiceBinder, then supplies its handler, itself and a ResponseCallback; every
 * reply routed through setAudioControlRequest is processed in handleHttpResponse and then
 * forwarded to that callback.
 */
package com.zalmezo.audioconsole.service;

import android.app.ActivityManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zalmezo.audioconsole.AudioConsoleApplication;
import com.zalmezo.audioconsole.MainActivity;
import com.zalmezo.audioconsole.R;
import com.zalmezo.audioconsole.utils.AsyncEvent;
import com.zalmezo.audioconsole.utils.PreferenceUtil;
import com.zalmezo.audioconsole.utils.PreferenceWrapper;
import com.zalmezo.audioconsole.utils.PropertyWatcher;
import com.zalmezo.audioconsole.utils.PropertyWrapper;
import com.zalmezo.audioconsole.utils.RequestWrapper;
import com.zalmezo.audioconsole.utils.SystemProperHelper;
import com.zalmezo.utility.Logger;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Owns two HandlerThreads, a broadcast receiver, an AsyncEvent listener and two overlay views, all
 * created in onCreate and released in onDestroy.
 */
public class AudioConsoleService extends Service {
    Logger log = Logger.get(this);

    /**
     * Receives every forwarded reply or error together with the integer code the request was sent
     * with, so one callback can tell the requests apart.
     */
    public interface ResponseCallback {
        void onHttpResponse(int targetMessage, JSONObject response);
        void onHttpError(int targetMessage, VolleyError error);
    }

    /**
     * Message codes for CustomHandler; each one touches the volume dialog views, which belong to
     * the handler's thread.
     */
    static public final int MSG_INIT_VOLUME_DIALOG = 0;
    static public final int MSG_SHOW_SPEAKER_DIALOG_AND_SET_PROGRESS = 1;
    static public final int MSG_HIDE_SPEAKER_VOLUME_DIALOG = 2;
    static public final int MSG_REFRESH_CHECKBOX_IN_SPEAKER_DIALOG = 3;
    static public final int MSG_SET_PROGRESS = 4;

    ServiceBinder serviceBinder;
    AudioConsoleService audioConsoleService;
    private Context mContext;
    MainActivity.MainHandler mainHandler;
    private MainActivity mainActivity;

    BluetoothAdapter bluetoothAdapter;
    ResponseCallback responseCallback;
    /**
     * The shared listeners report this value as the code; it starts at -1 and no method in this
     * class changes it.
     */
    public int TARGET_MESSAGE_WHAT = -1;

    /**
     * Runs on the "AudioConsoleService-Thread" looper and carries only the 5-second retries of the
     * line-in and internal-mic queries.
     */
    private Handler threadHandler;
    private AsyncEvent asyncEvent;

    public Response.Listener<JSONObject> jsonObjectListener;
    public Response.ErrorListener errorListener;
    /**
     * Delay in milliseconds before a failed gain query is sent again on handler.
     */
    private static final int REQUEST_RETRY_INTERVAL = 1000;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private View floatingView;
    DisplayMetrics dm;

    /**
     * Count resends of the sample-rate and HFP-enable requests whose reply code is nonzero;
     * handleHttpResponse stops at 5 and resets them to 0.
     */
    private int repeat_bt_sample_rate = 0;
    private int repeat_bt_enable = 0;

    /**
     * Touch point inside the icon recorded at ACTION_DOWN and subtracted while dragging, so the
     * icon does not jump to put its corner under the finger.
     */
    private int startY = 0;
    private int startX = 0;
    /**
     * Subtracted from the raw screen position while dragging; for example, raw x 1000 with startX
     * 20 gives a window x of 1000 - 20 - 825 = 155.
     */
    public int floating_view_offset_X = 825;
    public int floating_view_offset_Y = 485;

    private SeekBar seekbar_spk_volume;
    private CheckBox checkbox_dialog_speaker;
    CompoundButton.OnCheckedChangeListener checkbox_volume_checkedChangeListener;
    private SeekBar.OnSeekBarChangeListener seekbarChangedListener;

    private View speaker_volume_dialog;
    /**
     * Gain saved when the mute checkbox is ticked and written back when it is unticked; it starts
     * at 0, so unticking before any tick writes 0.
     */
    private int temp_gain_speaker = 0;
    private SystemProperHelper systemProperHelper;

    /**
     * Set and cleared by the dream broadcasts; when true, showing the volume dialog first injects
     * a tap.
     */
    private boolean isDreaming = false;
    public CustomHandler handler;

    /**
     * Started in onCreate and quit in onDestroy; its looper backs threadHandler.
     */
    private HandlerThread thread = new HandlerThread("AudioConsoleService-Thread");
    private MyBroadcastReceiver mBroadcastReceiver;

    @Override
    public void onCreate() {
        log.d("onCreate");
        log.i("Service creating.");

        // The thread must be started first because getLooper returns null for a thread that is not
        // alive.
        thread.start();
        threadHandler = new Handler(thread.getLooper());

        audioConsoleService = this;
        mContext = getApplicationContext();
        serviceBinder = new ServiceBinder();
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // errorListener is attached to every request made by setAudioControlRequest, so its errors
        // reach the callback with TARGET_MESSAGE_WHAT.
        jsonObjectListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (responseCallback != null) {
                    responseCallback.onHttpResponse(TARGET_MESSAGE_WHAT, response);
                }
            }
        };
        errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (responseCallback != null) {
                    responseCallback.onHttpError(TARGET_MESSAGE_WHAT, error);
                }
            }
        };

        systemProperHelper = new SystemProperHelper();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Display metrics are cached here and refreshed on configuration changes; the dialog
        // position and the injected tap both read them.
        dm = getResources().getDisplayMetrics();
        Log.i("Test", "density=" + dm.densityDpi + "  widthPixels=" + dm.widthPixels + "   heightPixels=" + dm.heightPixels);

        // Sends the startup queries; their replies arrive later and update preferences without
        // blocking onCreate.
        initData();

        // A second looper at background priority on which CustomHandler creates, shows, hides and
        // updates the volume dialog.
        HandlerThread messageThread = new HandlerThread("MessageDemoThread", Process.THREAD_PRIORITY_BACKGROUND);
        messageThread.start();
        Looper looper = messageThread.getLooper();
        handler = new CustomHandler(looper);
        // Queued first, so the dialog and its listeners exist before any show, hide or progress
        // message is handled; the looper processes messages in order.
        handler.sendEmptyMessage(MSG_INIT_VOLUME_DIALOG);
        propertiesChangedListener = new PropertiesChangedListener();
        initReceiver();
        showConvenienceIcon();
        initAsyncEvent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown mirrors onCreate: stop events, unregister the receiver, remove the icon, then
        // remove the dialog on its own thread.
        asyncEvent.stop();
        unregisterReceiver(mBroadcastReceiver);
        windowManager.removeView(floatingView);
        // The volume dialog was added on the handler thread, so it is removed there, before that
        // thread quits.
        handler.post(new Runnable() {
            @Override
            public void run() {
                windowManager.removeViewImmediate(speaker_volume_dialog);
            }
        });
        // quitSafely still runs the messages already due, including the removal runnable queued
        // just above, then stops the loop and drops later delayed messages such as a pending hide.
        handler.getLooper().quitSafely();
        thread.quitSafely();
    }

    /**
     * AsyncEvent delivers pushed controller events to asyncEventCallback until it is stopped in
     * onDestroy.
     */
    private void initAsyncEvent() {
        asyncEvent = new AsyncEvent();
        asyncEvent.setOnEventCallback(asyncEventCallback);
        asyncEvent.start();
    }

    /**
     * Looks only at the "e" field: "established_call" and "cleared_call" set the calling flag and
     * send message 45 or 46 to the main handler; other events and objects without "e" are ignored.
     */
    private final AsyncEvent.OnEventReceived asyncEventCallback = new AsyncEvent.OnEventReceived() {
        @Override
        public void onEvent(JSONObject response) {
            log.d("onEvent");
            try {
                if (response.has("e")) {
                    String event = response.getString("e");
                    switch (event) {
                        case "established_call":
                            PreferenceWrapper.setCalling(true);
                            if (mainHandler != null) {
                                mainHandler.sendEmptyMessage(45);
                            }
                            break;
                        case "cleared_call":
                            PreferenceWrapper.setCalling(false);
                            if (mainHandler != null) {
                                mainHandler.sendEmptyMessage(46);
                            }
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(VolleyError error) {
            // Event errors are only logged; nothing here restarts the event stream.
            log.e(error);
        }
    };

    // Float Voice Window
    private void showConvenienceIcon() {
        if (floatingView == null) {
            initFloatingView();
        }
    }

    /**
     * Builds the icon overlay window; when an icon already exists it is removed first, so calling
     * this again on a configuration change replaces the window instead of adding a second one.
     */
    private void initFloatingView() {
        log.d("initFloatingView");
        if (floatingView != null) {
            windowManager.removeView(floatingView);
        }

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // Not focusable and not touch-modal, so the icon takes only touches that land on it and
        // never steals key focus from the app underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.format = PixelFormat.TRANSLUCENT;

        // Starts at x 900 and y 0; with a headset connected it starts higher, at y -200.
        layoutParams.x = 900;
        layoutParams.y = 0;

        if (PropertyWrapper.isHeadsetConnected()) {
            layoutParams.y = -200;
        }

        floatingView = LayoutInflater.from(this).inflate(R.layout.floating_view, null);

        floatingView.setOnTouchListener(onTouchListener);

        windowManager.addView(floatingView, layoutParams);
    }

    /**
     * Builds "<package>.MainActivity" and compares it to the class name of the top activity in the
     * most recent running task; with no task or no top activity the name stays empty and the
     * result is false.
     */
    private boolean isMainActivityOnTop() {
        String mainActivity = MessageFormat.format("{0}.{1}", mContext.getPackageName(), MainActivity.class.getSimpleName());
        ActivityManager activityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> listActivities = activityManager.getRunningTasks(1);
        String topActivity = "";

        if (listActivities != null && !listActivities.isEmpty()) {
            ActivityManager.RunningTaskInfo topTask = listActivities.get(0);
            ComponentName info = topTask.topActivity;
            if (info != null) {
                topActivity = info.getClassName();
            }
        }

        return mainActivity.equals(topActivity);
    }

    /**
     * Treats a down-up pair shorter than threshold milliseconds as a tap and moves the window on
     * every ACTION_MOVE, so a quick drag that ends within 200 ms also counts as a tap.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        final float threshold = 200;
        long downTime;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Raw coordinates are screen-based, while the ACTION_DOWN values are relative to the
            // view, and the two are combined while dragging.
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startX = (int) event.getX();
                    startY = (int) event.getY();
                    downTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int newX = x - startX - floating_view_offset_X;
                    int newY = y - startY - floating_view_offset_Y;
                    updateFloatingViewLayout(newX, newY);
                    break;
                case MotionEvent.ACTION_UP:
                    if (System.currentTimeMillis() - downTime < threshold) {
                        log.d("onClick", ", floatingView");

                        // Both values are evaluated before the test, so isMainActivityOnTop
                        // queries the activity manager on every tap.
                        boolean mainActivityLive = mainActivity != null;
                        boolean mainActivityOnTop = isMainActivityOnTop();

                        // A tap sends the main activity to the back when it is both known and on
                        // top, and otherwise starts it.
                        if (mainActivityLive & mainActivityOnTop) {
                            mainActivity.moveTaskToBack(false);
                        } else {
                            Intent mainIntent = new Intent(mContext, MainActivity.class);
                            mContext.startActivity(mainIntent);
                        }
                    }
                    break;
            }
            // Returning false leaves the event unconsumed for the view's own handling.
            return false;
        }
    };

    /**
     * Moves the icon window; layoutParams must already have been created by initFloatingView.
     */
    public void updateFloatingViewLayout(int x, int y) {
        layoutParams.x = x;
        layoutParams.y = y;
        windowManager.updateViewLayout(floatingView, layoutParams);
    }

    public PropertiesChangedListener propertiesChangedListener;


    /**
     * Reacts to two watched properties: a new maximum speaker volume resizes the seek bar, and an
     * internal-mic mute change sends message 21 to the main handler.
     */
    public class PropertiesChangedListener implements SystemProperHelper.PropertiesChangeCallback {

        PropertiesChangedListener() {
        }

        @Override
        public void onPropertiesChanged(String key, String value) {
            log.d("onPropertiesChanged", ", key: ", key, ", value: ", value);
            switch (key) {
                case PropertyWatcher.GAIN_SPEAKER_MAX_VOLUME:
                    // The value must be a decimal integer for parseInt; an empty value or a
                    // missing seek bar leaves the maximum unchanged.
                    if (seekbar_spk_volume != null && !TextUtils.isEmpty(value)) {
                        seekbar_spk_volume.setMax(Integer.parseInt(value));
                    }
                    break;
                case PropertyWatcher.INTERNAL_MIC_MUTE:
                    if (mainHandler != null) {
                        mainHandler.sendEmptyMessage(21);
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Registers one receiver for screen, dream, configuration, Bluetooth, volume and the custom
     * show-dialog action; MyBroadcastReceiver handles only some of these.
     */
    private void initReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        intentFilter.addAction(Intent.ACTION_DREAMING_STARTED);
        intentFilter.addAction(Intent.ACTION_DREAMING_STOPPED);
        intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);

        intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

        mBroadcastReceiver = new MyBroadcastReceiver();

        intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");

        intentFilter.addAction("com.zalmezo.audioconsole.SHOW_VOLUME_DIALOG");

        registerReceiver(mBroadcastReceiver, intentFilter);

    }

    /**
     * Sets the speaker mute property from the headset state, fetches input and output gains and
     * the call status, and on first start also fetches line-in and internal-mic status.
     */
    private void initData() {
        log.i("initData");
        if (PropertyWrapper.isHeadsetConnected()) {
            systemProperHelper.setProp(PropertyWatcher.MUTE_SPEAKER,
                    "on");
        } else {
            systemProperHelper.setProp(PropertyWatcher.MUTE_SPEAKER,
                    "off");
        }

        initAudioInGainMute();
        initAudioOutGainMute();

        RequestWrapper.get(RequestWrapper.CALL_STATUS, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A call status code of 1 clears the calling flag, 0 sets it, and any other
                    // code leaves it as it was.
                    int code = response.getInt("code");
                    if (code == 1) {
                        PreferenceWrapper.setCalling(false);
                    } else if (code == 0) {
                        PreferenceWrapper.setCalling(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, null);

        // The first-start flag is cleared right after the two queries are sent, not when they
        // succeed; their own retries keep running until they do.
        if (PreferenceWrapper.isFirstStart()) {
            initLineInStatus();
            initInternalMicStatus();
            PreferenceWrapper.setFirstStart(false);
        }
    }

    /**
     * Fetches the input gains; on success the entries are stored and the reply is forwarded with
     * code 31, and on failure the query is resent every REQUEST_RETRY_INTERVAL ms with no limit.
     */
    private void initAudioInGainMute() {
        log.d("initAudioInGainMute");

        RequestWrapper.get(RequestWrapper.AUDIO_GET_GAIN_IN, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                parseAudioGainMuteResponse(response);
                if (responseCallback != null) {
                    responseCallback.onHttpResponse(31, response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                log.w("Could not get audio in status. Retrying...");
                // Retry
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initAudioInGainMute();
                    }
                }, REQUEST_RETRY_INTERVAL);
            }
        });
    }

    /**
     * Same as initAudioInGainMute for the output gains, sharing code 31 and the same unlimited
     * 1-second retry.
     */
    private void initAudioOutGainMute() {
        log.d("initAudioOutGainMute");
        RequestWrapper.get(RequestWrapper.AUDIO_GET_GAIN_OUT, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                parseAudioGainMuteResponse(response);
                if (responseCallback != null) {
                    responseCallback.onHttpResponse(31, response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                log.w("Could not get audio out status. Retrying...");
                // Retry
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initAudioOutGainMute();
                    }
                }, REQUEST_RETRY_INTERVAL);
            }
        });
    }

    /**
     * Walks the "v" array and stores gain and mute per known id; entries without both "id" and
     * "gain" are skipped, and unknown ids are ignored.
     */
    public void parseAudioGainMuteResponse(JSONObject response) {
        log.d("parseAudioGainMuteResponse");
        try {
            JSONArray arrayAudioControl = (JSONArray) response.get("v");
            for (int j = 0; j < arrayAudioControl.length(); j++) {
                // A JSONException on any entry, such as a missing "mute", jumps to the catch and
                // leaves every later entry unsaved.
                JSONObject temp_object = (JSONObject) arrayAudioControl.get(j);
                if (temp_object.has("id") && temp_object.has("gain")) {
                    String id = temp_object.getString("id");
                    log.d("id: ", id);
                    // For example, {"id":"UAC-IN","gain":5,"mute":true} stores GAIN_UAC_IN 5 and
                    // MUTE_UAC_IN true.
                    if ("UAC-IN".equals(id)) {
                        PreferenceUtil.commitInt(PreferenceWrapper.GAIN_UAC_IN, temp_object.getInt("gain"));
                    }
                    if ("UAC-IN".equals(id)) {
                        PreferenceUtil.commitBoolean(PreferenceWrapper.MUTE_UAC_IN, temp_object.getBoolean("mute"));
                    }
                    if ("UAC-OUT".equals(id)) {
                        PreferenceUtil.commitInt(PreferenceWrapper.GAIN_UAC_OUT, temp_object.getInt("gain"));
                    }
                    if ("UAC-OUT".equals(id)) {
                        PreferenceUtil.commitBoolean(PreferenceWrapper.MUTE_UAC_OUT, temp_object.getBoolean("mute"));
                    }
                    if ("BT-IN".equals(id)) {
                        PreferenceUtil.commitInt(PreferenceWrapper.GAIN_BT_IN, temp_object.getInt("gain"));
                        PreferenceUtil.commitBoolean(PreferenceWrapper.MUTE_BT_IN, temp_object.getBoolean("mute"));
                    } else if ("BT-OUT-L".equals(id)) {
                        PreferenceUtil.commitInt(PreferenceWrapper.GAIN_BT_OUT, temp_object.getInt("gain"));
                        PreferenceUtil.commitBoolean(PreferenceWrapper.MUTE_BT_OUT, temp_object.getBoolean("mute"));
                    } else if ("PHONE-IN".equals(id)) {
                        PreferenceUtil.commitInt(PreferenceWrapper.GAIN_PHONE_IN, temp_object.getInt("gain"));
                        PreferenceUtil.commitBoolean(PreferenceWrapper.MUTE_PHONE_IN, temp_object.getBoolean("mute"));
                    } else if ("PHONE-OUT".equals(id)) {
                        PreferenceUtil.commitInt(PreferenceWrapper.GAIN_PHONE_OUT, temp_object.getInt("gain"));
                        PreferenceUtil.commitBoolean(PreferenceWrapper.MUTE_PHONE_OUT, temp_object.getBoolean("mute"));
                    } else if ("MIC-0".equals(id)) { // Internal Mic
                        PreferenceUtil.commitBoolean(PreferenceWrapper.MUTE_MIC_0, temp_object.getBoolean("mute"));
                    } else if (id.equals("FAR-MIX")) {
                        PreferenceWrapper.setVoipInGain(temp_object.getInt("gain"));
                        PreferenceWrapper.setVoipInMute(temp_object.getBoolean("mute"));
                    } else if (id.equals("TO-FAR-1")) {
                        PreferenceWrapper.setVoipOutGain(temp_object.getInt("gain"));
                        PreferenceWrapper.setVoipOutMute(temp_object.getBoolean("mute"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Fetches line-in settings, mirrors them into preferences and system properties, then sends
     * message 43; failures retry every 5 s on threadHandler with no limit.
     */
    public void initLineInStatus() {
        log.d("initLineInStatus");
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                RequestWrapper.PHONE_IN_TYPE, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject jsonObject = response.getJSONObject("v");

                            boolean enableAEC = jsonObject.getBoolean("enable-aec");
                            boolean enableLoopback = jsonObject.getBoolean("enable-loopback");
                            int lineInType = jsonObject.getInt("input-type");

                            log.i("line in status", ", enable AEC: ", enableAEC, ", enable loopback: ", enableLoopback, ", type: ", lineInType);
                            PreferenceWrapper.setAecEnable(enableAEC);
                            PreferenceWrapper.setLoopbackEnable(enableLoopback);
                            PreferenceWrapper.setLineInType(lineInType);

                            PropertyWrapper.setLineInAecEnable(enableAEC);
                            PropertyWrapper.setLoopbackEnable(enableLoopback);
                            PropertyWrapper.setLineInType(lineInType);

                            if (mainHandler != null) {
                                mainHandler.sendEmptyMessage(43);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                log.w("Could not get line-in status. Retrying...");
                // Retry
                final int RETRY_DELAY = 5000;
                threadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initLineInStatus();
                    }
                }, RETRY_DELAY);
            }
        });

        AudioConsoleApplication.getInstance().getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Posts with no body to read the internal-mic state; the preference stores "disabled", while
     * the property stores the inverse, "enabled", before message 44 is sent.
     */
    public void initInternalMicStatus() {
        log.d("initInternalMicStatus");
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                RequestWrapper.INTERNAL_MIC, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        log.d(response);
                        try {
                            JSONObject jsonObject = response.getJSONObject("v");
                            boolean isInnerMicDisable = jsonObject.getBoolean("disable-inner-mic");
                            log.i("inner mic status, disable: ", isInnerMicDisable);
                            PreferenceWrapper.setInternalMicDisable(isInnerMicDisable);
                            PropertyWrapper.setInternalMicEnable(!isInnerMicDisable);
                            if (null != mainHandler) {
                                mainHandler.sendEmptyMessage(44);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                log.w("Could not get internal mic status. Retrying...");
                // Retry
                final int RETRY_DELAY = 5000;
                threadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initInternalMicStatus();
                    }
                }, RETRY_DELAY);
            }
        }
        );
        AudioConsoleApplication.getInstance().getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Bound clients get the binder and through it this service instance.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return serviceBinder;
    }

    /**
     * Every use of mainHandler checks for null, so notifications are simply dropped until an
     * activity sets it.
     */
    public void setMainHandler(MainActivity.MainHandler mainHandler) {
        this.mainHandler = mainHandler;
    }

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * Maps each action to a small command number first, then acts on the number; actions with no
     * case keep -1 and do nothing.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (null == action) {
                return;
            }

            log.d("onReceive", ", action: ", action, ", intent: ", intent);
            int cmd = -1;
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    cmd = 0;
                    break;
                case "com.zalmezo.audioconsole.SHOW_VOLUME_DIALOG":
                    cmd = 1;
                    break;
                case Intent.ACTION_DREAMING_STARTED:
                    cmd = 2;
                    break;
                case Intent.ACTION_DREAMING_STOPPED:
                    cmd = 3;
                    break;
                case Intent.ACTION_CONFIGURATION_CHANGED:
                    cmd = 4;
                    break;
                case BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED:
                    cmd = 5;
                    break;
                case "android.media.VOLUME_CHANGED_ACTION":
                    cmd = 6;
                    break;

            }

            switch (cmd) {
                case 0:
                    // Only fully on (message 11) and fully off (message 10) are reported; turning
                    // on and turning off are ignored.
                    int bl_state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    if (bl_state == BluetoothAdapter.STATE_ON) {
                        log.i("Bluetooth on.");
                        if (mainHandler != null) {
                            mainHandler.sendEmptyMessage(11);
                        }
                    } else if (bl_state == BluetoothAdapter.STATE_OFF) {
                        log.i("Bluetooth off.");
                        if (mainHandler != null) {
                            mainHandler.sendEmptyMessage(10);
                        }
                    }
                    break;

                case 1:
                    showVolumeAdjustDialog();
                    break;

                case 2:
                    isDreaming = true;
                    break;

                case 3:
                    isDreaming = false;
                    break;

                case 4:
                    // Reloads the metrics and rebuilds the icon for the new configuration; the
                    // volume dialog keeps the position computed when it was created.
                    dm = getResources().getDisplayMetrics();
                    initFloatingView();
                    break;

                case 5:
                    // Only connected (message 7) and disconnected (message 8) are reported;
                    // connecting and disconnecting are ignored.
                    int connectionState = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.STATE_DISCONNECTED);
                    switch (connectionState) {
                        case BluetoothAdapter.STATE_CONNECTED:
                            if (mainHandler != null) {
                                mainHandler.sendEmptyMessage(7);
                            }
                            break;
                        case BluetoothAdapter.STATE_DISCONNECTED:
                            if (mainHandler != null) {
                                mainHandler.sendEmptyMessage(8);
                            }
                            break;
                    }
                    break;

                case 6:
                    // Refreshes the bar on the dialog's own thread instead of touching its views
                    // from the receiver.
                    handler.sendEmptyMessage(MSG_SET_PROGRESS);
                    break;
            }

        }
    }

    /**
     * All volume dialog views are created on this handler's looper, so every change to them must
     * arrive here as a message; touching them from another thread would throw.
     */
    public class CustomHandler extends Handler {
        public CustomHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INIT_VOLUME_DIALOG:
                    initListener();
                    initVolumeAdjustDialog();
                    break;

                case MSG_SHOW_SPEAKER_DIALOG_AND_SET_PROGRESS:
                    // Shows the dialog, loads the current speaker gain into the bar, and asks that
                    // the screen stay on while its window is attached.
                    if (speaker_volume_dialog.getVisibility() == View.GONE) {
                        speaker_volume_dialog.setVisibility(View.VISIBLE);
                    }
                    seekbar_spk_volume.setProgress(PropertyWrapper.getSpeakerGain());
                    seekbar_spk_volume.getRootView().getRootView().setKeepScreenOn(true);
                    break;

                case MSG_HIDE_SPEAKER_VOLUME_DIALOG:
                    if (speaker_volume_dialog.getVisibility() == View.VISIBLE) {
                        speaker_volume_dialog.setVisibility(View.GONE);
                    }
                    break;

                case MSG_REFRESH_CHECKBOX_IN_SPEAKER_DIALOG:
                    // Detach the listener before syncing the box with the bar (checked at 0).
                    // Otherwise setChecked would fire it, write to the volume property and restart
                    // the show/hide cycle.
                    checkbox_dialog_speaker.setOnCheckedChangeListener(null);
                    checkbox_dialog_speaker.setChecked(seekbar_spk_volume.getProgress() == 0);
                    checkbox_dialog_speaker.setOnCheckedChangeListener(checkbox_volume_checkedChangeListener);
                    break;

                case MSG_SET_PROGRESS:
                    // External volume changes update the bar only while the dialog is visible; 8
                    // is the fallback passed to getProp.
                    if (speaker_volume_dialog.getVisibility() == View.VISIBLE) {
                        seekbar_spk_volume.setProgress(systemProperHelper.getProp(
                                PropertyWatcher.GAIN_SPEAKER, 8));
                    }
                    break;
            }
        }
    }

    /**
     * Builds the dialog window once; on a screen 800 px tall it is placed at x 36 and y -400, and
     * on any other height it is centered at the top.
     */
    public void initVolumeAdjustDialog() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        layoutParams.width = Math.round(getResources().getDimension(R.dimen.width_speaker_volume_dialog));

        layoutParams.height = Math.round(getResources().getDimension(R.dimen.height_speaker_volume_dialog));

        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.format = PixelFormat.TRANSLUCENT;

        if (dm.heightPixels == 800) {
            layoutParams.x = 36;
            layoutParams.y = -(dm.heightPixels / 2);
        } else {
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        }

        // The bar's maximum comes from the max-volume property, with 10 as the fallback passed to
        // getProp.
        speaker_volume_dialog = LayoutInflater.from(this).inflate(R.layout.volume_dialog_layout, null);
        seekbar_spk_volume = speaker_volume_dialog.findViewById(R.id.seekbar_dialog_speaker);
        int maxSpeaker = systemProperHelper.getProp(PropertyWatcher.GAIN_SPEAKER_MAX_VOLUME,
                10);
        seekbar_spk_volume.setMax(maxSpeaker);
        // Both listener fields are attached here, so initListener must already have run;
        // MSG_INIT_VOLUME_DIALOG calls it first.
        seekbar_spk_volume.setOnSeekBarChangeListener(seekbarChangedListener);

        checkbox_dialog_speaker = speaker_volume_dialog.findViewById(R.id.checkbox_dialog_speaker);
        checkbox_dialog_speaker.setOnCheckedChangeListener(checkbox_volume_checkedChangeListener);

        // The window is added once and then hidden, so later shows and hides only toggle
        // visibility without adding or removing windows.
        windowManager.addView(speaker_volume_dialog, layoutParams);
        speaker_volume_dialog.setVisibility(View.GONE);
    }

    /**
     * Each call shows the dialog and pushes the auto-hide 3 s into the future by canceling any
     * pending hide, so repeated volume presses keep it open.
     */
    private void showVolumeAdjustDialog() {
        log.d("showVolumeAdjustDialog");
        if (isDreaming) {
            inputTapEvent();
        }
        handler.sendEmptyMessage(MSG_SHOW_SPEAKER_DIALOG_AND_SET_PROGRESS);
        handler.removeMessages(MSG_HIDE_SPEAKER_VOLUME_DIALOG);
        handler.sendEmptyMessageDelayed(MSG_HIDE_SPEAKER_VOLUME_DIALOG, 3000);
    }

    /**
     * Runs the shell "input" command to tap near the bottom-right corner, for example at 1270, 790
     * on a 1280 x 800 screen, to end a dream before the dialog appears.
     */
    private void inputTapEvent() {
        try {
            Runtime.getRuntime().exec("input touchscreen tap " + (dm.widthPixels - 10) + " " +
                    (dm.heightPixels - 10));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the two dialog listeners; they change the speaker gain property and reschedule the
     * auto-hide.
     */
    private void initListener() {
        checkbox_volume_checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking saves the current gain and sets it to 0; unticking restores the saved
                // gain.
                if (isChecked) {
                    temp_gain_speaker = PropertyWrapper.getSpeakerGain();
                    systemProperHelper.setProp(PropertyWatcher.GAIN_SPEAKER, 0);
                } else {
                    systemProperHelper.setProp(PropertyWatcher.GAIN_SPEAKER, temp_gain_speaker);
                }
                handler.sendEmptyMessage(MSG_SHOW_SPEAKER_DIALOG_AND_SET_PROGRESS);
                handler.removeMessages(MSG_HIDE_SPEAKER_VOLUME_DIALOG);
                handler.sendEmptyMessageDelayed(MSG_HIDE_SPEAKER_VOLUME_DIALOG, 3000);
            }
        };

        seekbarChangedListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user moves write the property; programmatic setProgress calls from the show
                // and refresh messages do not, so reading the gain does not write it back.
                if (fromUser) {
                    systemProperHelper.setProp(PropertyWatcher.GAIN_SPEAKER, progress);
                }
                // The checkbox is synced with its listener detached, so a progress change does not
                // also run the mute and restore logic.
                checkbox_dialog_speaker.setOnCheckedChangeListener(null);
                if (progress == 0) {
                    checkbox_dialog_speaker.setChecked(true);
                } else {
                    checkbox_dialog_speaker.setChecked(false);
                }
                checkbox_dialog_speaker.setOnCheckedChangeListener(checkbox_volume_checkedChangeListener);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Cancels the pending hide so the dialog stays open while the thumb is held.
                handler.removeMessages(MSG_HIDE_SPEAKER_VOLUME_DIALOG);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // After the drag ends, the checkbox is synced once more and a new 3-second hide is
                // queued.
                handler.sendEmptyMessage(MSG_REFRESH_CHECKBOX_IN_SPEAKER_DIALOG);
                handler.sendEmptyMessageDelayed(MSG_HIDE_SPEAKER_VOLUME_DIALOG, 3000);
            }
        };
    }

    /**
     * True routes PHONE-IN and PHONE-OUT with codes 15 and 14, false routes BT-IN and BT-OUT-R
     * with codes 13 and 12; the replies to 12, 13 and 15 have side effects in handleHttpResponse.
     */
    public void switchBtBetweenPhone(boolean isConnectedAndDialed) {
        JSONObject deviceJsonIn = new JSONObject();
        JSONObject deviceJsonOut = new JSONObject();
        try {
            if (isConnectedAndDialed) {
                deviceJsonIn.put("id", "PHONE-IN");
                deviceJsonOut.put("id", "PHONE-OUT");
            } else {
                deviceJsonIn.put("id", "BT-IN");
                deviceJsonOut.put("id", "BT-OUT-R");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (isConnectedAndDialed) {
            setAudioControlRequest(15, RequestWrapper.AUDIO_GET_GAIN_IN, deviceJsonIn);
            setAudioControlRequest(14, RequestWrapper.AUDIO_GET_GAIN_OUT, deviceJsonOut);
        } else {
            setAudioControlRequest(13, RequestWrapper.AUDIO_GET_GAIN_IN, deviceJsonIn);
            setAudioControlRequest(12, RequestWrapper.AUDIO_GET_GAIN_OUT, deviceJsonOut);
        }
    }

    /**
     * Posts the sampling-rate property, with 8000 as the fallback, under code 26; the reply drives
     * the resend-or-enable step in handleHttpResponse.
     */
    public void setBluetoothSampleRate() {
        JSONObject bt_obj = new JSONObject();
        try {
            bt_obj.put("sample", systemProperHelper.getProp(PropertyWatcher.BT_SAMPLING_RATE,
                    8000));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setAudioControlRequest(26, RequestWrapper.AUDIO_BT_HFP, bt_obj);
    }

    /**
     * Posts the HFP enable flag under code 27; a nonzero reply code makes handleHttpResponse
     * resend it using the BT_HFP_ENABLE property.
     */
    public void enableBluetoothHFP(boolean enable) {
        JSONObject bt_obj = new JSONObject();
        try {
            bt_obj.put("enable", enable);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setAudioControlRequest(27, RequestWrapper.AUDIO_BT_HFP, bt_obj);
    }

    /**
     * Holds one callback at a time; a later call replaces it, and null stops forwarding.
     */
    public void setCallback(ResponseCallback activity) {
        responseCallback = activity;
    }

    /**
     * POSTs the JSON body and passes the reply to handleHttpResponse with this request's code;
     * errors go to the shared errorListener.
     */
    public void setAudioControlRequest(final int targetMessage, String url, JSONObject json) {
        log.d("setAudioControlRequest");
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                url, json, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                handleHttpResponse(targetMessage, response);
            }
        }, errorListener);

        AudioConsoleApplication.getInstance().getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Applies the side effects for each known code, then forwards every reply to responseCallback,
     * including replies with unknown codes.
     */
    private void handleHttpResponse(final int targetMessage, JSONObject response) {
        log.d("handleHttpResponse", ", response: ", response);
        boolean mute;
        int gain;
        switch (targetMessage) {
            case 12:
                // When parsing fails, the defaults false and 0 are still committed as the
                // Bluetooth output state.
                mute = false;
                gain = 0;
                try {
                    mute = response.getJSONObject("v").getBoolean("mute");
                    gain = response.getJSONObject("v").getInt("gain");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                PreferenceUtil.commitBoolean(PreferenceWrapper.MUTE_BT_OUT, mute);
                PreferenceUtil.commitInt(PreferenceWrapper.GAIN_BT_OUT, gain);
                break;

            case 13:
                mute = false;
                gain = 0;
                try {
                    mute = response.getJSONObject("v").getBoolean("mute");
                    gain = response.getJSONObject("v").getInt("gain");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                PreferenceUtil.commitBoolean(PreferenceWrapper.MUTE_BT_IN, mute);
                PreferenceUtil.commitInt(PreferenceWrapper.GAIN_BT_IN, gain);
                break;

            case 26:
                int bt_hfp_result;
                try {
                    bt_hfp_result = response.getInt("code");
                    // A nonzero code resends while the counter is 0 to 4; the sixth failure, like
                    // a success, resets it and enables HFP.
                    if (bt_hfp_result != 0 && repeat_bt_sample_rate < 5) {
                        setBluetoothSampleRate();
                        repeat_bt_sample_rate++;
                    } else {
                        repeat_bt_sample_rate = 0;
                        enableBluetoothHFP(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case 27:
                int bt_hfp_enable_result;
                try {
                    bt_hfp_enable_result = response.getInt("code");
                    // Resends at most five times with the property value (fallback false) and then
                    // resets the counter without further action.
                    if (bt_hfp_enable_result != 0 && repeat_bt_enable < 5) {
                        enableBluetoothHFP(systemProperHelper.getProp(PropertyWatcher.BT_HFP_ENABLE,
                                false));
                        repeat_bt_enable++;
                    } else {
                        repeat_bt_enable = 0;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case 21: // Internal Mic
                // A reply without "v.mute" stores false as the mic mute flag.
                boolean isMuteForMic =false;
                try {
                    isMuteForMic =response.getJSONObject("v").getBoolean("mute");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                PreferenceUtil.commitBoolean(PreferenceWrapper.MUTE_MIC_0, isMuteForMic);
                break;

            case 15:
                // The line-in check runs only when the main activity is not in front.
                if (!isMainActivityOnTop()) {
                    try {
                        boolean isMuteForLineIn = response.getJSONObject("v").getBoolean("mute");
                        boolean isLineInConnected = PropertyWrapper.isLineinConnected();

                        // Switches when the mute flag equals the connection state: connected and
                        // muted routes to the phone, disconnected and unmuted routes to Bluetooth,
                        // and any other combination changes nothing.
                        if (isMuteForLineIn == isLineInConnected) {
                            switchBtBetweenPhone(isLineInConnected);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            default:
                break;
        }

        if (responseCallback != null) {
            responseCallback.onHttpResponse(targetMessage, response);
        }
    }


    /**
     * Lets a client in the same process call the service directly after binding.
     */
    public class ServiceBinder extends Binder {
        public AudioConsoleService getService() {
            return AudioConsoleService.this;
        }
    }
}
