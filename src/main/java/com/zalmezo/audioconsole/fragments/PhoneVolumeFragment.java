/*
 * Shows a panel with gain sliders and plus/minus buttons for a Bluetooth input ("BT-IN") and a
 * pair of outputs ("BT-OUT-R", "BT-OUT-L"). Drags and button presses become gain requests sent
 * through audioConsoleService with request code 40, and taps near a slider's thumb become mute
 * toggles. Each touch passes through a raw touch listener and a SeekBar change listener, which
 * share per-direction fields holding the last gain and whether the touch has changed it. The panel
 * is hidden while line-in is connected. Otherwise it is enabled or greyed out by Bluetooth state,
 * and this is re-checked whenever the observed line-in property changes.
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
 * Uses propertyWatcher, audioConsoleService, context, activity, enabled, isBluetoothConnected and
 * the GAIN_INCREASE/GAIN_DECREASE constants from GeneralAudioManageFragment, and registers itself
 * with propertyWatcher so that update is called on line-in changes.
 */
public class PhoneVolumeFragment extends GeneralAudioManageFragment {
    Logger log = Logger.get(this);
    private FragmentPhoneVolumePanelBinding binding;

    /**
     * Progress of the input bar when the current touch began, advanced each time a new gain is
     * sent during a drag; comparing against it tells whether the touch changed the gain.
     */
    private int last_gain_phone_in = 0;
    /**
     * True while the current touch on the input bar has not changed its gain, so a touch ending
     * with it still true counts as a mute toggle; both input listeners read and write it.
     */
    private boolean wanna_change_phone_in_checked_state = true;

    /**
     * Output-bar counterparts of the two input fields above, kept separately so the bars never
     * affect each other's tap detection.
     */
    private int last_gain_phone_out = 0;
    private boolean wanna_change_phone_out_checked_state = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without attaching to container, because the fragment framework adds the
        // returned root view itself.
        binding = FragmentPhoneVolumePanelBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initCallback();

        // Registers for line-in changes; update reruns the same show/enable decision made below,
        // and onDetach removes the registration.
        propertyWatcher.addObserver(PropertyWatcher.CONNECT_STATE_LINEIN, this);

        // Line-in takes over the panel: while it is connected the whole view is hidden and
        // Bluetooth state is not consulted.
        if (PropertyWrapper.isLineinConnected()) {
            binding.getRoot().setVisibility(View.GONE);
        } else {
            binding.getRoot().setVisibility(View.VISIBLE);

            // Bluetooth state picks between live controls showing the stored gains and greyed-out
            // bars with inactive thumbs.
            if (isBluetoothConnected()) {
                enable();
            } else {
                disable();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the registration in onViewCreated so update is no longer called once the
        // fragment is detached.
        propertyWatcher.deleteObserver(PropertyWatcher.CONNECT_STATE_LINEIN, this);
    }

    private void initCallback() {
        // An OnTouchListener runs before the SeekBar's own onTouchEvent. This one records the
        // thumb position on down, streams gain changes on move, and on up either sends the final
        // gain or toggles mute.
        binding.progressPhoneIn.setOnTouchListener(new View.OnTouchListener() {
            // State kept across one down-move-up sequence: screen X of the thumb and of the touch
            // at down, the thumb width, and whether any move arrived.
            private int location_thumb_X_act_down = 0;
            private float location_evt_rawX_act_down =0;
            private int thumb_w = 0;
            private boolean seekbar_phone_in_has_moved = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Without Bluetooth the event is consumed by returning true, so the bar's own
                // handling never runs and neither gain nor mute changes.
                if (!isBluetoothConnected()) {
                    return true;
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    int[] x = new int[2];
                    SeekBar seekBar = (SeekBar) v;
                    Rect thumbRect = seekBar.getThumb().getBounds();

                    // get parent location on screen
                    ((FrameLayout) v.getParent()).getLocationOnScreen(x);
                    int xpos = x[0];

                    // thumb size along the bar
                    thumb_w = thumbRect.right - thumbRect.left;

                    // Seeking is switched off at down and only turned on by a move; the tap flag
                    // starts true until a gain change clears it.
                    binding.progressPhoneIn.setSeekable(false);
                    seekbar_phone_in_has_moved = false;
                    wanna_change_phone_in_checked_state = true;

                    // Baseline for detecting whether this touch changes the gain.
                    last_gain_phone_in = seekBar.getProgress();


                    // Horizontal screen positions: the raw X of the touch, and the parent's screen
                    // X plus the thumb's left bound.
                    location_evt_rawX_act_down = event.getRawX();
                    location_thumb_X_act_down = xpos + thumbRect.left;

                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Because this listener runs before the bar handles the event, getProgress
                    // reflects earlier events; a gain is sent only when it differs from the last
                    // one sent, which also clears the tap flag.
                    binding.progressPhoneIn.setSeekable(true);
                    seekbar_phone_in_has_moved = true;

                    SeekBar seekBar = (SeekBar) v;
                    int cur_gain_phone_in = seekBar.getProgress();
                    if (last_gain_phone_in != cur_gain_phone_in) {
                        setInGain(cur_gain_phone_in);
                        last_gain_phone_in = cur_gain_phone_in;
                        wanna_change_phone_in_checked_state = false;
                    }
                } else { // action is up or cancel
                    binding.progressPhoneIn.setSeekable(false);

                    // After a drag, the progress is re-read and sent to catch the last step the
                    // move branch could not see. Otherwise, the tap window is the thumb's screen
                    // span widened by 30 pixels on each side. For example, a thumb at screen X 300
                    // with width 40 accepts a down point strictly between 270 and 370.
                    if (seekbar_phone_in_has_moved) {
                        SeekBar seekBar = (SeekBar) v;
                        last_gain_phone_in = seekBar.getProgress();
                        setInGain(last_gain_phone_in);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        // a tap on or near the thumb toggles mute; a cancelled touch does not
                        if (location_evt_rawX_act_down > location_thumb_X_act_down - 30
                            && location_evt_rawX_act_down < location_thumb_X_act_down + thumb_w + 30) {
                            updateInMuteStatus();
                        }
                    }
                }
                // False passes every event on to the SeekBar's own handling, which in turn drives
                // the change listener below.
                return false;
            }
        });
        // Same protocol as the input bar, with its own down-time state, driving setOutGain and
        // updateOutMuteStatus.
        binding.progressPhoneOut.setOnTouchListener(new View.OnTouchListener() {
            private int thumbDown = 0;
            private float location_evt_rawX_act_down;
            private int thumbWidth = 0;
            private boolean isThumbMoved = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!isBluetoothConnected()) {
                    return true;
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    int[] x = new int[2];
                    SeekBar seekBar = (SeekBar) v;
                    Rect thumbRect = seekBar.getThumb().getBounds();

                    // get parent location on screen
                    ((FrameLayout) v.getParent()).getLocationOnScreen(x);
                    int xPos = x[0];

                    // thumb size along the bar
                    thumbWidth = thumbRect.right - thumbRect.left;

                    binding.progressPhoneOut.setSeekable(false);
                    isThumbMoved = false;
                    wanna_change_phone_out_checked_state = true;

                    last_gain_phone_out = seekBar.getProgress();

                    // evt location(X or Y)
                    location_evt_rawX_act_down = event.getRawX();
                    // thumb location
                    thumbDown = xPos + thumbRect.left;

                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    binding.progressPhoneOut.setSeekable(true);
                    isThumbMoved = true;

                    SeekBar seekBar = (SeekBar) v;
                    int cur_gain_phone_out = seekBar.getProgress();
                    if (last_gain_phone_out != cur_gain_phone_out) {
                        setOutGain(cur_gain_phone_out);
                        last_gain_phone_out = cur_gain_phone_out;
                        wanna_change_phone_out_checked_state = false;
                    }
                } else { // action is up or cancel
                    binding.progressPhoneOut.setSeekable(false);

                    if (isThumbMoved) {
                        SeekBar seekBar = (SeekBar) v;
                        last_gain_phone_out = seekBar.getProgress();
                        setOutGain(last_gain_phone_out);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        // a tap on or near the thumb toggles mute; a cancelled touch does not
                        if (location_evt_rawX_act_down > thumbDown - 30
                            && location_evt_rawX_act_down < thumbDown + thumbWidth + 30) {
                            updateOutMuteStatus();
                        }
                    }
                }
                return false;
            }
        });

        // User-driven progress sends each gain at once. Any progress that differs from
        // last_gain_phone_in marks the touch as a gain change rather than a tap, including
        // programmatic setProgress calls, which report fromUser false.
        binding.progressPhoneIn.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (fromUser) {
                    setInGain(progress);
                }
                if (last_gain_phone_in != progress) {
                    wanna_change_phone_in_checked_state = false;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Tracking start resets the tap flag and baseline, just as the touch listener's
                // down branch does.
                wanna_change_phone_in_checked_state = true;
                last_gain_phone_in = seekBar.getProgress();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The flag is still true only if progress never changed since tracking started, so
                // a touch without a gain change toggles mute; otherwise the gain is sent, whose
                // request carries mute false. The flag is then reset for the next touch.
                if (wanna_change_phone_in_checked_state) {
                    updateInMuteStatus();
                } else {
                    setInGain(seekBar.getProgress());
                }
                wanna_change_phone_in_checked_state = true;
                last_gain_phone_in = seekBar.getProgress();
            }
        });

        // Mirror of the input change listener for the output bar, sharing the output fields with
        // the output touch listener.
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
                if (wanna_change_phone_out_checked_state) {
                    // Same tap-versus-drag decision as the input bar: an unchanged gain toggles
                    // mute, a changed one is resent.
                    updateOutMuteStatus();
                } else {
                    setOutGain(seekBar.getProgress());
                }
                wanna_change_phone_out_checked_state = true;
                last_gain_phone_out = seekBar.getProgress();
            }
        });

        // Each button steps the stored gain through changeInGain or changeOutGain rather than
        // reading the bar.
        binding.buttonIncreasePhoneIn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                changeInGain(GAIN_INCREASE);
            }
        });
        binding.buttonDecreasePhoneIn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                changeInGain(GAIN_DECREASE);
            }
        });
        binding.buttonIncreasePhoneOut.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                changeOutGain(GAIN_INCREASE);
            }
        });
        binding.buttonDecreasePhoneOut.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                changeOutGain(GAIN_DECREASE);
            }
        });
    }

    /**
     * Thumbs change only while the panel is enabled. When it is disabled, setViewsEnable sets the
     * inactive drawables directly and these calls do nothing, so a mute toggle cannot replace
     * them.
     */
    private void setInThumb(int id) {
        if (enabled) {
            binding.progressPhoneIn.setThumb(context.getDrawable(id));
        }
    }
    private void setOutThumb(int id) {
        if (enabled) {
            binding.progressPhoneOut.setThumb(context.getDrawable(id));
        }
    }

    /**
     * Reads the stored Bluetooth input gain and steps it only away from the bounds 0 and 15,
     * ignoring a decrease at 0 or an increase at 15. setInGain may still drop the result, since
     * without line-in it rejects gains of 0 or less.
     */
    private void changeInGain(int delta) {
        int gain = PreferenceWrapper.getBluetoothInGain();
        log.d("changeInGain", ", current: ", gain);
        if ((delta == GAIN_DECREASE && gain != 0) || (delta == GAIN_INCREASE && gain != 15)) {
            setInGain(gain+delta);
        }
    }

    /**
     * Same bound checks as changeInGain, applied to the stored output gain; setOutGain itself has
     * no lower-bound check.
     */
    private void changeOutGain(int delta) {
        log.d("changeOutGain");
        int gain= PreferenceWrapper.getBluetoothOutGain();
        if ((delta == GAIN_DECREASE && gain != 0) || (delta == GAIN_INCREASE && gain != 15)) {
            setOutGain(gain+delta);
        }
    }

    /**
     * Moves the bar, sends one request per channel, stores the gain and shows the unmuted thumb.
     * Since setProgress reports fromUser false here, the change listener does not call back into
     * this method. The requests carry mute false, so any gain change also unmutes.
     */
    private void setOutGain(int gain) {
        boolean isLineinConnected = PropertyWrapper.isLineinConnected();
        log.d("setOutGain", ", lineIn: ", isLineinConnected, ", gain: ", gain);
        binding.progressPhoneOut.setProgress(gain);
        JSONObject jsonObject = new JSONObject();
        try {
            if (audioConsoleService!=null) {
                // One JSONObject serves both channels: putting id again replaces BT-OUT-R with
                // BT-OUT-L before the second request.
                jsonObject.put("id", "BT-OUT-R");
                jsonObject.put("gain", gain);
                jsonObject.put("mute", false);
                audioConsoleService.setAudioControlRequest(
                        40,
                        RequestWrapper.AUDIO_OUT,
                        jsonObject);
                jsonObject.put("id", "BT-OUT-L");
                jsonObject.put("gain", gain);
                jsonObject.put("mute", false);
                audioConsoleService.setAudioControlRequest(
                        40,
                        RequestWrapper.AUDIO_OUT,
                        jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The gain is stored even when audioConsoleService is null, so the preference follows the
        // bar whether or not a request went out.
        PreferenceWrapper.setBluetoothOutGain(gain);
        setOutThumb(R.drawable.thumb_out_enable_style);
    }

    /**
     * Without line-in, a gain of 0 or below is ignored entirely, leaving the bar, preference and
     * device untouched. Otherwise the steps are bar, request body, preference, request, thumb; a
     * JSON failure is only printed and the request still goes out with whatever fields were set.
     */
    public void setInGain(int gain) {
        boolean isLineinConnected = PropertyWrapper.isLineinConnected();
        if (!isLineinConnected && gain <= 0)
            return;
        log.d("setInGain", ", lineIn: ", isLineinConnected, ", gain: ", gain);
        binding.progressPhoneIn.setProgress(gain);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", "BT-IN");
            jsonObject.put("gain", gain);
            jsonObject.put("mute", false);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        PreferenceWrapper.setBluetoothInGain(gain);
        if (audioConsoleService!=null) {
            audioConsoleService.setAudioControlRequest(
                    40,
                    RequestWrapper.AUDIO_IN,
                    jsonObject);
        }

        setInThumb(R.drawable.thumb_in_enable_style);
    }


    private void updateOutMuteStatus() {
        log.d("updateOutMuteStatus");
        // The requested state is the inverse of the stored MUTE_BT_OUT flag, read as false when
        // unset; this method sends the request and swaps the thumb but does not write the flag
        // back.
        boolean phoneOutMute = !PreferenceUtil.getBoolean(PreferenceWrapper.MUTE_BT_OUT, false);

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
        // Same inversion of the stored MUTE_BT_IN flag for the input, with the same reliance on
        // that flag for the next toggle.
        boolean phoneInMute = !PreferenceUtil.getBoolean(PreferenceWrapper.MUTE_BT_IN, false);
        log.d("phoneInMute: ", phoneInMute);
        if (phoneInMute) {
            setInThumb(R.drawable.thumb_in_disable_style);
            setInMute(true);
        } else {
            setInThumb(R.drawable.thumb_in_enable_style);
            setInMute(false);
        }
    }

    /**
     * The mute request carries only id and mute, with no gain, under AUDIO_IN_MUTE.
     */
    private void setInMute(boolean mute) {
        log.d("setPhoneInMute", ", mute: ", mute);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", "BT-IN");
            jsonObject.put("mute", mute);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (audioConsoleService!=null) {
            audioConsoleService.setAudioControlRequest(
                    40,
                    RequestWrapper.AUDIO_IN_MUTE,
                    jsonObject);
        }
    }

    private void setOutMute(boolean mute) {
        log.d("setPhoneOutMute", ", mute: ", mute);

        // As in setOutGain, one object is reused with its id overwritten, so each side gets its
        // own mute request.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", "BT-OUT-R");
            jsonObject.put("mute", mute);
            if (audioConsoleService!=null) {
                audioConsoleService.setAudioControlRequest(
                        40,
                        RequestWrapper.AUDIO_OUT_MUTE,
                        jsonObject);
            }
            jsonObject.put("id", "BT-OUT-L");
            jsonObject.put("mute", mute);
            if (audioConsoleService!=null) {
                audioConsoleService.setAudioControlRequest(
                        40,
                        RequestWrapper.AUDIO_OUT_MUTE,
                        jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setViewsEnable(boolean enable) {
        log.d("setViewsEnable", ", enable: ", enable);

        // enabled is set first because the thumb setters called from updateInStatus and
        // updateOutStatus check it; with the order reversed, enabling would leave the inactive
        // thumbs in place.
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

        // Disabling sets the inactive thumbs directly, because the thumb setters do nothing once
        // enabled is false.
        if (!enable) {
            binding.progressPhoneIn.setThumb(context.getDrawable(R.drawable.ic_io_in_inactive));
            binding.progressPhoneOut.setThumb(context.getDrawable(R.drawable.ic_io_out_inactive));
        } else {
            updateInStatus();
            updateOutStatus();
        }
    }

    public void enable() {
        setViewsEnable(true);
    }

    public void disable() {
        setViewsEnable(false);
    }

    public void updateBluetoothStatus(boolean isBluetoothConnected) {
        log.d("updateBluetoothStatus");

        // Nothing changes while line-in is connected, since the panel is hidden then. With
        // Bluetooth the bars show the stored Bluetooth gains and mute thumbs; without it they show
        // the stored phone gains and go inactive.
        boolean isLineinConnected = PropertyWrapper.isLineinConnected();
        if (!isLineinConnected) {
            if (isBluetoothConnected) {
                binding.progressPhoneOut.setProgress(PreferenceWrapper.getBluetoothOutGain());
                binding.progressPhoneIn.setProgress(PreferenceWrapper.getBluetoothInGain());
                // These thumb updates take effect only if enabled is already true; enable below
                // reapplies them through updateInStatus and updateOutStatus in either case.
                updateBluetoothInStatus();
                updateBluetoothOutStatus();
                enable();
            } else {
                binding.progressPhoneOut.setProgress(PreferenceWrapper.getPhoneOutGain());
                binding.progressPhoneIn.setProgress(PreferenceWrapper.getPhoneInGain());
                disable();
            }
        }
    }

    /**
     * Refreshes the input thumb from the stored mute flag and the bar from the stored gain,
     * skipping both while line-in is connected.
     */
    public void updateBluetoothInStatus() {
        log.d("updateBluetoothInStatus");
        boolean isInMute = PreferenceWrapper.isBluetoothInMute();
        int gain = PreferenceWrapper.getBluetoothInGain();
        boolean isLineinConnected = PropertyWrapper.isLineinConnected();
        if (!isLineinConnected) {
            if (isInMute) {
                setInThumb(R.drawable.thumb_in_disable_style);
            } else {
                setInThumb(R.drawable.thumb_in_enable_style);
            }
            binding.progressPhoneIn.setProgress(gain);
        }
    }

    public void updateBluetoothOutStatus() {
        log.d("updateBluetoothOutStatus");
        boolean isOutMute = PreferenceWrapper.isBluetoothOutMute();
        int gain = PreferenceWrapper.getBluetoothOutGain();
        boolean isLineinConnected = PropertyWrapper.isLineinConnected();
        if (!isLineinConnected) {
            if (isOutMute) {
                setOutThumb(R.drawable.thumb_out_disable_style);
            } else {
                setOutThumb(R.drawable.thumb_out_enable_style);
            }
            binding.progressPhoneOut.setProgress(gain);
        }
    }

    /**
     * Unlike updateBluetoothInStatus, this makes no line-in check; setViewsEnable calls it when
     * enabling.
     */
    public void updateInStatus() {
        log.d("updateInStatus");
        boolean isInMute = PreferenceWrapper.isBluetoothInMute();
        int gain = PreferenceWrapper.getBluetoothInGain();

        setInThumb(isInMute?R.drawable.thumb_in_disable_style:R.drawable.thumb_in_enable_style);
        // The input bar's minimum is raised to 1 on each refresh, in line with setInGain refusing
        // 0 without line-in; updateOutStatus sets no minimum for the output bar.
        binding.progressPhoneIn.setMin(1);
        binding.progressPhoneIn.setProgress(gain);
    }

    public void updateOutStatus() {
        log.d("updateOutStatus");
        boolean isOutMute = PreferenceWrapper.isBluetoothOutMute();
        int gain = PreferenceWrapper.getBluetoothOutGain();

        setOutThumb(isOutMute?R.drawable.thumb_out_disable_style:R.drawable.thumb_out_enable_style);
        binding.progressPhoneOut.setProgress(gain);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Views may only be touched on the UI thread, so the line-in handling is posted there with
        // runOnUiThread.
        log.d("update", ", observable: ", observable);
        if (observable instanceof PropertyObservable) {
            PropertyObservable propertyObservable = (PropertyObservable)observable;
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // Only line-in changes are handled, repeating the visibility and enable
                    // decision made in onViewCreated.
                    if(propertyObservable.getProperty().equals(PropertyWatcher.CONNECT_STATE_LINEIN)) {
                        if (PropertyWrapper.isLineinConnected()) {
                            binding.getRoot().setVisibility(View.GONE);
                        } else {
                            binding.getRoot().setVisibility(View.VISIBLE);
                            if (isBluetoothConnected()) {
                                enable();
                            } else {
                                disable();
                            }
                        }
                    }
                }
            });
        }
    }
}
