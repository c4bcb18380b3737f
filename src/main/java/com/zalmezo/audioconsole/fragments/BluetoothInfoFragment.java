/*
 * Shows the line-in and Bluetooth connection state in a panel that starts invisible.
 * switchVisibility toggles it and hide closes it. The fragment observes only the line-in
 * connection property. Each notification is posted to the UI thread and redraws both rows through
 * updateStatus, which also runs on every resume and whenever the panel is shown. Tapping the
 * Bluetooth button opens the system Bluetooth settings screen.
 */
package com.zalmezo.audioconsole.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalmezo.audioconsole.R;
import com.zalmezo.audioconsole.databinding.FragmentBluetoothInfoPanelBinding;
import com.zalmezo.audioconsole.utils.PropertyObservable;
import com.zalmezo.audioconsole.utils.PropertyWatcher;
import com.zalmezo.audioconsole.utils.PropertyWrapper;
import com.zalmezo.utility.Logger;

import java.util.Observable;

/**
 *  - bluetooth_button: click will open bluetooth settings.
 * */
public class BluetoothInfoFragment extends GeneralAudioManageFragment {
    FragmentBluetoothInfoPanelBinding binding;
    Logger log = Logger.get(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = FragmentBluetoothInfoPanelBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts invisible rather than gone, so the first switchVisibility call makes the panel
        // visible.
        binding.getRoot().setVisibility(View.INVISIBLE);
        initCallback();
        // Registered after super.onViewCreated has set activity, because update needs activity to
        // post to the UI thread. The registration is removed again in onDetach.
        propertyWatcher.addObserver(PropertyWatcher.CONNECT_STATE_LINEIN, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateStatus();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        propertyWatcher.deleteObserver(PropertyWatcher.CONNECT_STATE_LINEIN, this);
    }

    private void initCallback() {
        binding.bluetoothButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                startActivity(intent);
            }
        });
    }

    public void updateStatus() {
        log.d("updateStatus");
        // Skips the refresh while the fragment is not resumed. onResume calls this method again,
        // so the views catch up then.
        if(!isResumed()) {
            log.i("Detached, ignore.");
            return;
        }
        // Each row is chosen on its own. A connected line-in gives the enabled phone text and
        // connected icon, otherwise the disabled pair. The Bluetooth row works the same way from
        // the default adapter.
        if (PropertyWrapper.isLineinConnected()) {
            binding.phoneInText.setText(R.string.text_enable_phone);
            binding.lineInButton.setImageResource(R.drawable.ic_line_in_connected);
        } else {
            binding.phoneInText.setText(R.string.text_disable_phone);
            binding.lineInButton.setImageResource(R.drawable.ic_line_in_disconnected);
        }
        if (isBluetoothConnected()) {
            binding.bluetoothText.setText(R.string.text_enable_bluetooth);
            binding.bluetoothButton.setImageResource(R.drawable.ic_bluetooth_connected);
        } else {
            binding.bluetoothText.setText(R.string.text_disable_bluetooth);
            binding.bluetoothButton.setImageResource(R.drawable.ic_bluetooth_disconnected);
        }
    }

    public void switchVisibility() {
        log.d("switchVisibility", ", current visibility: ", binding.getRoot().getVisibility());
        // Both INVISIBLE and GONE count as hidden, so from the initial INVISIBLE state one call
        // shows the panel. Only showing it triggers a refresh.
        if (binding.getRoot().getVisibility() == View.VISIBLE) {
            binding.getRoot().setVisibility(View.GONE);
        } else {
            binding.getRoot().setVisibility(View.VISIBLE);
            updateStatus();
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        if(o instanceof PropertyObservable) {
            PropertyObservable observable = (PropertyObservable)o;
            // Other properties are ignored. The redraw is posted to the UI thread because Android
            // views may only be changed there.
            if (observable.getProperty().equals(PropertyWatcher.CONNECT_STATE_LINEIN)) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateStatus();
                    }
                });
            }
        }
    }

    public void hide() {
        binding.getRoot().setVisibility(View.GONE);
    }
}
