/*
 * Base class for the audio console panel fragments. After the view is created, it resolves the
 * context and the hosting MainActivity, throwing a RuntimeException if either is missing, and
 * creates a SystemProperHelper. Subclasses call super.onViewCreated before registering with the
 * shared PropertyWatcher. They must override update, since the base version throws.
 */
package com.zalmezo.audioconsole.fragments;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.zalmezo.audioconsole.AudioConsoleApplication;
import com.zalmezo.audioconsole.MainActivity;
import com.zalmezo.audioconsole.service.AudioConsoleService;
import com.zalmezo.audioconsole.utils.BluetoothUtils;
import com.zalmezo.audioconsole.utils.PropertyWatcher;
import com.zalmezo.audioconsole.utils.SystemProperHelper;
import com.zalmezo.utility.Logger;

import java.util.Observable;
import java.util.Observer;

public class GeneralAudioManageFragment extends Fragment implements Observer {
    protected Logger log = Logger.get(this);
    protected Logger timer = Logger.get("Timer");
    protected MainActivity activity;
    protected Context context;
    protected AudioConsoleService audioConsoleService;
    protected SystemProperHelper systemProperHelper;
    /**
     * Taken from the application singleton when the fragment is constructed, so every panel
     * registers with the same watcher.
     */
    protected PropertyWatcher propertyWatcher = AudioConsoleApplication.getInstance().getPropertyWatcher();

    protected final int GAIN_INCREASE = 1;
    protected final int GAIN_DECREASE = -1;
    protected boolean enabled = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getContext();
        // Subclasses use context and activity without null checks, so a missing host becomes an
        // immediate exception here.
        if(context == null) {
            log.e("Null context.");
            throw new RuntimeException("Null context.");
        }
        if (getActivity() instanceof MainActivity) {
            activity = (MainActivity)getActivity();
        } else {
            log.e("Wrong activity.");
            throw new RuntimeException("Current activity must be MainActivity.");
        }
        systemProperHelper = new SystemProperHelper();
    }

    @Override
    public void update(Observable o, Object arg) {
        // Any subclass registered as an observer must override this, or its first notification
        // throws.
        throw new RuntimeException("Stub");
    }

    public final void setAudioConsoleService(AudioConsoleService service) {
        log.d("setAudioConsoleService");
        audioConsoleService = service;
    }

    protected final boolean isBluetoothConnected() {
        // Asks BluetoothUtils about the default adapter on each call, so the result is never
        // cached here.
        return BluetoothUtils.isBluetoothConnected(BluetoothAdapter.getDefaultAdapter());
    }
}
