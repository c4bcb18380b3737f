/*
 * Shows a floating speaker volume panel when F11 or F12 is pressed and hides it 2.5 seconds after
 * the last key press or seekbar touch. All overlay work runs on a background HandlerThread through
 * CustomHandler: message 0 builds and adds the hidden overlay, 1 shows it and loads the seekbar
 * from PropertyWrapper, and 2 hides it. Dragging the seekbar writes the speaker gain property
 * through SystemProperHelper. Message 0 is queued in onCreate, so the queue's order keeps it ahead
 * of later show and hide messages.
 */
package com.zalmezo.audioconsole.service;

import android.accessibilityservice.AccessibilityService;
import android.annotation.SuppressLint;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.SeekBar;

import com.zalmezo.audioconsole.R;
import com.zalmezo.audioconsole.utils.PropertyWatcher;
import com.zalmezo.audioconsole.utils.PropertyWrapper;
import com.zalmezo.audioconsole.utils.SystemProperHelper;

public class KeyListenerService extends AccessibilityService {
    CustomHandler handler;
    SystemProperHelper systemProperHelper;
    private static WindowManager windowManager;
    private static View speaker_volume_dialog;
    private static WindowManager.LayoutParams layoutParams_dialog;
    private SeekBar seekbar_spk_volume;
    private Looper looper;

    @Override
    public void onCreate() {
        Log.i("TT", "KeyListenerService::onCreate");
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        systemProperHelper = new SystemProperHelper();
        // The looper is kept so onDestroy can stop this thread; the overlay views are built and
        // changed only on it.
        HandlerThread handlerThread = new HandlerThread("MessageDemoThread", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        looper = handlerThread.getLooper();
        handler = new CustomHandler(looper);
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The overlay was added on the handler thread, so it is removed there before the thread
        // quits.
        handler.post(new Runnable() {
            @Override
            public void run() {
                windowManager.removeViewImmediate(speaker_volume_dialog);
            }
        });
        // quitSafely still runs messages that are already due, so the removal posted above runs
        // before the thread ends.
        looper.quitSafely();
    }

    @Override
    protected boolean onKeyEvent(KeyEvent event) {
        Log.i("TT", "onKeyEvent");
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_F11:
            case KeyEvent.KEYCODE_F12:
                Log.i("TT", "KeyListenerService.onKeyEvent");
                // Each press shows the panel and restarts the hide timer: pending hides are
                // removed and a new one is queued 2500 ms out, so repeated presses keep the panel
                // open.
                handler.sendEmptyMessage(1);
                handler.removeMessages(2);
                handler.sendEmptyMessageDelayed(2, 2500);
                break;
            default:
                break;
        }
        // The key is passed on rather than consumed, since the default AccessibilityService
        // implementation returns false.
        return super.onKeyEvent(event);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        Log.i("TT", "KeyListenerService.onAccessibilityEvent");
    }

    @Override
    public void onInterrupt() {
        Log.i("TT", "KeyListenerService.onInterrupt");
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        Log.i("TT", "KeyListenerService.onServiceConnected");

    }

    @SuppressLint("WrongConstant")
    public void initVolumeAdjustDialog() {
        layoutParams_dialog = new WindowManager.LayoutParams();
        layoutParams_dialog.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        layoutParams_dialog.width = 586;
        layoutParams_dialog.height = 330;
        // Touches outside the panel pass to the windows below, and the panel never takes key
        // focus; its size is 586 by 330 pixels.
        layoutParams_dialog.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams_dialog.format = PixelFormat.TRANSLUCENT;
        layoutParams_dialog.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

        speaker_volume_dialog = LayoutInflater.from(this).inflate(R.layout.volume_dialog_layout, null);
        seekbar_spk_volume = speaker_volume_dialog.findViewById(R.id.seekbar_dialog_speaker);
        seekbar_spk_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only user drags write the property; the setProgress from message 1 arrives with
                // b false and is not written back.
                if(b)
                    systemProperHelper.setProp(PropertyWatcher.GAIN_SPEAKER, i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Holding the seekbar cancels the pending hide, and releasing it restarts the 2500
                // ms timer.
                handler.removeMessages(2);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                handler.sendEmptyMessageDelayed(2, 2500);
            }
        });
        windowManager.addView(speaker_volume_dialog, layoutParams_dialog);
        // Hidden until F11 or F12 shows it.
        speaker_volume_dialog.setVisibility(View.GONE);
        speaker_volume_dialog.getRootView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                Log.i("TT", "speaker_volume_dialog----get key event");
                return false;
            }
        });
    }

    public class CustomHandler extends Handler {

        public CustomHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    initVolumeAdjustDialog();
                    break;
                case 1:
                    // Reloads the seekbar from the current property on every press, so gain
                    // changes made elsewhere appear in the panel.
                    if (speaker_volume_dialog.getVisibility() == View.GONE)
                        speaker_volume_dialog.setVisibility(View.VISIBLE);
                    seekbar_spk_volume.setProgress(PropertyWrapper.getSpeakerGain());
                    break;
                case 2:
                    if (speaker_volume_dialog.getVisibility() == View.VISIBLE)
                        speaker_volume_dialog.setVisibility(View.GONE);
                default:
                    break;
            }
        }
    }
}
