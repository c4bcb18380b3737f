/*
 * Shows the advanced audio settings panel: a line-in type spinner, switches for the internal mic,
 * AEC and loop-back, and UAC capture and playback interval buttons that stay hidden until a double
 * tap. The spinner and switches write their value both to PreferenceWrapper and to the live
 * PropertyWrapper setting, while the interval buttons write only the property, and updateStatus
 * pushes those values back into the controls. Property changes reported by the inherited
 * propertyWatcher reach update, which moves to the UI thread and refreshes only the affected
 * views. onHiddenChanged snapshots the UAC modes when the panel opens and raises the UAC-changed
 * flag when a later check finds either mode different.
 */
package com.zalmezo.audioconsole.fragments;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;

import com.zalmezo.audioconsole.R;
import com.zalmezo.audioconsole.databinding.FragmentSettingAdvancedBinding;
import com.zalmezo.audioconsole.utils.PreferenceWrapper;
import com.zalmezo.audioconsole.utils.PropertyObservable;
import com.zalmezo.audioconsole.utils.PropertyWatcher;
import com.zalmezo.audioconsole.utils.PropertyWrapper;

import java.util.Observable;

public class SettingAdvancedFragment extends GeneralAudioManageFragment {
    /**
     * Optional action run after the back button has returned to the settings menu; left null, the
     * back button only switches panels.
     */
    Runnable backButtonCb;
    FragmentSettingAdvancedBinding binding;
    /**
     * UAC capture mode read when the panel last opened, compared in onHiddenChanged to detect a
     * change made while it was open.
     */
    int uacCaptureModeOld;
    int uacPlaybackModeOld;
    /**
     * Property keys this fragment observes; they are registered in onViewCreated, removed in
     * onDetach, and each one has its own case in update.
     */
    String[] watchedProperty = {
            PropertyWatcher.CONNECT_STATE_LINEIN,
            PropertyWatcher.UAC_MODE_CAPTURE,
            PropertyWatcher.UAC_MODE_PLAYBACK,
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = FragmentSettingAdvancedBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The snapshot that a hide compares with, for a hide that comes before any show.
        uacCaptureModeOld = PropertyWrapper.getUacCaptureMode();
        uacPlaybackModeOld = PropertyWrapper.getUacPlaybackMode();

        // propertyWatcher
        for (String property: watchedProperty) {
            propertyWatcher.addObserver(property, this);
        }

        // Line-in connection status
        updateMicSettingEnable();

        // Line-in input type
        initPhoneInTypeSpinner();

        // Close button on click callback
        binding.advancedSettingPanelBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Panels are switched before the callback runs, so the callback sees the menu
                // already shown.
                activity.hideAllSetting();
                activity.showSettingMenu();

                if (backButtonCb != null) {
                    backButtonCb.run();
                }
            }
        });

        // Line-in input type spinner callback
        binding.lineInTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The spinner position itself is stored as the line-in type, so updateStatus can
                // restore it with setSelection; the entry order of R.array.line_input_type must
                // therefore match the type values such as PreferenceWrapper.LINE_IN_TYPE_MIC.
                PreferenceWrapper.setLineInType(i);
                PropertyWrapper.setLineInType(i);
                // Runs after the preference write because updateMicSubSettingEnable reads the type
                // back from PreferenceWrapper.
                updateMicSubSettingEnable();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Disable internal MIC switch callback
        binding.disableMicSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The preference stores the disabled state while the property takes the enabled
                // state, hence the negation: checking the switch stores true and sets the internal
                // mic enable to false.
                PreferenceWrapper.setInternalMicDisable(b);
                PropertyWrapper.setInternalMicEnable(!b);
            }
        });

        // Enable MIC AEC callback
        binding.enableAecSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                PreferenceWrapper.setAecEnable(b);
                PropertyWrapper.setLineInAecEnable(b);
            }
        });

        // Enable Loop-back callback
        binding.enableLoopbackSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                PreferenceWrapper.setLoopbackEnable(b);
                PropertyWrapper.setLoopbackEnable(b);
            }
        });

        // UAC capture interval 1
        binding.uacCaptureInterval1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only the checked side acts, so the false callback of the button being unchecked
                // writes nothing; updateUacCaptureStatus checking a button also lands here and
                // writes the same mode back.
                if (b) {
                    PropertyWrapper.setUacCaptureMode(1);
                }
            }
        });

        // UAC capture interval 4
        binding.uacCaptureInterval4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    PropertyWrapper.setUacCaptureMode(4);
                }
            }
        });

        // UAC playback interval 1
        binding.uacPlaybackInterval1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    PropertyWrapper.setUacPlaybackMode(1);
                }
            }
        });

        // UAC playback interval 4
        binding.uacPlaybackInterval4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    PropertyWrapper.setUacPlaybackMode(4);
                }
            }
        });

        // Show the UAC capture/playback interval settings on a double tap in the scroll area
        binding.scrollArea.setOnTouchListener(new View.OnTouchListener() {
            // Built once when the listener is created, with the inherited activity as context, so
            // the same detector keeps the timing between the two taps.
            final GestureDetector gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    // The revealed rows stay visible until onHiddenChanged sets them GONE when the
                    // panel is hidden.
                    binding.setCaptureInterval.setVisibility(View.VISIBLE);
                    binding.setPlaybackInterval.setVisibility(View.VISIBLE);
                    return true;
                }
            });

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Passing on the detector's result lets touches it does not handle go on to the
                // scroll view's own touch handling.
                return gestureDetector.onTouchEvent(motionEvent);
            }
        });
        binding.getRoot().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Consuming every touch on the root keeps taps on empty areas of the panel from
                // reaching views behind it.
                return true;
            }
        });

        // Called after all listeners are attached, so each setChecked or setSelection that changes
        // a control also passes through its listener and writes the stored value back to the
        // property.
        updateStatus();
    }

    @Override
    public void onResume() {
        log.d("onResume");
        super.onResume();
        // Re-reads stored and live values in case they changed while the fragment was paused.
        updateStatus();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        for (String property: watchedProperty) {
            // Matches the registrations in onViewCreated so the watcher stops calling update for
            // this fragment.
            propertyWatcher.deleteObserver(property, this);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        log.d("onHiddenChanged", ", hidden: ", hidden);

        // On hide the old snapshot is kept, so the check below compares the current modes with
        // those read when the panel last opened.
        if (hidden) { // Panel was hidden
            // Hide UAC capture/playback mode settings
            binding.setCaptureInterval.setVisibility(View.GONE);
            binding.setPlaybackInterval.setVisibility(View.GONE);
        } else { // Panel is opening
            // Taking the snapshot on show makes the check below compare values just read, so
            // opening does not raise the flag by itself.
            uacCaptureModeOld = PropertyWrapper.getUacCaptureMode();
            uacPlaybackModeOld = PropertyWrapper.getUacPlaybackMode();
        }

        // Flag the UAC setting as changed only when the playback/capture interval changed
        if (PropertyWrapper.getUacCaptureMode() != uacCaptureModeOld ||
            PropertyWrapper.getUacPlaybackMode() != uacPlaybackModeOld) {
            // Example: opened with capture mode 4, the user picks interval 1, and on hide 1
            // differs from 4, so the flag is set to true; nothing in this class sets it back to
            // false.
            log.i("UAC setting changed.");
            PropertyWrapper.setUacSettingChanged(true);
        }
    }

    // Update the visibility of aec/Loop-back according to the selected input-type.
    private void updateMicSubSettingEnable() {
        // Reads the stored preference rather than the live property, so the row visibility follows
        // the spinner selection just saved.
        int lineInType = PreferenceWrapper.getLineInType();
        if (lineInType == PreferenceWrapper.LINE_IN_TYPE_MIC) {
            binding.enableAec.setVisibility(View.VISIBLE);
            binding.enableLoopback.setVisibility(View.VISIBLE);
        } else {
            binding.enableAec.setVisibility(View.GONE);
            binding.enableLoopback.setVisibility(View.GONE);
        }
    }

    // Enable/disable the line-in setting views
    private void setMicSettingEnable(boolean enable) {
        log.d("setMicSettingEnable", ", enable: ", enable);
        binding.inputTypeDesc.setEnabled(enable);
        binding.enableLoopbackDesc.setEnabled(enable);
        binding.enableAecDesc.setEnabled(enable);

        // Disabled controls use INVISIBLE rather than GONE, so they keep their space and the
        // labels, greyed by setEnabled, stay in place.
        if (enable) {
            binding.lineInTypeSpinner.setVisibility(View.VISIBLE);
            binding.enableLoopbackSwitch.setVisibility(View.VISIBLE);
            binding.enableAecSwitch.setVisibility(View.VISIBLE);
        } else {
            binding.lineInTypeSpinner.setVisibility(View.INVISIBLE);
            binding.enableLoopbackSwitch.setVisibility(View.INVISIBLE);
            binding.enableAecSwitch.setVisibility(View.INVISIBLE);
        }
    }

    // Update the line-in setting views according to line-in's connection status
    // If a line-in device is connected, enable the views
    private void updateMicSettingEnable() {
        log.d("updateMicSettingEnable");
        // Read from the live property, which changes with the CONNECT_STATE_LINEIN notifications
        // handled in update.
        boolean lineinConnected = PropertyWrapper.isLineinConnected();
        if (lineinConnected) {
            setMicSettingEnable(true);
        } else {
            setMicSettingEnable(false);
        }
    }

    // Line-in type spinner
    private void initPhoneInTypeSpinner() {
        log.d("initPhoneInTypeSpinner");
        // Each entry's position becomes the line-in type value written by the spinner listener.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context,
                R.array.line_input_type, R.layout.spinner_item);
        adapter.setDropDownViewResource(R.layout.spinner_drop_down_item);
        binding.lineInTypeSpinner.setAdapter(adapter);
    }

    // Update UI when the UAC playback interval property changed.
    private void updateUacPlaybackStatus() {
        int p_interval = PropertyWrapper.getUacPlaybackMode();
        log.d("updateUacPlaybackStatus", ", p_interval: ", p_interval);
        // Only modes 1 and 4 map to buttons; any other value leaves both buttons as they were.
        if (p_interval == 1) {
            binding.uacPlaybackInterval1.setChecked(true);
        } else if (p_interval == 4) {
            binding.uacPlaybackInterval4.setChecked(true);
        }
    }

    // Update UI when the UAC capture interval property changed.
    private void updateUacCaptureStatus() {
        int c_interval = PropertyWrapper.getUacCaptureMode();
        log.d("updateUacCaptureStatus", ", c_interval: ", c_interval);
        if (c_interval == 1) {
            binding.uacCaptureInterval1.setChecked(true);
        } else if (c_interval == 4) {
            binding.uacCaptureInterval4.setChecked(true);
        }
    }

    // UI update
    public void updateStatus() {
        log.d("updateStatus");
        // Switches and spinner are restored from preferences, while the UAC buttons below follow
        // the live properties, which have no stored copy in this class.
        boolean internalMicDisabled = PreferenceWrapper.isInternalMicDisabled();
        int lineInType = PreferenceWrapper.getLineInType();
        boolean loopbackEnabled = PreferenceWrapper.isLoopbackEnabled();
        boolean aecEnabled = PreferenceWrapper.isAecEnabled();

        binding.disableMicSwitch.setChecked(internalMicDisabled);
        binding.lineInTypeSpinner.setSelection(lineInType);
        binding.enableLoopbackSwitch.setChecked(loopbackEnabled);
        binding.enableAecSwitch.setChecked(aecEnabled);
        // Update the visibility of aec/Loop-back according to the selected input-type.
        updateMicSubSettingEnable();

        // UAC settings
        updateUacCaptureStatus();
        updateUacPlaybackStatus();
    }

    @Override
    public void update(Observable observable, Object o) {
        log.d("update", ", observable: ", observable);

        // Only PropertyObservable notifications carry a property key; other Observable types are
        // ignored.
        if (observable instanceof PropertyObservable) {
            PropertyObservable propertyObservable = (PropertyObservable)observable;
            // The watcher may notify from a non-UI thread, and views may only be changed on the UI
            // thread, so the refresh is posted there.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Keys outside the three observed ones match no case and change nothing.
                    switch (propertyObservable.getProperty()) {
                        case PropertyWatcher.CONNECT_STATE_LINEIN: {
                            updateMicSettingEnable();
                            break;
                        }
                        case PropertyWatcher.UAC_MODE_CAPTURE: {
                            updateUacCaptureStatus();
                            break;
                        }
                        case PropertyWatcher.UAC_MODE_PLAYBACK: {
                            updateUacPlaybackStatus();
                            break;
                        }
                    }
                }
            });
        }
    }
}
