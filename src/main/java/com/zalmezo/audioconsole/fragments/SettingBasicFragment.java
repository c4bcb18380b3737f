/*
 * Shows the basic settings panel with a reset button and a back button. Reset re-registers the
 * service's property-changed listener, sends the audio-in and audio-out reset requests, re-reads
 * internal mic and line-in status, then writes default UAC intervals and gains and confirms with a
 * toast. Back switches to the settings menu and then runs the optional callback.
 */
package com.zalmezo.audioconsole.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zalmezo.audioconsole.R;
import com.zalmezo.audioconsole.databinding.FragmentSettingBasicBinding;
import com.zalmezo.audioconsole.utils.PropertyWrapper;
import com.zalmezo.audioconsole.utils.RequestWrapper;

public class SettingBasicFragment extends GeneralAudioManageFragment {
    /**
     * Set through setBackButtonCb; null means the back button only switches panels.
     */
    Runnable backButtonCb;
    FragmentSettingBasicBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = FragmentSettingBasicBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initCallback();
    }

    private void initCallback() {
        // reset button callback
        binding.reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no service the click does nothing at all, not even the toast.
                if (audioConsoleService != null) {
                    systemProperHelper.initPropertyChangedCallback(audioConsoleService.propertiesChangedListener);

                    audioConsoleService.setAudioControlRequest(
                            4,
                            RequestWrapper.AUDIO_IN_RESET,
                            null);

                    audioConsoleService.setAudioControlRequest(
                            5,
                            RequestWrapper.AUDIO_OUT_RESET,
                            null);

                    audioConsoleService.initInternalMicStatus();
                    audioConsoleService.initLineInStatus();

                    // 1. Reset UAC capture interval
                    PropertyWrapper.setUacCaptureMode(4);

                    // 2. Reset UAC playback interval
                    PropertyWrapper.setUacPlaybackMode(4);

                    // 3. Reset speaker max gain
                    PropertyWrapper.setSpeakerMaxGain(10);

                    // 4. Reset for head-set
                    PropertyWrapper.setHeadsetGain(8);

                    // Toast
                    Toast.makeText(activity, R.string.text_audio_reset_done, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Close setting panel
        binding.basicSettingPanelBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.hideAllSetting();
                activity.showSettingMenu();

                // Panels are switched first, so the callback runs with the menu already shown.
                if (backButtonCb != null) {
                    backButtonCb.run();
                }
            }
        });
        // Consuming every touch on the root keeps taps on the panel from reaching views behind it.
        binding.getRoot().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }
    /**
     * Replaces any earlier callback; passing null turns the extra action off.
     */
    public void setBackButtonCb(Runnable backButtonCb) {
        this.backButtonCb = backButtonCb;
    }
}
