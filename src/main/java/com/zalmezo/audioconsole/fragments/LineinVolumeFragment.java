/*
 * Shows two line-in gain sliders, phone in and phone out, and keeps them, the stored preferences
 * and the audio service in step. The panel is visible and enabled only while line-in is connected,
 * and it rechecks this whenever the property watcher reports a line-in connection change. On each
 * slider, a touch listener and a change listener share the last-gain snapshot and the wanna_change
 * flag to tell a drag from a tap. A drag sends gain requests, and a tap on or near the thumb
 * toggles mute. Every gain change goes through setInGain or setOutGain, which move the slider,
 * persist the value, send a request that also unmutes, and show the enabled thumb.
 */
package com.zalmezo.audioconsole.fragments;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;

import com.zalmezo.audioconsole.R;
import com.zalmezo.audioconsole.databinding.FragmentPhoneVolumePanelBinding;
import com.zalmezo.audioconsole.utils.PreferenceUtil;
import com.zalmezo.audioconsole.utils.PreferenceWrapper;
import com.zalmezo.audioconsole.utils.PropertyObservable;
import com.zalmezo.audioconsole.utils.PropertyWatcher;
import com.zalmezo.audioconsole.utils.PropertyWrapper;
import com.zalmezo.audioconsole.utils.RequestWrapper;
import com.zalmezo.utility.Logger;

import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields such as audioConsoleService, propertyWatcher, enabled, context, activity and the GAIN_
 * steps are inherited, since none is declared here.
 */
public class LineinVolumeFragment extends GeneralAudioManageFragment {
    Logger log = Logger.get(this);

    private FragmentPhoneVolumePanelBinding binding;

    /**
     * Inclusive bounds checked only by the plus and minus buttons; drags and taps are not checked
     * against them here.
     */
    public static final int MAX_GAIN = 15;
    public static final int MIN_GAIN = 0;

    /**
     * Progress snapshot taken when a touch begins; a later move compares against it to tell
     * whether the gain really changed.
     */
    private int last_gain_phone_in = 0;
    /**
     * Stays true while the current touch has not changed the gain, so ending the touch counts as a
     * mute toggle rather than a gain change.
     */
    private boolean wanna_change_phone_in_checked_state = true;

    private int last_gain_phone_out = 0;
    private boolean wanna_change_phone_out_checked_state = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned root to the
        // container itself.
        binding = FragmentPhoneVolumePanelBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Listeners are wired before enable or disable runs, so the initial state applies to fully
        // set-up views.
        initCallback();

        propertyWatcher.addObserver(PropertyWatcher.CONNECT_STATE_LINEIN, this);

        // The initial visibility comes from the current connection state instead of waiting for a
        // watcher notification.
        if (PropertyWrapper.isLineinConnected()) {
            binding.getRoot().setVisibility(View.VISIBLE);
            enable();
        } else {
            binding.getRoot().setVisibility(View.GONE);
            disable();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Removes the observer added in onViewCreated, so line-in changes stop reaching a detached
        // fragment.
        propertyWatcher.deleteObserver(PropertyWatcher.CONNECT_STATE_LINEIN, this);
    }

    //region Events Handle
    private void initCallback() {
        binding.progressPhoneIn.setOnTouchListener(new View.OnTouchListener() {
            private int thumb_w = 0;
            private int location_thumb_X_act_down;
            private float location_evt_rawX_act_down;
            private boolean seekbar_phone_in_has_moved = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // With neither line-in nor Bluetooth connected, returning true consumes the event,
                // so the seek bar never moves.
                if (!PropertyWrapper.isLineinConnected() && !isBluetoothConnected()) {
                    return true;
                }

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    int[] location_seekbar_X = new int[2];
                    SeekBar seekBar = (SeekBar) v;
                    Rect bounds_thumb = seekBar.getThumb().getBounds();
                    FrameLayout parent = (FrameLayout) v.getParent();
                    // The parent's screen X plus the thumb's local bounds gives the thumb's screen
                    // position, which treats the seek bar as starting at the parent's left edge.
                    parent.getLocationOnScreen(location_seekbar_X);

                    // The thumb's width along X.
                    thumb_w = bounds_thumb.right - bounds_thumb.left;

                    binding.progressPhoneIn.setSeekable(false);
                    seekbar_phone_in_has_moved = false;
                    wanna_change_phone_in_checked_state = true;
                    // Snapshot taken before any move, so the first move that lands on a new value
                    // is detected.
                    last_gain_phone_in = seekBar.getProgress();

                    location_evt_rawX_act_down = event.getRawX();

                    location_thumb_X_act_down = location_seekbar_X[0] + bounds_thumb.left;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    binding.progressPhoneIn.setSeekable(true);
                    seekbar_phone_in_has_moved = true;
                    int current_gain = ((SeekBar) v).getProgress();
                    // Repeated move events at the same progress send nothing; only a real change
                    // sends a request and marks the touch as a drag.
                    if (last_gain_phone_in != current_gain) {
                        setInGain(current_gain);
                        last_gain_phone_in = current_gain;
                        wanna_change_phone_in_checked_state = false;
                    }
                } else {
                    binding.progressPhoneIn.setSeekable(false);

                    // After a drag, the final progress is sent once more, so the request on
                    // release matches where the thumb stopped.
                    if (seekbar_phone_in_has_moved) {
                        last_gain_phone_in = ((SeekBar) v).getProgress();
                        setInGain(last_gain_phone_in);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        // A tap on or near the thumb toggles mute; a cancelled touch does not
                        if ((location_evt_rawX_act_down > location_thumb_X_act_down - 30) && (location_evt_rawX_act_down < location_thumb_X_act_down + thumb_w + 30)) {
                            updateInMuteStatus();
                        }
                    }
                }

                // Returning false lets the SeekBar handle the event too, so its change listener
                // still fires.
                return false;
            }
        });

        // Same drag-or-tap scheme as the phone-in listener, using the phone-out fields and
        // requests.
        binding.progressPhoneOut.setOnTouchListener(new View.OnTouchListener() {
            private int thumbWidth = 0;
            private int thumbDown;
            private float location_evt_rawX_act_down;
            private boolean isThumbMoved = false;

            @Override
            public boolean onTouch(View view, MotionEvent e) {
                if (!PropertyWrapper.isLineinConnected() && !isBluetoothConnected()) {
                    return true;
                }

                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    int[] locationOnScreen = new int[2];
                    SeekBar seekBar = (SeekBar) view;
                    Rect bounds_thumb = seekBar.getThumb().getBounds();
                    FrameLayout parent = (FrameLayout) view.getParent();
                    parent.getLocationOnScreen(locationOnScreen);

                    thumbWidth = bounds_thumb.right - bounds_thumb.left;

                    binding.progressPhoneOut.setSeekable(false);
                    isThumbMoved = false;
                    wanna_change_phone_out_checked_state = true;
                    last_gain_phone_out = seekBar.getProgress();

                    location_evt_rawX_act_down = e.getRawX();
                    thumbDown = locationOnScreen[0] + bounds_thumb.left;
                } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
                    binding.progressPhoneOut.setSeekable(true);
                    isThumbMoved = true;
                    int current_gain = ((SeekBar) view).getProgress();
                    if (last_gain_phone_out != current_gain) {
                        setOutGain(current_gain);
                        last_gain_phone_out = current_gain;
                        wanna_change_phone_out_checked_state = false;
                    }
                } else {
                    binding.progressPhoneOut.setSeekable(false);

                    if (isThumbMoved) {
                        last_gain_phone_out = ((SeekBar) view).getProgress();
                        setOutGain(last_gain_phone_out);
                    } else if (e.getAction() == MotionEvent.ACTION_UP) {
                        // Same 30-pixel margin on each side of the thumb as the phone-in check.
                        if (location_evt_rawX_act_down > thumbDown - 30 && location_evt_rawX_act_down < thumbDown + thumbWidth + 30) {
                            updateOutMuteStatus();
                        }
                    }
                }
                return false;
            }
        });

        binding.progressPhoneIn.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user-driven changes send a request; setProgress calls from setInGain or
                // updateInStatus report fromUser false and do not echo back.
                if (fromUser) {
                    setInGain(progress);
                }
                // Any progress that differs from the snapshot, user-driven or not, marks the
                // gesture as a gain change, so stopping will not toggle mute.
                if (last_gain_phone_in != progress) {
                    wanna_change_phone_in_checked_state = false;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Each tracking gesture starts as a potential tap, with a fresh snapshot.
                wanna_change_phone_in_checked_state = true;
                last_gain_phone_in = seekBar.getProgress();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // If progress never left the snapshot value during tracking, the gesture is
                // treated as a tap and mute flips.
                if (wanna_change_phone_in_checked_state) {
                    updateInMuteStatus();
                } else {
                    // The final value is sent again even if it was already sent during the drag.
                    // Its request carries mute false, so it is not sent after a toggle.
                    setInGain(seekBar.getProgress());
                }
                // Reset so the next gesture starts as a potential tap from the current progress.
                wanna_change_phone_in_checked_state = true;
                last_gain_phone_in = seekBar.getProgress();
            }
        });

        binding.progressPhoneOut.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    setOutGain(progress);
                }
                if (last_gain_phone_out != progress) {
                    wanna_change_phone_out_checked_state = false;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                wanna_change_phone_out_checked_state = true;
                last_gain_phone_out = seekBar.getProgress();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Mirrors the phone-in stop logic: mute flips on an unchanged gesture, otherwise
                // the final gain is sent again.
                if (wanna_change_phone_out_checked_state) {
                    updateOutMuteStatus();
                } else {
                    setOutGain(seekBar.getProgress());
                }
                wanna_change_phone_out_checked_state = true;
                last_gain_phone_out = seekBar.getProgress();
            }
        });

        // The plus and minus buttons step from the stored gain, not from the slider's progress.
        binding.buttonIncreasePhoneIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeInGain(GAIN_INCREASE);
            }
        });

        binding.buttonDecreasePhoneIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeInGain(GAIN_DECREASE);
            }
        });

        binding.buttonIncreasePhoneOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeOutGain(GAIN_INCREASE);
            }
        });

        binding.buttonDecreasePhoneOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeOutGain(GAIN_DECREASE);
            }
        });
    }
    //endregion

    //region Utils
    private void setInThumb(int id) {
        // Thumb swaps happen only while enabled, so the inactive icons set in setViewsEnable are
        // not replaced by a gain or mute change.
        if (enabled) {
            binding.progressPhoneIn.setThumb(ContextCompat.getDrawable(context, id));
        }
    }

    private void setOutThumb(int id) {
        if (enabled) {
            binding.progressPhoneOut.setThumb(ContextCompat.getDrawable(context, id));
        }
    }

    private void changeInGain(int step) {
        log.d("changeInGain");

        // Out-of-range results are ignored rather than clamped; with a stored gain of 15 and a
        // positive step, the sum passes MAX_GAIN and nothing is sent.
        int gain = PreferenceWrapper.getPhoneInGain() + step;

        if (gain >= MIN_GAIN && gain <= MAX_GAIN) {
            setInGain(gain);
        }
    }

    private void changeOutGain(int step) {
        log.d("changeOutGain");
        int gain = PreferenceWrapper.getPhoneOutGain() + step;

        if (gain >= MIN_GAIN && gain <= MAX_GAIN) {
            setOutGain(gain);
        }
    }

    private void setOutGain(int gain) {
        log.d("setOutGain", ", gain: ", gain);

        // A programmatic setProgress reaches onProgressChanged with fromUser false, so this does
        // not call setOutGain again.
        binding.progressPhoneOut.setProgress(gain);

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("id", "PHONE-OUT");
            jsonParams.put("gain", gain);
            // Every gain request also carries mute false, so changing the gain unmutes the
            // channel.
            jsonParams.put("mute", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The persisted value is what changeOutGain and updateOutStatus read back later.
        PreferenceWrapper.setPhoneOutGain(gain);

        // Without a service, the slider and stored gain still update, but no request is sent.
        if (audioConsoleService != null) {
            audioConsoleService.setAudioControlRequest(40, RequestWrapper.AUDIO_OUT, jsonParams);
        }

        // The enabled thumb matches the mute false just sent.
        setOutThumb(R.drawable.thumb_out_enable_style);
    }

    public void setInGain(int gain) {
        log.d("setInGain", ", gain: ", gain);

        binding.progressPhoneIn.setProgress(gain);

        JSONObject param = new JSONObject();
        try {
            param.put("id", "PHONE-IN");
            param.put("gain", gain);
            param.put("mute", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PreferenceWrapper.setPhoneInGain(gain);

        if (audioConsoleService != null) {
            audioConsoleService.setAudioControlRequest(40, RequestWrapper.AUDIO_IN, param);
        }

        setInThumb(R.drawable.thumb_in_enable_style);
    }

    private void updateOutMuteStatus() {
        log.d("updateOutMuteStatus");

        // Reads the stored mute flag, false when absent, and aims for the opposite, so the first
        // toggle on a fresh install mutes.
        boolean phoneOutMute = !PreferenceUtil.getBoolean(PreferenceWrapper.MUTE_PHONE_OUT, false);

        if (phoneOutMute) {
            setOutThumb(R.drawable.thumb_out_disable_style);

            setOutMute(true);
        } else {
            setOutThumb(R.drawable.thumb_out_enable_style);

            setOutMute(false);
        }
    }

    private void updateInMuteStatus() {
        log.d("updateInMuteStatus");

        // Same inversion for phone in, read from its own preference key.
        boolean phoneInMute = !PreferenceUtil.getBoolean(PreferenceWrapper.MUTE_PHONE_IN, false);

        log.d("phoneInMute: ", phoneInMute);
        if (phoneInMute) {
            setInThumb(R.drawable.thumb_in_disable_style);

            setInMute(true);
        } else {
            setInThumb(R.drawable.thumb_in_enable_style);

            setInMute(false);
        }
    }

    private void setInMute(boolean mute) {
        log.d("setPhoneInMute", ", mute: ", mute);

        // Mute payloads carry no gain, so the stored and shown gain stay as they are.
        JSONObject param = new JSONObject();
        try {
            param.put("id", "PHONE-IN");
            param.put("mute", mute);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (audioConsoleService != null) {
            audioConsoleService.setAudioControlRequest(40, RequestWrapper.AUDIO_IN_MUTE, param);
        }
    }

    private void setOutMute(boolean mute) {
        log.d("setPhoneOutMute", ", mute: ", mute);

        JSONObject param = new JSONObject();
        try {
            param.put("id", "PHONE-OUT");
            param.put("mute", mute);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (audioConsoleService != null) {
            audioConsoleService.setAudioControlRequest(40, RequestWrapper.AUDIO_OUT_MUTE, param);
        }
    }

    /**
     * Drives the whole panel's enabled state; the enabled field also gates setInThumb and
     * setOutThumb.
     */
    private void setViewsEnable(boolean enable) {
        log.d("setViewsEnable", ", enable: ", enable);

        // Set first so that updateInStatus and updateOutStatus below can change the thumbs when
        // enabling.
        enabled = enable;

        binding.imageIconLine.setEnabled(enable);
        binding.imageArrowIn.setEnabled(enable);
        binding.imageArrowOut.setEnabled(enable);
        binding.buttonIncreasePhoneIn.setEnabled(enable);
        binding.buttonIncreasePhoneOut.setEnabled(enable);
        binding.buttonDecreasePhoneIn.setEnabled(enable);
        binding.buttonDecreasePhoneOut.setEnabled(enable);
        binding.progressPhoneIn.setSeekable(enable);
        binding.progressPhoneOut.setSeekable(enable);
        binding.progressPhoneIn.setEnabled(enable);
        binding.progressPhoneOut.setEnabled(enable);

        // Inactive icons are set directly because setInThumb and setOutThumb do nothing once
        // enabled is false.
        if (!enable) {
            binding.progressPhoneIn.setThumb(ContextCompat.getDrawable(context, R.drawable.ic_io_in_inactive));
            binding.progressPhoneOut.setThumb(ContextCompat.getDrawable(context, R.drawable.ic_io_out_inactive));
        } else {
            // On enable, the thumbs and sliders are rebuilt from the stored mute flags and gains.
            updateInStatus();
            updateOutStatus();
        }
    }
    //endregion

    //region Public Methods
    public void enable() {
        setViewsEnable(true);
    }

    public void disable() {
        setViewsEnable(false);
    }

    /**
     * Only moves the slider to the stored gain; it sends and persists nothing, and fromUser is
     * false so no request follows.
     */
    public void updatePhoneInGain() {
        log.d("updatePhoneInGain");

        int phone_in_gain = PreferenceWrapper.getPhoneInGain();

        binding.progressPhoneIn.setProgress(phone_in_gain);
    }

    public void updatePhoneOutGain() {
        log.d("updatePhoneOutGain");

        int phone_out_gain = PreferenceWrapper.getPhoneOutGain();

        binding.progressPhoneOut.setProgress(phone_out_gain);
    }

    /**
     * The thumb reflects the stored mute flag, for example the disable style while muted, and the
     * slider shows the stored gain.
     */
    public void updateInStatus() {
        log.d("updateInStatus");

        boolean is_Mute = PreferenceWrapper.isPhoneInMute();
        int id = is_Mute ? R.drawable.thumb_in_disable_style : R.drawable.thumb_in_enable_style;
        setInThumb(id);

        int phone_in_gain = PreferenceWrapper.getPhoneInGain();
        binding.progressPhoneIn.setProgress(phone_in_gain);
    }

    /**
     * Phone-out counterpart of updateInStatus.
     */
    public void updateOutStatus() {
        log.d("updateOutStatus");

        boolean is_mute = PreferenceWrapper.isPhoneOutMute();
        int id = is_mute ? R.drawable.thumb_out_disable_style : R.drawable.thumb_out_enable_style;
        setOutThumb(id);

        int phone_out_gain = PreferenceWrapper.getPhoneOutGain();
        binding.progressPhoneOut.setProgress(phone_out_gain);
    }
    //endregion

    @Override
    public void update(Observable o, Object arg) {
        log.d("update", ", observable: ", o);

        // Only PropertyObservable notifications are handled; others are logged and ignored.
        if (o instanceof PropertyObservable) {
            PropertyObservable linein_connection_observable = (PropertyObservable) o;

            // Notifications may come from outside the UI thread, so visibility and view changes
            // are posted to it.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only the line-in connection property changes the panel; this mirrors the
                    // startup check in onViewCreated.
                    if (linein_connection_observable.getProperty().equals(PropertyWatcher.CONNECT_STATE_LINEIN)) {
                        if (PropertyWrapper.isLineinConnected()) {
                            binding.getRoot().setVisibility(View.VISIBLE);
                            enable();
                        } else {
                            binding.getRoot().setVisibility(View.GONE);
                            disable();
                        }
                    }
                }
            });
        }
    }
}
