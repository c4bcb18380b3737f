/*
 * Enables or disables the HDMI icon and arrow views according to whether HDMI is connected. It
 * observes the HDMI connection property from onViewCreated until onDetach. Each notification for
 * that property is posted to the UI thread, where it runs updateHdmiStatus.
 */
package com.zalmezo.audioconsole.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalmezo.audioconsole.databinding.FragmentHdmiVolumePanelBinding;
import com.zalmezo.audioconsole.utils.PropertyObservable;
import com.zalmezo.audioconsole.utils.PropertyWatcher;
import com.zalmezo.audioconsole.utils.PropertyWrapper;
import com.zalmezo.utility.Logger;

import java.util.Observable;
import java.util.Observer;

public class HdmiVolumeFragment extends GeneralAudioManageFragment implements Observer {
    Logger log = Logger.get(this);
    FragmentHdmiVolumePanelBinding binding;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = FragmentHdmiVolumePanelBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered after super.onViewCreated, so activity is set before update posts through it.
        propertyWatcher.addObserver(PropertyWatcher.CONNECT_STATE_HDMI, this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        propertyWatcher.deleteObserver(PropertyWatcher.CONNECT_STATE_HDMI, this);
    }

    private void setViewsEnable(boolean b) {
        // Both views always receive the same flag: true when HDMI is connected, false otherwise.
        binding.imageIconHdmi.setEnabled(b);
        binding.imageViewArrowHdmi.setEnabled(b);
    }

    public void updateHdmiStatus() {
        if (PropertyWrapper.isHdmiConnected()) {
            setViewsEnable(true);
        } else {
            setViewsEnable(false);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        log.d("update", ", observable: ", o);
        if(o instanceof PropertyObservable) {
            PropertyObservable observable = (PropertyObservable)o;
            // Only the HDMI connection property triggers a redraw. The view change is posted to
            // the UI thread because views may only be changed there.
            if (observable.getProperty().equals(PropertyWatcher.CONNECT_STATE_HDMI)) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateHdmiStatus();
                    }
                });
            }
        }
    }
}
