/*
 * Enables the speaker icon and arrow while a headset is connected and disables them otherwise. It
 * watches only CONNECT_STATE_HEADSET, registering after the view is created and unregistering on
 * detach. update() posts updateStatus to the UI thread, and any other property or observable type
 * is logged as an error.
 */
package com.zalmezo.audioconsole.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalmezo.audioconsole.databinding.FragmentSpeakerVolumePanelBinding;
import com.zalmezo.audioconsole.utils.PropertyObservable;
import com.zalmezo.audioconsole.utils.PropertyWatcher;
import com.zalmezo.audioconsole.utils.PropertyWrapper;
import com.zalmezo.utility.Logger;

import java.util.Observable;

public class SpeakerVolumeFragment extends GeneralAudioManageFragment {

    FragmentSpeakerVolumePanelBinding binding;

    Logger log = Logger.get(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentSpeakerVolumePanelBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        propertyWatcher.addObserver(PropertyWatcher.CONNECT_STATE_HEADSET, this);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        propertyWatcher.deleteObserver(PropertyWatcher.CONNECT_STATE_HEADSET, this);
    }

    /**
     * Both views always share one enabled state.
     */
    private void setViewsEnable(boolean enable) {
        binding.imageIconSpeaker.setEnabled(enable);
        binding.imageArrow.setEnabled(enable);
    }

    public void updateStatus() {
        log.d("updateStatus");
        // A connected headset enables the views, and no headset disables them.
        if (PropertyWrapper.isHeadsetConnected()) {
            setViewsEnable(true);
        } else {
            setViewsEnable(false);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof PropertyObservable) {
            PropertyObservable propertyObservable = (PropertyObservable) observable;
            // The constant is on the left of equals, so a null property reaches the error branch
            // instead of throwing.
            if (PropertyWatcher.CONNECT_STATE_HEADSET.equals(propertyObservable.getProperty())) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateStatus();
                    }
                });
            } else {
                log.e("Unwatched property: ", propertyObservable.getProperty());
            }
        } else {
            log.e("Unknown observable: ", observable);
        }
    }

}
