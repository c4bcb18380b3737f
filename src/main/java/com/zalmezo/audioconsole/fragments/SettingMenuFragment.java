/*
 * Shows the settings menu with one button for the basic panel and one for the advanced panel. Each
 * click hides all setting panels through the activity, shows the chosen one, then runs that
 * button's optional callback. The root view consumes all touches so they stay within the menu.
 */
package com.zalmezo.audioconsole.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zalmezo.audioconsole.databinding.FragmentSettingMenuBinding;

public class SettingMenuFragment extends GeneralAudioManageFragment {
    /**
     * Runs after the basic panel is shown; null means the click only switches panels.
     */
    Runnable basicButtonCb;
    /**
     * Runs after the advanced panel is shown; null means the click only switches panels.
     */
    Runnable advancedButtonCb;
    FragmentSettingMenuBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = FragmentSettingMenuBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // basicSetting button callback
        binding.basicSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.hideAllSetting();
                activity.showSettingBasic();

                if (basicButtonCb != null) {
                    basicButtonCb.run();
                }
            }
        });

        // advanceSetting button callback
        binding.advanceSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.hideAllSetting();
                activity.showSettingAdvanced();

                if (advancedButtonCb != null) {
                    advancedButtonCb.run();
                }
            }
        });
        // Returning true for every touch keeps touches on the menu from reaching views behind it.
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
    public void setBasicButtonCb(Runnable basicButtonCb) {
        this.basicButtonCb = basicButtonCb;
    }

    public void setAdvancedButtonCb(Runnable advancedButtonCb) {
        this.advancedButtonCb = advancedButtonCb;
    }
}
