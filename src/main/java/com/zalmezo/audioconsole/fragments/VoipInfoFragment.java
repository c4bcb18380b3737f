/*
 * Panel with a button that opens the system wireless settings and a checkbox that stores the VoIP
 * control setting and tells the hosting activity to enable or disable the VoIP volume panel. It
 * starts hidden, and switchVisibility shows or hides it.
 */
package com.zalmezo.audioconsole.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.zalmezo.audioconsole.databinding.FragmentVoipInfoPanelBinding;
import com.zalmezo.audioconsole.utils.PreferenceWrapper;
import com.zalmezo.utility.Logger;

public class VoipInfoFragment extends GeneralAudioManageFragment {
    Logger log = Logger.get(this);

    FragmentVoipInfoPanelBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentVoipInfoPanelBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The checkbox is set before initCallback attaches its listener. Restoring the stored
        // value therefore neither writes it back nor calls the activity.
        binding.voipCtlCheck.setChecked(PreferenceWrapper.isVoipCtlEnabled());
        initCallback();
        hide();
    }

    private void initCallback() {
        binding.buttonNetworksetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS );
                startActivity(intent);
            }
        });

        binding.voipCtlCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The choice is stored first, then the activity is told to match it.
                PreferenceWrapper.setVoipCtlEnable(b);
                if(b)
                    activity.enableVoipVolumePanel();
                else
                    activity.disableVoipVolumePanel();
            }
        });

        // Returning true consumes every touch that reaches the panel's background, so it does not
        // pass through to views behind the panel while it is shown.
        binding.getRoot().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    public void switchVisibility(){
        log.d("switchVisibility");
        // Anything not VISIBLE, including INVISIBLE, becomes visible. Hiding uses GONE, so the
        // panel also gives up its layout space.
        if(binding.getRoot().getVisibility() == View.VISIBLE){
            binding.getRoot().setVisibility(View.GONE);
        }
        else{
            binding.getRoot().setVisibility(View.VISIBLE);
        }
    }

    public void hide(){
        binding.getRoot().setVisibility(View.GONE);
    }
}
