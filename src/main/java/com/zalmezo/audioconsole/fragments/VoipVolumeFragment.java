/*
 * Drives two VoIP gain controls, one for the inbound mix and one for the outbound feed, each made
 * of a seekbar plus increase and decrease buttons. User input goes through setInGain or
 * setOutGain, which move the seekbar and send a GET request through RequestWrapper, and the gain
 * in the reply is stored in PreferenceWrapper. A quick tap on a seekbar toggles mute instead; the
 * mute reply updates the stored flag and the thumb drawable. The inherited enabled flag, set by
 * setViewsEnable, decides whether thumb drawables may change, so enable() must refresh the thumbs
 * after re-enabling.
 */
package com.zalmezo.audioconsole.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.android.volley.Response;
import com.zalmezo.audioconsole.R;
import com.zalmezo.audioconsole.databinding.FragmentVoipVolumePanelBinding;
import com.zalmezo.audioconsole.utils.PreferenceWrapper;
import com.zalmezo.audioconsole.utils.RequestWrapper;
import com.zalmezo.utility.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class VoipVolumeFragment extends GeneralAudioManageFragment {
    FragmentVoipVolumePanelBinding binding;
    Logger log = Logger.get(this);

    /**
     * Inclusive bounds checked only for button steps in setInGainChange and setOutGainChange;
     * seekbar drags are not checked against them here.
     */
    private static final int GAIN_MAX = 15;
    private static final int GAIN_MIN = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (binding == null)
            binding = FragmentVoipVolumePanelBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners go on first. The thumb refreshes then read the stored mute flags, but they
        // only take effect if enabled was already true. setViewsEnable runs last, so a disabled
        // control ends with the inactive thumbs.
        initCallback();
        updateMuteInStatus();
        updateMuteOutStatus();
        setViewsEnable(PreferenceWrapper.isVoipCtlEnabled());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    // ---------------------------
    // ---- Private Methods
    // ---------------------------
    private void initCallback() {
        // ---- setup seekbar listener
        binding.progressVoipIn.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Progress when the finger went down; small moves are snapped back to it while the
            // touch may still be a tap.
            private int oldGain = 0;
            // True from touch-down until the first real gain change; while true the touch counts
            // as a possible tap that toggles mute.
            private boolean shouldSwitchMuteStatus = true;
            private long downTime;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                log.v("onProgressChanged", ", progress: ", progress);
                if (!fromUser)
                    return;

                // During a possible tap, a jitter of at most one step is undone: with oldGain 7,
                // progress 8 is reset to 7. A move to 9, or any move after the first change, sends
                // the gain and ends tap mode.
                if (Math.abs(progress - oldGain) <= 1 && shouldSwitchMuteStatus) {
                    seekBar.setProgress(oldGain);
                } else {
                    setInGain(progress);
                    shouldSwitchMuteStatus = false;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                log.v("onStartTrackingTouch", ", progress: ", seekBar.getProgress());
                shouldSwitchMuteStatus = true;
                oldGain = seekBar.getProgress();
                downTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                log.v("onStopTrackingTouch", ", progress: ", seekBar.getProgress());
                // A release within 200 ms with no gain change counts as a tap and toggles mute.
                // The current gain is sent either way, so a tap also resends the unchanged gain.
                if (shouldSwitchMuteStatus && System.currentTimeMillis() - downTime < 200) {
                    switchMuteInStatus();
                }
                setInGain(seekBar.getProgress());
            }
        });
        // Same tap-or-drag logic as the input seekbar, but it toggles output mute and sends output
        // gain.
        binding.progressVoipOut.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private int oldGain = 0;
            private boolean shouldSwitchMuteStatus = true;
            private long downTime;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                log.v("onProgressChanged", ", progress: ", progress);
                if (!fromUser)
                    return;

                if (Math.abs(progress - oldGain) <= 1 && shouldSwitchMuteStatus) {
                    seekBar.setProgress(oldGain);
                } else {
                    setOutGain(progress);
                    shouldSwitchMuteStatus = false;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                log.v("onStartTrackingTouch", ", progress: ", seekBar.getProgress());
                shouldSwitchMuteStatus = true;
                oldGain = seekBar.getProgress();
                downTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                log.v("onStopTrackingTouch", ", progress: ", seekBar.getProgress());
                if (shouldSwitchMuteStatus && System.currentTimeMillis() - downTime < 200) {
                    switchMuteOutStatus();
                }
                setOutGain(seekBar.getProgress());
            }
        });

        // ---- setup button listener
        binding.buttonIncreaseVoipIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log.w("onClick");
                setInGainChange(GAIN_INCREASE);
            }
        });
        binding.buttonDecreaseVoipIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setInGainChange(GAIN_DECREASE);
            }
        });

        binding.buttonIncreaseVoipOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOutGainChange(GAIN_INCREASE);
            }
        });
        binding.buttonDecreaseVoipOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOutGainChange(GAIN_DECREASE);
            }
        });
    }

    private void setInGain(int gain) {
        log.d("setInGain", ", gain: ", gain);
        binding.progressVoipIn.setProgress(gain);
        // The seekbar is moved before the service check, so the UI shows the new gain even when no
        // request goes out; for gain 5 the query is ?id=FAR-MIX&gain=5.
        String params = String.format("?id=%s&gain=%s", "FAR-MIX", gain);
        if (audioConsoleService != null) {
            RequestWrapper.get(
                    RequestWrapper.AUDIO_IN + params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // The stored gain comes from v.gain in the reply rather than from
                                // the requested value; a reply without it is printed and leaves
                                // the stored gain unchanged.
                                int gain = response.getJSONObject("v").getInt("gain");
                                PreferenceWrapper.setVoipInGain(gain);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    null);
        }
    }

    private void setOutGain(int gain) {
        log.d("setOutGain", ", gain: ", gain);
        binding.progressVoipOut.setProgress(gain);
        // Same flow as setInGain, but addressed to TO-FAR-1 on the output endpoint.
        String params = String.format("?id=%s&gain=%s", "TO-FAR-1", gain);
        if (audioConsoleService != null) {
            RequestWrapper.get(RequestWrapper.AUDIO_OUT + params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            log.d(response);
                            try {
                                int gain = response.getJSONObject("v").getInt("gain");
                                PreferenceWrapper.setVoipOutGain(gain);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, null);
        }
    }

    private void setInGainChange(int change) {
        log.d("setInGainChange", "change: ", change
                , ", current: ", PreferenceWrapper.getVoipInGain());
        // The step starts from the seekbar position, not from the stored preference logged above.
        // A step that would leave 0..15 is dropped, so pressing at a limit does nothing.
        int gain = binding.progressVoipIn.getProgress() + change;
        if (gain <=GAIN_MAX && gain >= GAIN_MIN) setInGain(gain);
    }

    private void setOutGainChange(int change) {
        log.d("setOutGainChange", "change: ", change
                , ", current: ", PreferenceWrapper.getVoipOutGain());

        int gain = binding.progressVoipOut.getProgress() + change;
        if (gain <=GAIN_MAX && gain >= GAIN_MIN) setOutGain(gain);
    }

    /**
     * The stored mute flag and the thumb change only after the server replies, so
     * switchMuteInStatus reads the old flag until then.
     */
    private void setInMute(boolean mute) {
        log.d("setInMute", ", mute: ", mute);
        String params = String.format("?id=%s&mute=%s", "FAR-MIX", mute);
        if (audioConsoleService != null) {
            RequestWrapper.get(
                    RequestWrapper.AUDIO_IN_MUTE + params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            PreferenceWrapper.setVoipInMute(mute);
                            updateMuteInStatus();
                        }
                    },
                    null);
        }
    }

    /**
     * Output counterpart of setInMute; the flag and thumb likewise wait for the reply.
     */
    private void setOutMute(boolean mute) {
        log.d("setOutMute", ", mute: ", mute);
        String params = String.format("?id=%s&mute=%s", "TO-FAR-1", mute);
        if (audioConsoleService != null) {
            RequestWrapper.get(RequestWrapper.AUDIO_OUT_MUTE + params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            PreferenceWrapper.setVoipOutMute(mute);
                            updateMuteOutStatus();
                        }
                    }, null);
        }
    }

    /**
     * Ignored while disabled, so the inactive thumb set by setViewsEnable is not replaced.
     */
    private void setInThumb(int drawableRes) {
        if (enabled)
            binding.progressVoipIn.setThumb(context.getDrawable(drawableRes));
    }

    private void setOutThumb(int drawableRes) {
        if (enabled)
            binding.progressVoipOut.setThumb(context.getDrawable(drawableRes));
    }

    /**
     * Re-enabling leaves the inactive thumbs in place, so callers such as enable() must refresh
     * them from the mute state.
     */
    private void setViewsEnable(boolean enable) {
        enabled = enable;
        binding.imageIconVoip.setEnabled(enable);
        binding.imageArrowIn.setEnabled(enable);
        binding.imageArrowOut.setEnabled(enable);
        binding.buttonIncreaseVoipIn.setEnabled(enable);
        binding.buttonIncreaseVoipOut.setEnabled(enable);
        binding.buttonDecreaseVoipIn.setEnabled(enable);
        binding.buttonDecreaseVoipOut.setEnabled(enable);
        binding.progressVoipIn.setEnabled(enable);
        binding.progressVoipOut.setEnabled(enable);
        if (!enable) {
            binding.progressVoipIn.setThumb(context.getDrawable(R.drawable.ic_io_in_inactive));
            binding.progressVoipOut.setThumb(context.getDrawable(R.drawable.ic_io_out_inactive));
        }
    }

    // ---------------------------
    // ---- Public Methods
    // ---------------------------
    public void enable() {
        // enabled must be true before the thumb updates run, or setInThumb and setOutThumb would
        // ignore them.
        setViewsEnable(true);
        updateMuteInStatus();
        updateMuteOutStatus();
    }

    public void disable() {
        setViewsEnable(false);
    }

    /**
     * Toggles from the stored flag, not from the thumb; the new state lands only when the reply
     * arrives.
     */
    public void switchMuteInStatus() {
        log.d("switchMuteInStatus");
        if (PreferenceWrapper.isVoipInMute()) setInMute(false);
        else setInMute(true);
    }

    public void switchMuteOutStatus() {
        log.d("updateOutMuteStatus");
        if (PreferenceWrapper.isVoipOutMute()) setOutMute(false);
        else setOutMute(true);
    }

    public void updateMuteInStatus() {
        log.d("updateInMuteStatus");
        if (!PreferenceWrapper.isVoipInMute()) {
            setInThumb(R.drawable.thumb_in_enable_style);
        } else {
            setInThumb(R.drawable.thumb_in_disable_style);
        }
    }

    public void updateMuteOutStatus() {
        log.d("updateOutMuteStatus");
        if (!PreferenceWrapper.isVoipOutMute()) {
            setOutThumb(R.drawable.thumb_out_enable_style);
        } else {
            setOutThumb(R.drawable.thumb_out_disable_style);
        }
    }

    /**
     * Sets the seekbar without sending a request. setProgress from code reaches onProgressChanged
     * with fromUser false, which returns early.
     */
    public void updateGainInProgress() {
        log.d("updateGainInProgress");
        binding.progressVoipIn.setProgress(PreferenceWrapper.getVoipInGain());
    }

    public void updateGainOutProgress() {
        log.d("updateGainOutProgress");
        binding.progressVoipOut.setProgress(PreferenceWrapper.getVoipOutGain());
    }
}
