/*
 * Shows a hideable panel whose one seek bar and mute checkbox act on the active output route:
 * headset gain when PropertyWrapper reports a headset, otherwise speaker gain. After the view
 * exists, the fragment registers for four watched properties, and it removes them in onDetach.
 * update() reposts each change to the UI thread to refresh the bar's max, progress, label and mute
 * state. Moving the bar writes the gain and notifies the activity and the service. Muting stores
 * the current gain in gainSpeaker or gainHeadset before setting the property to 0, and unmuting
 * writes the stored value back.
 */
package com.zalmezo.audioconsole.fragments;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.zalmezo.audioconsole.R;
import com.zalmezo.audioconsole.databinding.FragmentSpeakerInfoPanelBinding;
import com.zalmezo.audioconsole.service.AudioConsoleService;
import com.zalmezo.audioconsole.utils.PropertyObservable;
import com.zalmezo.audioconsole.utils.PropertyWatcher;
import com.zalmezo.audioconsole.utils.PropertyWrapper;
import com.zalmezo.utility.Logger;

import java.util.Observable;

public class SpeakerInfoFragment extends GeneralAudioManageFragment {
    private FragmentSpeakerInfoPanelBinding binding;

    private Logger log = Logger.get(this);

    /**
     * Registered in onViewCreated and removed in onDetach; update() has a case for each of these
     * four properties.
     */
    private String[] watchedProperty = {
            PropertyWatcher.CONNECT_STATE_HEADSET,
            PropertyWatcher.GAIN_SPEAKER,
            PropertyWatcher.GAIN_HEADSET,
            PropertyWatcher.GAIN_SPEAKER_MAX_VOLUME
    };

    /**
     * These hold the gain saved at the moment of muting, so unchecking mute can restore it; a
     * value of 0 means nothing is restored.
     */
    public int gainSpeaker = 0;
    public int gainHeadset = 0;

    /**
     * Kept in a field so switchVisibility and update() can detach and reattach this same instance
     * around a max change.
     */
    private SeekBar.OnSeekBarChangeListener seekbarSpeakerListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentSpeakerInfoPanelBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The panel starts hidden; only switchVisibility, directly or through a gain update while
        // a headset is connected, shows it.
        hide();

        initViewCallback();

        for (String property : watchedProperty) {
            propertyWatcher.addObserver(property, this);
        }

        // These seed the saved gains from the current properties, passing 5 and 8 as defaults, so
        // an unmute before any mute still has a value to restore.
        gainSpeaker = systemProperHelper.getProp(PropertyWatcher.GAIN_SPEAKER, 5);
        gainHeadset = systemProperHelper.getProp(PropertyWatcher.GAIN_HEADSET, 8);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        for (String property : watchedProperty) {
            propertyWatcher.deleteObserver(property, this);
        }
    }

    private void initViewCallback() {
        // The max and progress are set here before the listener is attached, so this initial fill
        // does not write the gain back through onProgressChanged.
        updateSpeakerMaxVolume();
        updateProgress();

        seekbarSpeakerListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                log.d("seekbarSpeaker.onProgressChanged", ", progress: ", progress, ", fromUser: ", fromUser);
                if (PropertyWrapper.isHeadsetConnected()) {
                    PropertyWrapper.setHeadsetGain(progress);
                } else {
                    PropertyWrapper.setSpeakerGain(progress);
                }

                // The activity's main handler receives what 6 with the new progress in arg1.
                Message msg = activity.mainHandler.obtainMessage();
                msg.what = 6;
                msg.arg1 = progress;
                msg.sendToTarget();

                // The service may not be bound yet, and then it is simply not told.
                if (audioConsoleService != null) {
                    audioConsoleService.handler.sendEmptyMessage(AudioConsoleService.MSG_SET_PROGRESS);
                }
            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override public void onStopTrackingTouch(SeekBar seekBar) {}
        };
        binding.seekbarSpeaker.setOnSeekBarChangeListener(seekbarSpeakerListener);

        binding.checkboxMuteSpeaker.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                activity.updateCenterPanelSpeakerStatus();
                // The gain is read before the property is zeroed, so the pre-mute level survives.
                // For example, a speaker at 7 leaves gainSpeaker at 7 and the property at 0.
                if (isChecked) {
                    // disable callback
                    systemProperHelper.initPropertyChangedCallback(null);

                    if (PropertyWrapper.isHeadsetConnected()) {
                        gainHeadset = PropertyWrapper.getHeadsetGain();
                        systemProperHelper.setProp(PropertyWatcher.GAIN_HEADSET, 0);
                    } else {
                        gainSpeaker = PropertyWrapper.getSpeakerGain();
                        systemProperHelper.setProp(PropertyWatcher.GAIN_SPEAKER, 0);

                        // Only the speaker branch notifies the service here; the headset branch
                        // relies on the setProgress(0) below.
                        if (audioConsoleService != null)
                            audioConsoleService.handler.sendEmptyMessage(AudioConsoleService.MSG_SET_PROGRESS);
                    }

                    // enable callback
                    if (audioConsoleService != null)
                        systemProperHelper.initPropertyChangedCallback(audioConsoleService.propertiesChangedListener);
                    // The listener is attached at this point, so this also runs onProgressChanged
                    // with 0, which writes the gain again and notifies the activity and the
                    // service.
                    binding.seekbarSpeaker.setProgress(0);
                }
                else {
                    // Unmuting restores the saved value for the current route. For example, after
                    // muting the speaker at 7, unchecking writes 7 back. The bar is not moved
                    // here.
                    if (PropertyWrapper.isHeadsetConnected()) {
                        if (gainHeadset != 0)
                            systemProperHelper.setProp(PropertyWatcher.GAIN_HEADSET, gainHeadset);
                    } else {
                        if (gainSpeaker != 0)
                            systemProperHelper.setProp(PropertyWatcher.GAIN_SPEAKER, gainSpeaker);
                    }
                }
            }
        });
    }

    /**
     * The active route decides which gain the bar shows. With the listener attached, a changed
     * progress is passed on to onProgressChanged.
     */
    public void updateProgress() {
        log.d("updateProgress", ", gain: ", PropertyWrapper.getSpeakerGain());
        if (PropertyWrapper.isHeadsetConnected()) {
            binding.seekbarSpeaker.setProgress(PropertyWrapper.getHeadsetGain());
        } else {
            binding.seekbarSpeaker.setProgress(PropertyWrapper.getSpeakerGain());
        }
    }

    public void updateText() {
        log.d("updateText");
        if (PropertyWrapper.isHeadsetConnected())
            binding.textCurrentWork.setText(R.string.test_headset_working);
        else
            binding.textCurrentWork.setText(getString(R.string.test_speaker_working));
    }

    /**
     * A reported max of 0 is replaced by a fallback: 15 for the headset and 10 for the speaker.
     */
    private void updateSpeakerMaxVolume() {
        log.d("updateSpeakerMaxVolume");
        if (PropertyWrapper.isHeadsetConnected()) {
            int max = PropertyWrapper.getHeadsetGainMax() != 0 ? PropertyWrapper.getHeadsetGainMax() : 15;
            binding.seekbarSpeaker.setMax(max);
        } else {
            int max = PropertyWrapper.getSpeakerGainMax() != 0 ? PropertyWrapper.getSpeakerGainMax() : 10;
            binding.seekbarSpeaker.setMax(max);
        }
    }

    /**
     * The checkbox is checked exactly when the active route's gain is 0. A change of state fires
     * the mute listener, so this can run the mute or unmute branch.
     */
    public void updateMuteStatus() {
        log.d("updateMuteStatus");
        if (PropertyWrapper.isHeadsetConnected()) {
            binding.checkboxMuteSpeaker.setChecked(PropertyWrapper.getHeadsetGain() == 0);
        } else {
            binding.checkboxMuteSpeaker.setChecked(PropertyWrapper.getSpeakerGain() == 0);
        }
    }

    /**
     * Hiding only sets the panel to GONE; all the refresh work happens on the way to visible.
     */
    public void switchVisibility() {
        log.d("switchVisibility");
        if (binding.getRoot().getVisibility() == View.VISIBLE) {
            binding.getRoot().setVisibility(View.GONE);
        } else {
            // Everything is refreshed just before showing, because changes may have arrived while
            // the panel was hidden. The max is set first and without the listener, so the gain is
            // not clamped to a stale max and the old progress is not written back.
            binding.seekbarSpeaker.setOnSeekBarChangeListener(null);
            updateSpeakerMaxVolume();
            binding.seekbarSpeaker.setOnSeekBarChangeListener(seekbarSpeakerListener);
            updateProgress();
            updateText();
            updateMuteStatus();
            binding.getRoot().setVisibility(View.VISIBLE);
        }
    }

    public void setSpeakerMaxVolume(int maxVolume) {

    }

    @Override
    public void update(Observable observable, Object data) {
        // update() only acts on PropertyObservable, and properties outside the four cases are
        // ignored.
        log.d("update", ", observable: ", observable);
        if (observable instanceof PropertyObservable) {
            PropertyObservable propertyObservable = (PropertyObservable) observable;
            switch (propertyObservable.getProperty()) {
                case PropertyWatcher.CONNECT_STATE_HEADSET:
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // After a route change, the label, max and progress all switch to the
                            // newly active output.
                            updateText();
                            // As in switchVisibility: the new route's max first, then its gain.
                            binding.seekbarSpeaker.setOnSeekBarChangeListener(null);
                            updateSpeakerMaxVolume();
                            binding.seekbarSpeaker.setOnSeekBarChangeListener(seekbarSpeakerListener);
                            updateProgress();
                        }
                    });
                    break;

                case PropertyWatcher.GAIN_SPEAKER:
                case PropertyWatcher.GAIN_HEADSET:
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A gain change while a headset is connected reveals a hidden panel,
                            // and switchVisibility refreshes everything before showing it.
                            if (PropertyWrapper.isHeadsetConnected()) {
                                if (binding.getRoot().getVisibility() != View.VISIBLE)
                                    switchVisibility();
                            }
                            updateProgress();
                            updateMuteStatus();
                        }
                    });
                    break;

                case PropertyWatcher.GAIN_SPEAKER_MAX_VOLUME:
                    // On the UI thread like the cases above: a bar changed from another thread
                    // later reports its old progress again, which would write that volume back.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateSpeakerMaxVolume();
                        }
                    });
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Unlike switchVisibility, this refreshes nothing.
     */
    public void hide() {
        binding.getRoot().setVisibility(View.GONE);
    }

}
