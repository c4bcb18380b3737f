/*
 * Drives the main button panel, where each button's background reflects one piece of audio state
 * read through PropertyWrapper or PreferenceWrapper. Clicks open dialogs on the hosting
 * MainActivity or start other activities. The fragment observes every property in watchedProperty
 * from onViewCreated until onDetach. update posts each notification to the UI thread and
 * dispatches it by property name to the matching update method. The mic mute switch writes the
 * mute property through systemProperHelper. Its listener is kept in a field so
 * updateMicEnableStatus can detach and reattach it around programmatic changes.
 */
package com.zalmezo.audioconsole.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.zalmezo.audioconsole.AppsActivity;
import com.zalmezo.audioconsole.R;
import com.zalmezo.audioconsole.databinding.FragmentCenterButtonPanelBinding;
import com.zalmezo.audioconsole.utils.PreferenceWrapper;
import com.zalmezo.audioconsole.utils.PropertyObservable;
import com.zalmezo.audioconsole.utils.PropertyWatcher;
import com.zalmezo.audioconsole.utils.PropertyWrapper;
import com.zalmezo.utility.Logger;

import java.util.Observable;

/**
 * Main panel, this fragment will display:
 * bluetooth state, hdmi state, usb state, current used speaker,
 * mic state, voip state.
 * */
public class CenterPanelFragment extends GeneralAudioManageFragment {
    Logger log = Logger.get(this);
    private FragmentCenterButtonPanelBinding binding;
    /**
     * Every entry here is registered. The speaker mute entry still falls to the default case in
     * update() and changes nothing.
     */
    private String[] watchedProperty = new String[] {
            PropertyWatcher.CONNECT_STATE_HEADSET,
            PropertyWatcher.CONNECT_STATE_HDMI,
            PropertyWatcher.CONNECT_STATE_LINEIN,
            PropertyWatcher.CONNECT_STATE_UAC,
            PropertyWatcher.GAIN_SPEAKER,
            PropertyWatcher.GAIN_HEADSET,
            PropertyWatcher.MUTE_SPEAKER,
            PropertyWatcher.INTERNAL_MIC_MUTE,
            PropertyWatcher.INTERNAL_MIC_ENABLE,
    };

    private CompoundButton.OnCheckedChangeListener micMuteCheckListener;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        log.d("onCreateView");
        binding = FragmentCenterButtonPanelBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        timer.i("onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        initCallback();
        // Registration happens after super.onViewCreated, so activity is set before any
        // notification is posted through it.
        for (String p : watchedProperty) {
            propertyWatcher.addObserver(p, this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregisters the same list that was registered, so the watcher drops every entry for this
        // fragment on detach.
        for (String p : watchedProperty) {
            propertyWatcher.deleteObserver(p, this);
        }
    }

    private void initCallback() {
        binding.buttonBluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showSwitchAndEnableOperationDialog();
            }
        });
        binding.buttonHdmi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the current HDMI state as a short toast before opening the HDMI dialog.
                String msg = PropertyWrapper.isHdmiConnected() ? getString(R.string.text_hdmi_connect) : getString(R.string.text_hdmi_disconnect);
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                activity.showHdmiEnableDialog();
            }
        });
        binding.buttonSpeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Other settings panels are hidden first, so the speaker info panel is toggled on
                // its own.
                activity.hideAllSetting();
                activity.switchSpeakerInfoVisibility();
            }
        });
        binding.buttonRecorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
                startActivity(i);
            }
        });
        binding.buttonApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, AppsActivity.class);
                startActivity(i);
            }
        });
        binding.buttonVoip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showVoipSwitchDialog();
            }
        });
        micMuteCheckListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                activity.hideDiaLayout();
                // With the internal mic disabled, the switch is pinned to checked (muted). Worked
                // case: the user unchecks it, so isChecked is false and the toast appears.
                // setChecked(true) then fires this listener again with isChecked true, which shows
                // no toast and changes nothing further. The mute property is never written in this
                // case.
                if (!PropertyWrapper.getInternalMicEnable()) {
                    if (!isChecked) {
                        Toast.makeText(context, R.string.mic_disabled_notice, Toast.LENGTH_SHORT).show();
                    }
                    binding.muteMic.setChecked(true);
                    return;
                }
                // Reached only with the mic enabled: checked writes on, unchecked writes off.
                systemProperHelper.setProp(PropertyWatcher.INTERNAL_MIC_MUTE, isChecked ? "on" : "off");
            }
        };
        binding.muteMic.setOnCheckedChangeListener(micMuteCheckListener);
    }

    public void updateSpeakerStatus() {
        // Get speaker current gain.
        int gain;
        // Headset connection decides both which gain is read and which drawable family is used.
        if (PropertyWrapper.isHeadsetConnected()) {
            // Show headset gain.
            gain = PropertyWrapper.getHeadsetGain();
        } else {
            gain = PropertyWrapper.getSpeakerGain();
        }

        // Update speaker button's background in the main panel.
        if (PropertyWrapper.isHeadsetConnected()) {
            // Only a gain of exactly zero counts as disabled. For example, a connected headset
            // with headset gain 0 gives ic_speaker_ex_status_disabled, while speaker gain 3
            // without a headset gives ic_speaker_status_enabled.
            if (gain == 0) {
                binding.buttonSpeaker.setBackgroundResource(R.drawable.ic_speaker_ex_status_disabled);
            } else {
                binding.buttonSpeaker.setBackgroundResource(R.drawable.ic_speaker_ex_status_enabled);
            }
        } else {
            if (gain == 0) {
                binding.buttonSpeaker.setBackgroundResource(R.drawable.ic_speaker_status_disabled);
            } else {
                binding.buttonSpeaker.setBackgroundResource(R.drawable.ic_speaker_status_enabled);
            }
        }
    }

    public void updateUsbStatus() {
        log.d("updateUsbStatus");
        boolean connected = PropertyWrapper.isUacConnected();
        log.d("updateUsbStatus", ", property: ", PropertyWatcher.CONNECT_STATE_UAC, ", value: ", connected);
        if (connected) {
            binding.buttonUsb.setBackgroundResource(R.drawable.ic_usb_status_enabled);
        } else {
            binding.buttonUsb.setBackgroundResource(R.drawable.ic_usb_status_disabled);
        }
    }

    public void updateHdmiStatus() {
        log.d("updateHdmiStatus");
        if (PropertyWrapper.isHdmiConnected()) {
            binding.buttonHdmi.setBackgroundResource(R.drawable.ic_hdmi_status_enabled);
        } else {
            binding.buttonHdmi.setBackgroundResource(R.drawable.ic_hdmi_status_disabled);
        }
    }

    private void updateMicEnableStatus() {
        boolean enable = PropertyWrapper.getInternalMicEnable();
        log.d("updateMicMuteStatus", ", micEnable: ", enable);
        // The listener is detached so this programmatic change neither writes the mute property
        // nor shows a toast. A disabled mic shows as muted, an enabled one as its mute property.
        binding.muteMic.setOnCheckedChangeListener(null);
        // The mute property is compared with the exact string on, so with the mic enabled any
        // other value, including off, leaves the switch unchecked.
        binding.muteMic.setChecked(!enable || PropertyWrapper.getMicMuteStatus().equals("on"));
        binding.muteMic.setOnCheckedChangeListener(micMuteCheckListener);
    }

    public void updateMicMuteStatus() {
        // Unlike updateMicEnableStatus, this method leaves the listener attached, so any switch
        // change below runs micMuteCheckListener. With the mic enabled, that writes back the same
        // mute value just read and also calls hideDiaLayout.
        boolean micMute = PropertyWrapper.getMicMuteStatus().equals("on");
        boolean micEnable = PropertyWrapper.getInternalMicEnable();
        log.d("updateMicStatus", ", micEnable: ", micEnable, ", micMute: ", micMute);
        // A disabled mic always shows as muted. If this changes the switch, the listener sees
        // isChecked true and leaves the property alone.
        if (!micEnable) {
            binding.muteMic.setChecked(true);
            return;
        }
        // Touches the switch only when it disagrees with the property, so no listener call happens
        // when they already match.
        if (micMute != binding.muteMic.isChecked()) {
            binding.muteMic.setChecked(micMute);
        }
    }

    public void updateBluetoothStatus() {
        log.d("updateBluetoothStatus");
        // A connected line-in takes precedence: the button then shows ic_speaker_ex_status_enabled
        // whatever the Bluetooth state. Otherwise it reflects the default adapter's connection.
        if (!PropertyWrapper.isLineinConnected()) {
            if (isBluetoothConnected()) {
                binding.buttonBluetooth.setBackgroundResource(R.drawable.ic_bluetooth_status_enabled);
            } else {
                binding.buttonBluetooth.setBackgroundResource(R.drawable.ic_bluetooth_status_disabled);
            }
        } else {
            binding.buttonBluetooth.setBackgroundResource(R.drawable.ic_speaker_ex_status_enabled);
        }
    }

    public void updateVoipStatus() {
        log.d("updateVoipStatus");
        // Voip state comes from the stored preference, and none of the cases in update call this
        // method.
        if (PreferenceWrapper.isCalling()) {
            binding.buttonVoip.setBackgroundResource(R.drawable.ic_voip_status_enabled);
        } else {
            binding.buttonVoip.setBackgroundResource(R.drawable.ic_voip_status_disabled);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        log.d("update", ", observable: ", o);
        if(o instanceof PropertyObservable) {
            PropertyObservable observable = (PropertyObservable)o;
            // The switch runs on the UI thread because it changes views. The Runnable captures
            // observable and reads its property there.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (observable.getProperty()) {
                        case PropertyWatcher.CONNECT_STATE_LINEIN:
                            updateBluetoothStatus();
                            break;
                        case PropertyWatcher.INTERNAL_MIC_MUTE:
                            updateMicMuteStatus();
                            break;
                        case PropertyWatcher.INTERNAL_MIC_ENABLE:
                            updateMicEnableStatus();
                            break;
                        case PropertyWatcher.CONNECT_STATE_HEADSET:
                            updateSpeakerStatus();
                            break;
                        // Both gain properties and the headset connection property lead to
                        // updateSpeakerStatus, since that method rereads connection and gain
                        // itself.
                        case PropertyWatcher.GAIN_HEADSET:
                        case PropertyWatcher.GAIN_SPEAKER:
                            updateSpeakerStatus();
                            break;
                        case PropertyWatcher.CONNECT_STATE_HDMI:
                            updateHdmiStatus();
                            break;
                        case PropertyWatcher.CONNECT_STATE_UAC:
                            updateUsbStatus();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }
}
