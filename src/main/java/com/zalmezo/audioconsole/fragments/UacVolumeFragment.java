/*
 * Drives a panel of two sliders and four step buttons that set the gain and mute of a USB audio
 * input and output. Each slider has a touch listener and a seek-bar listener that share
 * per-direction fields: the gain at touch start, and a flag saying whether the touch may still
 * toggle mute. A touch that does not change the gain toggles mute, while a drag sends each new
 * gain. Gain is posted through RequestWrapper, and the reply's "v" object is written to
 * preferences and shown on the slider. Mute is sent through audioConsoleService. The panel
 * observes the UAC connect state and enables or disables all its views to match.
 */
package com.zalmezo.audioconsole.fragments;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.android.volley.Response;
import com.zalmezo.audioconsole.R;
import com.zalmezo.audioconsole.databinding.FragmentUacVolumePanelBinding;
import com.zalmezo.audioconsole.utils.PreferenceUtil;
import com.zalmezo.audioconsole.utils.PreferenceWrapper;
import com.zalmezo.audioconsole.utils.PropertyObservable;
import com.zalmezo.audioconsole.utils.PropertyWatcher;
import com.zalmezo.audioconsole.utils.PropertyWrapper;
import com.zalmezo.audioconsole.utils.RequestWrapper;
import com.zalmezo.utility.Logger;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Observer so that PropertyWatcher can call update() when the UAC connect-state
 * property changes.
 */
public class UacVolumeFragment extends GeneralAudioManageFragment  implements Observer {
    Logger log = Logger.get(this);

    FragmentUacVolumePanelBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentUacVolumePanelBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    /**
     * Gain at the start of the current input touch. A later progress that differs from it means
     * the user dragged, so the touch must not toggle mute.
     */
    private int last_gain_uac_in = 0 ;
    /**
     * True while the current input touch may still toggle mute. Each listener clears it as soon as
     * the input progress differs from last_gain_uac_in, and it is set again at the next touch
     * start.
     */
    private boolean wanna_change_uac_in_checked_state = true;
    private int last_gain_uac_out = 0;
    private boolean wanna_change_uac_out_checked_state = true;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initCallback();
        // Registration alone only reacts to later changes, so the block below applies the connect
        // state as it is now.
        propertyWatcher.addObserver(PropertyWatcher.CONNECT_STATE_UAC, this);

        if(PropertyWrapper.isUacConnected()){
            enable();
        }
        else{
            disable();
        }
    }

    //-------------------------------------
    //GainThumb touch feedback
    private void initCallback() {
        // Returning false means this listener does not consume the event, so the SeekBar still
        // handles it and its OnSeekBarChangeListener still runs. Both listeners therefore see the
        // same touch.
        binding.progressUacIn.setOnTouchListener(new View.OnTouchListener() {
            private boolean seekbar_uac_in_has_moved = false;
            private float location_evt_rawY_act_down = 0;
            private int location_thumb_Y_act_down = 0;
            private int thumbH;
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    int [] location_thumb_on_screen = new int[2];
                    SeekBar seekbar = (SeekBar)view;
                    Rect thumb_bounds = seekbar.getThumb().getBounds();
                    // The slider must sit directly inside a FrameLayout, or this cast throws
                    // ClassCastException.
                    FrameLayout seekbar_holder = (FrameLayout)view.getParent();
                    seekbar_holder.getLocationOnScreen(location_thumb_on_screen);
                    int seekbar_holder_y = location_thumb_on_screen[1];
                    int seekbar_holder_height = seekbar_holder.getHeight();
                    // The thumb's horizontal bounds are used as its screen height. The position
                    // below measures thumb_bounds.right upward from the holder's bottom, so the
                    // bar's x axis runs up the screen.
                    thumbH = thumb_bounds.right - thumb_bounds.left;

                    // Seeking is switched off on press and only switched on at the first move, so
                    // a plain tap goes to the mute check and not to a gain change.
                    binding.progressUacIn.setSeekable(false);
                    seekbar_uac_in_has_moved = false;
                    wanna_change_uac_in_checked_state = true;
                    last_gain_uac_in = seekbar.getProgress() ;
                    location_evt_rawY_act_down = event.getRawY();
                    // Screen Y of the thumb's top edge. Example: holder top at 200 px, height 600,
                    // thumb right bound 150 gives 200 + 600 - 150 = 650.
                    location_thumb_Y_act_down =  seekbar_holder_y + seekbar_holder_height - thumb_bounds.right;
                }
                else if(event.getAction() == MotionEvent.ACTION_MOVE){
                    binding.progressUacIn.setSeekable(true);
                    seekbar_uac_in_has_moved = true;
                    int new_gain_uac_in = ((SeekBar)view).getProgress() ;
                    // Only a real change sends a request, because MOVE events arrive many times
                    // for the same progress. Clearing the flag keeps the release of this touch
                    // from also toggling mute.
                    if(last_gain_uac_in != new_gain_uac_in) {
                        setUacInGain(new_gain_uac_in);
                        last_gain_uac_in = new_gain_uac_in;
                        wanna_change_uac_in_checked_state = false;
                    }
                }
                else if(event.getAction() == MotionEvent.ACTION_UP){
                    binding.progressUacIn.setSeekable(false);
                    if(!seekbar_uac_in_has_moved) {
                        // A tap toggles mute only if the press fell within the thumb plus a 10 px
                        // margin. Example: thumb top 650 and thumbH 40 accept press Y strictly
                        // between 640 and 700.
                        if (location_evt_rawY_act_down > (float) location_thumb_Y_act_down-10 && location_evt_rawY_act_down < (float) location_thumb_Y_act_down+thumbH+10) {
                            updateUacInCheckedState();
                        }
                    }
                    else{
                        // After a drag, the final progress is sent once more so the last position
                        // reaches the device even if no MOVE caught it.
                        int new_gain_uac_in = ((SeekBar)view).getProgress() ;
                        last_gain_uac_in = new_gain_uac_in;
                        setUacInGain(last_gain_uac_in);
                    }
                }
                return false;
            }
        });

        binding.progressUacOut.setOnTouchListener(new View.OnTouchListener() {
            private boolean seekbar_uac_out_has_moved = false;
            private int thumbH = 0;
            private float location_evt_rawY_act_down = 0;
            private int location_thumb_Y_act_down = 0;
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Same press handling as the input slider, kept in this listener's own fields and
                // in the output fields of the fragment.
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    int [] location_thumb_on_screen = new int[2];
                    SeekBar seekbar = (SeekBar)view;
                    Rect thumb_bounds = seekbar.getThumb().getBounds();
                    FrameLayout seekbar_holder = (FrameLayout)view.getParent();
                    seekbar_holder.getLocationOnScreen(location_thumb_on_screen);
                    int seekbar_holder_y = location_thumb_on_screen[1];
                    int seekbar_holder_height = seekbar_holder.getHeight();
                    thumbH = thumb_bounds.right - thumb_bounds.left;
                    binding.progressUacOut.setSeekable(false);
                    seekbar_uac_out_has_moved = false;
                    wanna_change_uac_out_checked_state = true;
                    last_gain_uac_out = seekbar.getProgress() ;
                    location_evt_rawY_act_down = event.getRawY();
                    location_thumb_Y_act_down =  seekbar_holder_y + seekbar_holder_height - thumb_bounds.right;
                }
                else if(event.getAction() == MotionEvent.ACTION_MOVE){
                    binding.progressUacOut.setSeekable(true);
                    seekbar_uac_out_has_moved = true;
                    int new_gain_uac_out = ((SeekBar)view).getProgress() ;
                    if(last_gain_uac_out != new_gain_uac_out) {
                        setUacOutGain(new_gain_uac_out);
                        last_gain_uac_out = new_gain_uac_out;
                        wanna_change_uac_out_checked_state = false;
                    }
                }
                else if(event.getAction() == MotionEvent.ACTION_UP){
                    binding.progressUacOut.setSeekable(false);
                    if(!seekbar_uac_out_has_moved) {
                        if (location_evt_rawY_act_down > (float) location_thumb_Y_act_down-10 && location_evt_rawY_act_down < (float) location_thumb_Y_act_down+thumbH+10) {
                            updateUacOutCheckedState();
                        }
                        else{
                            // A tap away from the thumb is only logged, with no gain or mute
                            // change.
                            Log.i("Test", "click out of range,drop evt");
                        }
                    }
                    else{
                        int new_gain_uac_out = ((SeekBar)view).getProgress() ;
                        last_gain_uac_out = new_gain_uac_out;
                        setUacOutGain(last_gain_uac_out);
                    }
                }
                return false;
            }
        });

        //listen to mute/unmute change
         binding.progressUacIn.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
             // Progress set from code arrives with fromUser false and sends nothing. That includes
             // setProgress inside setUacInGain and its reply handler, so those calls do not loop.
             // Any change from the touch-start gain still clears the mute-toggle flag.
             public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                 if(fromUser)
                    setUacInGain(progress);
                 if(last_gain_uac_in != progress){
                     wanna_change_uac_in_checked_state = false;
                 }
             }

             @Override
             public void onStartTrackingTouch(SeekBar seekBar) {
                 // Resets the per-touch state so every new touch starts able to toggle mute, from
                 // the gain shown now.
                 wanna_change_uac_in_checked_state = true;
                 last_gain_uac_in=seekBar.getProgress();
             }

             @Override
             public void onStopTrackingTouch(SeekBar seekBar) {
                 // Mute is toggled only if progress did not change during this touch. Otherwise
                 // gain is re-sent; it carries mute false, so it never follows a toggle. The state
                 // is then reset for the next touch.
                 if(wanna_change_uac_in_checked_state){
                     updateUacInCheckedState();
                 }
                 else{
                     setUacInGain(seekBar.getProgress());
                 }
                 wanna_change_uac_in_checked_state = true;
                 last_gain_uac_in=seekBar.getProgress();
             }
         });

        binding.progressUacOut.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Mirrors the input listener: user changes send output gain, and any change from
            // last_gain_uac_out blocks the mute toggle on release.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(fromUser)
                    setUacOutGain(progress);
                if(last_gain_uac_out != progress){
                    wanna_change_uac_out_checked_state = false;
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                wanna_change_uac_out_checked_state = true;
                last_gain_uac_out=seekBar.getProgress();
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // As for the input slider, an unchanged touch toggles mute; otherwise the final
                // gain is re-sent, and the state resets for the next touch.
                if(wanna_change_uac_out_checked_state){
                    updateUacOutCheckedState();
                }
                else{
                    setUacOutGain(seekBar.getProgress());
                }
                wanna_change_uac_out_checked_state = true;
                last_gain_uac_out=seekBar.getProgress();
            }
        });

        //gain change
        binding.buttonIncreaseEpIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // GAIN_INCREASE and GAIN_DECREASE come from the superclass. They are passed as the
                // step added to the stored gain.
                changeUsbInGain(GAIN_INCREASE);
            }
        });
        binding.buttonDecreaseEpIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeUsbInGain(GAIN_DECREASE);
            }
        });
        binding.buttonIncreaseEpOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeUsbOutGain(GAIN_INCREASE);
            }
        });
        binding.buttonDecreaseEpOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeUsbOutGain(GAIN_DECREASE);
            }
        });
    }

    private void changeUsbInGain(int gainDelta){
        log.d("changeUsbInGain", ", gainDelta: ", gainDelta);
        // The base is the stored gain (default 8), not the slider position. Decrease at 0 and
        // increase at 15 return with no request. Example: stored 15 with GAIN_INCREASE sends
        // nothing.
        int gain = PreferenceUtil.getInt(PreferenceWrapper.GAIN_UAC_IN, 8);
        if(((gainDelta == GAIN_DECREASE && gain == 0)
                || (gainDelta == GAIN_INCREASE && gain == 15))){
            return;
        }
        gain = gain + gainDelta;
        setUacInGain(gain);
    }

    private void changeUsbOutGain(int gainDelta){
        log.d("changeUsbOutGain", ", gainDelta: ", gainDelta);
        // Same bounds logic as the input, using the stored output gain.
        int gain = PreferenceUtil.getInt(PreferenceWrapper.GAIN_UAC_OUT, 8);
        if((  (gainDelta == GAIN_DECREASE && gain == 0)
                || (gainDelta == GAIN_INCREASE && gain == 15))){
            return;
        }
        gain = gain + gainDelta;
        setUacOutGain(gain);
    }

    private void setInThumb(int id) {
        // Thumb changes are ignored while the panel is disabled. This keeps a gain reply or mute
        // toggle from replacing the inactive thumb that setViewsEnable(false) sets.
        if(enabled)
            binding.progressUacIn.setThumb(context.getDrawable(id));
    }

    private void setOutThumb(int id) {
        if(enabled)
            binding.progressUacOut.setThumb(context.getDrawable(id));
    }

    private void setViewsEnable(boolean enable) {
        // enabled must be set first, because updateUacInStatus and updateUacOutStatus go through
        // setInThumb and setOutThumb, which check it.
        this.enabled = enable ;
        binding.imageIconEp.setEnabled(enable);
        binding.imageArrowIn.setEnabled(enable);
        binding.imageArrowOut.setEnabled(enable);
        binding.buttonIncreaseEpIn.setEnabled(enable);
        binding.buttonIncreaseEpOut.setEnabled(enable);
        binding.buttonDecreaseEpIn.setEnabled(enable);
        binding.buttonDecreaseEpOut.setEnabled(enable);
        binding.progressUacIn.refresh();
        binding.progressUacOut.refresh();
        binding.progressUacIn.setSeekable(enable);
        binding.progressUacOut.setSeekable(enable);
        binding.progressUacIn.setEnabled(enable);
        binding.progressUacOut.setEnabled(enable);
        // Stored gains are loaded in both states, so a disabled panel still shows the last known
        // levels.
        binding.progressUacIn.setProgress(PreferenceUtil.getInt(PreferenceWrapper.GAIN_UAC_IN, 8));
        binding.progressUacOut.setProgress(PreferenceUtil.getInt(PreferenceWrapper.GAIN_UAC_OUT, 8));
        if(!enable){
            // The inactive thumbs are set directly, since setInThumb and setOutThumb would skip
            // them now that enabled is false.
            binding.progressUacIn.setThumb(context.getDrawable(R.drawable.ic_io_in_inactive));
            binding.progressUacOut.setThumb(context.getDrawable(R.drawable.ic_io_out_inactive_rota));
        }
        else{
            updateUacInStatus();
            updateUacOutStatus();
        }
        binding.progressUacIn.refresh();
        binding.progressUacOut.refresh();
    }

    public void updateUacInStatus() {
        // Missing preferences read as unmuted and gain 8. Mute picks the thumb drawable and gain
        // sets the slider.
        boolean muteIn = PreferenceUtil.getBoolean(PreferenceWrapper.MUTE_UAC_IN,false);
        int gainIn = PreferenceUtil.getInt(PreferenceWrapper.GAIN_UAC_IN, 8);
        log.d("updateUacInStatus", ", mute: ", muteIn, ", gain: ", gainIn);
        setInThumb(muteIn? R.drawable.thumb_in_disable_style : R.drawable.thumb_in_enable_style);
        binding.progressUacIn.setProgress(gainIn);
    }

    public void updateUacOutStatus() {
        boolean muteOut = PreferenceUtil.getBoolean(PreferenceWrapper.MUTE_UAC_OUT,false);
        int gainOut = PreferenceUtil.getInt(PreferenceWrapper.GAIN_UAC_OUT, 8);
        log.d("updateUacOutStatus", ", mute: ", muteOut, ", gain: ", gainOut);
        setOutThumb(muteOut? R.drawable.thumb_out_disable_rota_style : R.drawable.thumb_out_enable_rota_style);
        binding.progressUacOut.setProgress(gainOut);
    }

    //-----------------------------
    public void enable() {
        log.d("enable");
        setViewsEnable(true);
    }

    public void disable() {
        log.d("disable");
        setViewsEnable(false);
    }

    private void updateUacInCheckedState() {
        log.d("updateUacInCheckedState");
        // The current state is read from stored mute. The thumb switches at once, before the
        // request is sent and without waiting for any reply.
        if(!PreferenceWrapper.isUacInMute()){
            setInThumb(R.drawable.thumb_in_disable_style);
            setUacInMute(true);
        }
        else{
            setInThumb(R.drawable.thumb_in_enable_style);
            setUacInMute(false);
        }
    }

    private void updateUacOutCheckedState() {
        log.d("updateUacOutCheckedState");
        if(!PreferenceWrapper.isUacOutMute()){
            setOutThumb(R.drawable.thumb_out_disable_rota_style);
            setUacOutMute(true);
        }
        else {
            setOutThumb(R.drawable.thumb_out_enable_rota_style);
            setUacOutMute(false);
        }
    }

    private void setUacInMute(boolean mute) {
        log.d("setUacInMute", ", mute: ", mute);
        // The message carries "id" and "mute". A JSONException is only printed, and the message is
        // still sent as far as it was built. Nothing is sent while audioConsoleService is null.
        JSONObject mute_msg = new JSONObject();
        try {
            mute_msg.put("id", "UAC-IN");
            mute_msg.put("mute", mute);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(audioConsoleService != null){
            audioConsoleService.setAudioControlRequest(40, RequestWrapper.AUDIO_IN_MUTE, mute_msg);
        }
    }

    private void setUacOutMute(boolean mute) {
        log.d("setUacOutMute", ", mute: ", mute);
        JSONObject mute_msg = new JSONObject();
        try {
            mute_msg.put("id", "UAC-OUT");
            mute_msg.put("mute", mute);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(audioConsoleService != null){
            audioConsoleService.setAudioControlRequest(40, RequestWrapper.AUDIO_OUT_MUTE, mute_msg);
        }
    }

    private void setUacInGain(int gainIn) {
        log.d("setUacInGain");
        // The slider moves at once for feedback. The reply later overwrites it with the gain the
        // device reports.
        binding.progressUacIn.setProgress(gainIn);
        JSONObject gain_msg = new JSONObject();
        try {
            gain_msg.put("id", "UAC-IN");
            gain_msg.put("gain", gainIn);
            // Every gain request also sends mute false, so changing gain unmutes the input.
            gain_msg.put("mute", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(audioConsoleService != null){
            // The post is skipped while audioConsoleService is null. The error listener is null,
            // so a failed request leaves the preferences and view as they are.
            RequestWrapper.post(RequestWrapper.AUDIO_IN, gain_msg,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // The reply must hold a "v" object with "gain" and "mute". If
                                // either is missing, the exception is printed and nothing is
                                // stored or shown.
                                int gain = response.getJSONObject("v").getInt("gain");
                                boolean mute = response.getJSONObject("v").getBoolean("mute");
                                // The device's values become the stored state, which
                                // updateUacInStatus and the mute toggle read later.
                                PreferenceUtil.commitInt(PreferenceWrapper.GAIN_UAC_IN, gain);
                                PreferenceUtil.commitBoolean(PreferenceWrapper.MUTE_UAC_IN, mute);
                                setInThumb(mute ? R.drawable.thumb_in_disable_style : R.drawable.thumb_in_enable_style);
                                binding.progressUacIn.setProgress(gain);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, null);
        }
    }

    /**
     * Output counterpart of setUacInGain, with the same unmute-on-gain rule and the same reply
     * handling.
     */
    private void setUacOutGain(int gainOut) {
        log.d("setUacOutGain");
        JSONObject gain_msg = new JSONObject();
        binding.progressUacOut.setProgress(gainOut);
        try {
            gain_msg.put("id", "UAC-OUT");
            gain_msg.put("gain", gainOut);
            gain_msg.put("mute", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(audioConsoleService != null){
            RequestWrapper.post(RequestWrapper.AUDIO_OUT, gain_msg,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                int gain = response.getJSONObject("v").getInt("gain");
                                boolean mute = response.getJSONObject("v").getBoolean("mute");
                                PreferenceUtil.commitInt(PreferenceWrapper.GAIN_UAC_OUT, gain);
                                PreferenceUtil.commitBoolean(PreferenceWrapper.MUTE_UAC_OUT, mute);
                                setOutThumb(mute ? R.drawable.thumb_out_disable_rota_style : R.drawable.thumb_out_enable_rota_style);
                                binding.progressUacOut.setProgress(gain);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, null);
        }
    }

    //-------------------------------------
    //property changed
    @Override
    public void update(Observable observable, Object msg) {
        log.d("update",", observable: ", observable);
        // Ignores any notification that is not a PropertyObservable for CONNECT_STATE_UAC.
        if(observable instanceof PropertyObservable){
            if(((PropertyObservable)observable).getProperty().equals(PropertyWatcher.CONNECT_STATE_UAC)){
                // enable() and disable() touch views, so they are posted to the UI thread whatever
                // thread sent the notification.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(PropertyWrapper.isUacConnected()){
                            enable();
                        }
                        else{
                            disable();
                        }
                    }
                });
            }
        }
    }
}
