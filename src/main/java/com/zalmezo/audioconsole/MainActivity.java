/*
 * Hosts the console's main screen: it lays out a fixed set of volume, info and settings fragments
 * and links them to an AudioConsoleService. It takes that service from the application object if
 * it is already there, or binds to it otherwise. Server responses arrive through onHttpResponse
 * and are reposted to MainHandler, which runs on the UI thread. Each branch of MainHandler stores
 * the reported gain and mute values through PreferenceUtil or PreferenceWrapper, then tells the
 * affected fragments to redraw from those stored values. The activity also drives the settings
 * panels and pop-up dialogs, hiding them all when the root layout is touched.
 */
package com.zalmezo.audioconsole;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.VolleyError;
import com.zalmezo.audioconsole.fragments.BluetoothInfoFragment;
import com.zalmezo.audioconsole.fragments.CenterPanelFragment;
import com.zalmezo.audioconsole.fragments.HdmiVolumeFragment;
import com.zalmezo.audioconsole.fragments.LineinVolumeFragment;
import com.zalmezo.audioconsole.fragments.PhoneVolumeFragment;
import com.zalmezo.audioconsole.fragments.SettingAdvancedFragment;
import com.zalmezo.audioconsole.fragments.SettingBasicFragment;
import com.zalmezo.audioconsole.fragments.SettingMenuFragment;
import com.zalmezo.audioconsole.fragments.SpeakerInfoFragment;
import com.zalmezo.audioconsole.fragments.SpeakerVolumeFragment;
import com.zalmezo.audioconsole.fragments.UacVolumeFragment;
import com.zalmezo.audioconsole.fragments.VoipInfoFragment;
import com.zalmezo.audioconsole.fragments.VoipVolumeFragment;
import com.zalmezo.audioconsole.service.AudioConsoleService;
import com.zalmezo.audioconsole.utils.PreferenceUtil;
import com.zalmezo.audioconsole.utils.PreferenceWrapper;
import com.zalmezo.audioconsole.utils.PropertyWatcher;
import com.zalmezo.audioconsole.utils.PropertyWrapper;
import com.zalmezo.audioconsole.utils.RequestWrapper;
import com.zalmezo.audioconsole.utils.SystemProperHelper;
import com.zalmezo.utility.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the service's ResponseCallback; the callback is registered only while the activity is
 * resumed, and also when the service first connects.
 */
public class MainActivity extends FragmentActivity implements AudioConsoleService.ResponseCallback {

    private static final String TAG = "AudioConsole";
    /**
     * Log output for this activity; the separate timer logger marks when each lifecycle method is
     * entered and left.
     */
    Logger log = Logger.get(this);
    Logger timer = Logger.get("MainActivityTimer");

    /**
     * Reads and writes the system properties used by handler cases 21 and 6.
     */
    public SystemProperHelper systemProperHelper;
    /**
     * Created in onCreate on the main thread, so its no-argument Handler constructor ties it to
     * the main looper and every message is handled on the UI thread.
     */
    public MainHandler mainHandler;
    BluetoothAdapter bluetoothAdapter;

    /**
     * Either taken from the application in onCreate or filled in by onServiceConnected; it stays
     * null until one of those happens, and every use outside the handler checks for that.
     */
    public AudioConsoleService audioConsoleService;
    /**
     * Holds the result of bindService, so onDestroy unbinds only when a bind actually succeeded.
     */
    private boolean bound;
    FragmentManager fragmentManager;

    /**
     * Each fragment is created once per activity instance by a field initializer and kept for its
     * whole life, so the handler and the show/hide methods always act on the same instances that
     * initFragments attached.
     */
    CenterPanelFragment centerPanelFragment = new CenterPanelFragment();
    UacVolumeFragment uacVolumeFragment = new UacVolumeFragment();
    PhoneVolumeFragment phoneVolumeFragment = new PhoneVolumeFragment();
    LineinVolumeFragment lineinVolumeFragment = new LineinVolumeFragment();
    HdmiVolumeFragment hdmiVolumeFragment = new HdmiVolumeFragment();
    SpeakerInfoFragment speakerInfoFragment = new SpeakerInfoFragment();
    SpeakerVolumeFragment speakerVolumeFragment = new SpeakerVolumeFragment();
    BluetoothInfoFragment bluetoothInfoFragment = new BluetoothInfoFragment();

    VoipInfoFragment voipInfoFragment = new VoipInfoFragment();
    VoipVolumeFragment voipVolumeFragment = new VoipVolumeFragment();

    SettingMenuFragment settingMenuFragment = new SettingMenuFragment();
    SettingBasicFragment settingBasicFragment = new SettingBasicFragment();
    SettingAdvancedFragment settingAdvancedFragment = new SettingAdvancedFragment();

    ConstraintLayout layout_root;

    Button layout_menu_ref;

    FrameLayout linearLayoutSpeaker;
    LinearLayout linearLayoutPhone;
    FrameLayout linearLayoutVoip;

    LinearLayout linearLayoutHdmi;
    TextView textView_state;

    FrameLayout details_layout_speaker;
    FrameLayout details_layout_voip;
    FrameLayout details_layout_hdmi;

    /**
     * Setup order matters here: views must be found before listeners are attached, and fragments
     * must be attached before message 1 asks them to refresh.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.d("onCreate");
        timer.i("onCreate");

        setContentView(R.layout.layout_main);
        systemProperHelper = new SystemProperHelper();
        mainHandler = new MainHandler();
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        initView();
        initGains();

        initFragments();
        initListener();

        // A service instance already held by the application is used directly, so the activity
        // does not wait for a bind callback in that case.
        AudioConsoleApplication app = AudioConsoleApplication.getInstance();
        audioConsoleService = app.audioConsoleService;
        if (audioConsoleService != null) {
            audioConsoleService.setMainActivity(this);
            audioConsoleService.setCallback(this);
            audioConsoleService.setMainHandler(mainHandler);
            // Message 1 carries no object; its handler branch refreshes every panel from stored
            // values and never reads msg.obj.
            mainHandler.sendEmptyMessage(1);
            setFragmentsService(audioConsoleService);
        } else {
            // No running instance was found, so the activity binds with BIND_AUTO_CREATE; all
            // wiring then happens later in the connection's onServiceConnected.
            Intent intent = new Intent();
            intent.setClass(this, AudioConsoleService.class);
            log.d("bindService");
            bound = bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }

        timer.i("onCreate");
    }

    /**
     * Re-registers the response callback that onPause cleared, so responses that arrive while the
     * activity is paused are not handed to it.
     */
    @Override
    public void onResume() {
        timer.i("onResume");
        // Sets the fade-in transition before super.onResume.
        overridePendingTransition(R.anim.fade_in, 0);
        super.onResume();

        if (audioConsoleService != null) {
            audioConsoleService.setCallback(this);
        }
        hideSystemUI();
    }

    /**
     * Clears the callback so that no responses reach the handler while the activity is in the
     * background.
     */
    @Override
    public void onPause() {
        timer.i("onPause");
        overridePendingTransition(0, R.anim.fade_out);
        super.onPause();
        if (audioConsoleService != null) {
            audioConsoleService.setCallback(null);
        }
    }

    /**
     * Unbinds only when the bind succeeded, then removes the activity and handler references from
     * the service so it keeps no link to this destroyed instance.
     */
    @Override
    protected void onDestroy() {
        timer.i("onDestroy");
        super.onDestroy();
        if (bound) {
            unbindService(connection);
        }
        if (audioConsoleService != null) {
            audioConsoleService.setMainActivity(null);
            audioConsoleService.setMainHandler(null);
        }
    }

    /**
     * Back sends the whole task to the background instead of finishing, so the activity, its
     * service links and its fragments stay alive.
     */
    @Override
    public void onBackPressed() {
        moveTaskToBack(false);
    }

    /**
     * System UI flags are applied again on every focus change, so immersive mode returns after
     * another window took focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            initGains();
        }
        hideSystemUI();
    }

    /**
     * Stores the new intent so that later getIntent calls return it rather than the one that first
     * started the activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Adds every fragment in a single transaction.
     */
    private void initFragments() {
        timer.i("initFragments");
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.layout_center, centerPanelFragment);
        fragmentTransaction.replace(R.id.upper_slot, uacVolumeFragment);
        fragmentTransaction.replace(R.id.phone_volume_slot, phoneVolumeFragment);
        // add after replace puts a second fragment into the same container, so phone_volume_slot
        // holds both the phone and line-in fragments together.
        fragmentTransaction.add(R.id.phone_volume_slot, lineinVolumeFragment);
        fragmentTransaction.replace(R.id.layout_details_hdmi, hdmiVolumeFragment);
        fragmentTransaction.replace(R.id.linear_layout_dia_speaker, speakerInfoFragment);
        fragmentTransaction.replace(R.id.layout_details_speaker, speakerVolumeFragment);
        fragmentTransaction.replace(R.id.linear_layout_dia_phone, bluetoothInfoFragment);
        fragmentTransaction.replace(R.id.linear_layout_dia_voip, voipInfoFragment);
        fragmentTransaction.replace(R.id.layout_details_voip, voipVolumeFragment);
        fragmentTransaction.replace(R.id.menu_slot, settingMenuFragment);
        // menu_slot ends up holding three stacked fragments (menu, basic, advanced); only show and
        // hide switch between them, and they are never removed.
        fragmentTransaction.add(R.id.menu_slot, settingBasicFragment);
        fragmentTransaction.add(R.id.menu_slot, settingAdvancedFragment);
        /* Hide default fragment */
        fragmentTransaction.hide(settingMenuFragment);
        fragmentTransaction.hide(settingBasicFragment);
        fragmentTransaction.hide(settingAdvancedFragment);
        // A single commit applies the replaces, adds and the three hides together, so the settings
        // fragments are never shown on first draw.
        fragmentTransaction.commit();
        timer.i("initFragments");
    }

    /**
     * Closes any open info dialogs first, then shows the menu fragment; the menu button is set
     * INVISIBLE instead of GONE, so it still takes up its space in the layout.
     */
    public void showSettingMenu() {
        log.d("showSettingMenu");
        hideDiaLayout();
        layout_menu_ref.setVisibility(View.INVISIBLE);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.show(settingMenuFragment);
        fragmentTransaction.commit();
    }

    /**
     * Shows the basic settings on top but does not hide the menu fragment; hideAllSetting is what
     * closes all three.
     */
    public void showSettingBasic() {
        hideDiaLayout();
        layout_menu_ref.setVisibility(View.INVISIBLE);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.show(settingBasicFragment);
        fragmentTransaction.commit();
    }

    public void showSettingAdvanced() {
        hideDiaLayout();
        layout_menu_ref.setVisibility(View.INVISIBLE);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.show(settingAdvancedFragment);
        fragmentTransaction.commit();
    }

    /**
     * Hides all three settings fragments in one transaction and brings back the menu button;
     * hiding a fragment that is already hidden has no effect, so calling this again is harmless.
     */
    public void hideAllSetting() {
        layout_menu_ref.setVisibility(View.VISIBLE);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.hide(settingMenuFragment);
        fragmentTransaction.hide(settingBasicFragment);
        fragmentTransaction.hide(settingAdvancedFragment);
        fragmentTransaction.commit();
    }

    /**
     * Only these seven fragments receive the service; the center, HDMI, speaker-volume,
     * Bluetooth-info, VoIP-info and settings-menu fragments are not given it here.
     */
    private void setFragmentsService(AudioConsoleService service) {
        uacVolumeFragment.setAudioConsoleService(service);
        phoneVolumeFragment.setAudioConsoleService(service);
        lineinVolumeFragment.setAudioConsoleService(service);
        speakerInfoFragment.setAudioConsoleService(service);
        voipVolumeFragment.setAudioConsoleService(service);

        settingBasicFragment.setAudioConsoleService(service);
        settingAdvancedFragment.setAudioConsoleService(service);
    }

    /**
     * Used only when the application held no service; the binder is cast to
     * AudioConsoleService.ServiceBinder, so it relies on the service returning that binder type.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            log.i("onServiceConnected",", name: ", name);
            // Wiring happens here, not in onCreate, because the service instance is available only
            // once the binder arrives.
            AudioConsoleService.ServiceBinder serviceBinder = (AudioConsoleService.ServiceBinder) service;
            audioConsoleService = serviceBinder.getService();
            setFragmentsService(audioConsoleService);
            audioConsoleService.setMainActivity(MainActivity.this);
            audioConsoleService.setMainHandler(mainHandler);
            audioConsoleService.setCallback(MainActivity.this);
            // Triggers the same full UI refresh that onCreate sends when the service was already
            // available.
            mainHandler.sendEmptyMessage(1);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only logs; audioConsoleService keeps its last reference after a disconnect.
            log.i("onServiceDisconnected",", name: ", name);
        }
    };

    /**
     * Looks up the containers and views that the dialog and settings methods toggle; it must run
     * before initListener and hideDiaLayout, which use these fields.
     */
    private void initView() {
        layout_root = findViewById(R.id.layout_root);

        linearLayoutSpeaker = findViewById(R.id.linear_layout_dia_speaker);
        linearLayoutPhone = findViewById(R.id.linear_layout_dia_phone);
        linearLayoutVoip = findViewById(R.id.linear_layout_dia_voip);
        linearLayoutHdmi = findViewById(R.id.linear_layout_dia_hdmi);
        details_layout_speaker = findViewById(R.id.layout_details_speaker);
        details_layout_voip = findViewById(R.id.layout_details_voip);
        details_layout_hdmi = findViewById(R.id.layout_details_hdmi);
        textView_state = findViewById(R.id.text_state);
        layout_menu_ref = findViewById(R.id.layout_menu_ref);
    }

    private void initListener() {
        layout_menu_ref.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettingMenu();
            }
        });
        // Any touch on the root layout closes all dialogs and settings panels and restores
        // full-screen mode.
        layout_root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideDiaLayout();
                hideAllSetting();
                hideSystemUI();
                // Returning false leaves the event unconsumed, so the root view's normal touch
                // handling still runs.
                return false;
            }
        });
    }

    /**
     * Closes the three info fragments and the HDMI status box; the HDMI layout is changed only
     * while it is VISIBLE.
     */
    public void hideDiaLayout() {
        speakerInfoFragment.hide();
        bluetoothInfoFragment.hide();
        voipInfoFragment.hide();

        if (linearLayoutHdmi.getVisibility() == View.VISIBLE) {
            linearLayoutHdmi.setVisibility(View.GONE);
        }
    }

    public void showVoipSwitchDialog() {
        voipInfoFragment.switchVisibility();
    }

    /**
     * Sends the UAC-IN state back to the service: first a query with no body, then the stored gain
     * in a JSON body, using the same codes that handler cases 24 and 17 handle.
     */
    public void initUacInIcon() {
        // Falls back to a gain of 4 when no UAC-IN gain has been stored yet.
        int gain = PreferenceUtil.getInt(PreferenceWrapper.GAIN_UAC_IN, 4);
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("id", "UAC-IN");
            jsonObject.put("gain", gain);

            if (audioConsoleService != null) {
                // Each request is sent only when a service is present; with no service the method
                // builds the JSON and sends nothing.
                audioConsoleService.setAudioControlRequest(24,
                        RequestWrapper.AUDIO_GET_GAIN_IN, null);
            }

            jsonObject.put("id", "UAC-IN");
            if (audioConsoleService != null) {
                audioConsoleService.setAudioControlRequest(17,
                        RequestWrapper.AUDIO_IN, jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as initUacInIcon but for UAC-OUT, with one request using code 18 and a default gain of
     * 8.
     */
    public void initUacOutIcon() {
        int gain = PreferenceUtil.getInt(PreferenceWrapper.GAIN_UAC_OUT, 8);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", "UAC-OUT");
            jsonObject.put("gain", gain);
            if (audioConsoleService != null) {
                audioConsoleService.setAudioControlRequest(18,
                        RequestWrapper.AUDIO_OUT, jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Toggles the HDMI status box: a visible box is hidden; otherwise its text is set from the
     * current connection state and the box is shown.
     */
    public void showHdmiEnableDialog() {
        String hdmi_text;
        if (PropertyWrapper.isHdmiConnected()) {
            hdmi_text = getResources().getString(R.string.text_hdmi_connect);
        } else {
            hdmi_text = getResources().getString(R.string.text_hdmi_disconnect);
        }
        // The text is refreshed only on opening, so the box keeps the state it showed when it was
        // last opened.
        if (linearLayoutHdmi.getVisibility() == View.VISIBLE) {
            linearLayoutHdmi.setVisibility(View.GONE);
        } else {
            textView_state.setText(hdmi_text);
            linearLayoutHdmi.setVisibility(View.VISIBLE);
        }
    }

    public void switchSpeakerInfoVisibility() {
        speakerInfoFragment.switchVisibility();
    }

    public void showSwitchAndEnableOperationDialog() {
        bluetoothInfoFragment.switchVisibility();
    }

    public void enableVoipVolumePanel() {
        voipVolumeFragment.enable();
    }

    public void disableVoipVolumePanel() {
        voipVolumeFragment.disable();
    }

    /**
     * Inner class, so it can reach the activity's fragments and helpers directly; msg.what selects
     * the branch, and msg.obj holds the response JSON whenever it came through onHttpResponse.
     */
    public class MainHandler extends Handler {
        Logger log = Logger.get(this);
        /**
         * Overwritten by every message, so it holds only the object of the message being handled
         * at that moment.
         */
        JSONObject jsonObject;

        @Override
        public void handleMessage(Message msg) {
            // This cast is done for every message, including empty ones such as message 1, where
            // it simply yields null.
            jsonObject = (JSONObject) msg.obj;
            switch (msg.what) {
                // Full refresh after the service is wired: status updates on the HDMI, phone,
                // line-in and center panels, then every input and output view.
                case 1:
                    log.i("MSG_INIT_UI");
                    hdmiVolumeFragment.updateHdmiStatus();

                    phoneVolumeFragment.updateInStatus();
                    phoneVolumeFragment.updateOutStatus();

                    lineinVolumeFragment.updateInStatus();
                    lineinVolumeFragment.updateOutStatus();

                    centerPanelFragment.updateUsbStatus();
                    centerPanelFragment.updateHdmiStatus();
                    centerPanelFragment.updateVoipStatus();

                    initAudioInUI();
                    initAudioOutUI();

                    break;
                // Only logged; nothing is stored.
                case 39:
                    log.d("MSG_RESPONSE_QUERY_AUDIO");
                    break;
                // The response's "v" array lists input channels. Each id string is first mapped to
                // an index so that a second switch can store its mute and gain values. An id not
                // in the list keeps -1 and is skipped.
                case 4:
                    try {
                        if (jsonObject.has("v")) {
                            // A response with no "v" key stores nothing but still reaches
                            // initAudioInUI below.
                            JSONArray v = jsonObject.getJSONArray("v");

                            for (int i = 0; i < v.length(); i++) {
                                JSONObject audio_in = (JSONObject) v.get(i);
                                if (audio_in.has("id")) {
                                    // Resets to -1 for each entry, so an unknown id never reuses
                                    // the index of the entry before it.
                                    int id = -1;
                                    switch (audio_in.getString("id")) {
                                        case "MIC-0":
                                            id = 0;
                                            break;
                                        case "BT-IN":
                                            id = 1;
                                            break;
                                        case "UAC-IN":
                                            id = 2;
                                            break;
                                        case "PHONE-IN":
                                            id = 3;
                                            break;
                                        case "FAR-MIX":
                                            id = 4;
                                            break;
                                    }

                                    // MIC-0 stores only mute; BT, UAC and PHONE store mute and
                                    // gain; FAR-MIX goes through the PreferenceWrapper VoIP
                                    // setters.
                                    switch (id) {
                                        case 0:
                                            /* MIC */
                                            PreferenceUtil.commitBoolean(PreferenceWrapper.MUTE_MIC_0, audio_in.getBoolean("mute"));
                                            break;
                                        case 1:
                                            /* BT */
                                            int gainBT = audio_in.getInt("gain");
                                            // Gain is read before anything is committed, so if
                                            // "gain" is missing this entry stores neither value.
                                            PreferenceUtil.commitBoolean(PreferenceWrapper.MUTE_BT_IN, audio_in.getBoolean("mute"));
                                            PreferenceUtil.commitInt(PreferenceWrapper.GAIN_BT_IN, gainBT);
                                            break;
                                        case 2:
                                            /* UAC */
                                            int gainUacIn = audio_in.getInt("gain");
                                            PreferenceUtil.commitBoolean(PreferenceWrapper.MUTE_UAC_IN, audio_in.getBoolean("mute"));
                                            PreferenceUtil.commitInt(PreferenceWrapper.GAIN_UAC_IN, gainUacIn);
                                            // After storing the UAC-IN values, the stored gain is
                                            // sent back to the service through initUacInIcon.
                                            initUacInIcon();
                                            break;
                                        case 3:
                                            /* PHONE */
                                            int gainPhoneIn = audio_in.getInt("gain");
                                            PreferenceUtil.commitBoolean(PreferenceWrapper.MUTE_PHONE_IN, audio_in.getBoolean("mute"));
                                            PreferenceUtil.commitInt(PreferenceWrapper.GAIN_PHONE_IN, gainPhoneIn);
                                            break;
                                        case 4:
                                            /* FAR-MIX */
                                            PreferenceWrapper.setVoipInMute(audio_in.getBoolean("mute"));
                                            PreferenceWrapper.setVoipInGain(audio_in.getInt("gain"));
                                            break;
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A JSONException ends the loop, so later entries are skipped: if the
                        // BT-IN entry lacks "gain", any entries after it are left unstored, while
                        // those before it stay committed.
                        Log.i(TAG, "MSG_RESPONSE_AUDIO_IN_RESET----JSONException:" + e);
                        e.printStackTrace();
                    }
                    // Placed after the catch, so the input views are redrawn even when parsing
                    // failed partway through.
                    initAudioInUI();
                    break;
                // Output version of case 4: PHONE-OUT, BT-OUT-L, UAC-OUT and TO-FAR-1 are mapped
                // to indexes 0 to 3, and any other id is ignored.
                case 5:
                    try {
                        if (jsonObject.has("v")) {
                            JSONArray v = jsonObject.getJSONArray("v");
                            for (int i = 0; i < v.length(); i++) {
                                JSONObject audio_out = (JSONObject) v.get(i);
                                if (audio_out.has("id")) {
                                    int id = -1;
                                    switch (audio_out.getString("id")) {
                                        case "PHONE-OUT":
                                            id = 0;
                                            break;
                                        case "BT-OUT-L":
                                            id = 1;
                                            break;
                                        case "UAC-OUT":
                                            id = 2;
                                            break;
                                        case "TO-FAR-1":
                                            id = 3;
                                            break;
                                    }

                                    switch (id) {
                                        case 0:
                                            /* PHONE */
                                            int gainPhoneOut = audio_out.getInt("gain");
                                            // Gain is read first, so a missing "gain" stops this
                                            // entry before either value is stored.
                                            boolean muted = audio_out.getBoolean("mute");
                                            PreferenceUtil.commitBoolean(PreferenceWrapper.MUTE_PHONE_OUT, muted);
                                            PreferenceUtil.commitInt(PreferenceWrapper.GAIN_PHONE_OUT, gainPhoneOut);
                                            break;
                                        case 1:
                                            /* BT */
                                            int gainBT = audio_out.getInt("gain");
                                            PreferenceUtil.commitBoolean(PreferenceWrapper.MUTE_BT_OUT, audio_out.getBoolean("mute"));
                                            PreferenceUtil.commitInt(PreferenceWrapper.GAIN_BT_OUT, gainBT);

                                            break;
                                        case 2:
                                            /* UAC */
                                            int gainUacOut = audio_out.getInt("gain");
                                            PreferenceUtil.commitBoolean(PreferenceWrapper.MUTE_UAC_OUT, audio_out.getBoolean("mute"));
                                            PreferenceUtil.commitInt(PreferenceWrapper.GAIN_UAC_OUT, gainUacOut);
                                            // The stored UAC-OUT gain is sent back to the service,
                                            // as initUacInIcon does for input.
                                            initUacOutIcon();

                                            break;
                                        case 3:
                                            /* TO-FAR-1 */
                                            PreferenceWrapper.setVoipOutMute(audio_out.getBoolean("mute"));
                                            PreferenceWrapper.setVoipOutGain(audio_out.getInt("gain"));
                                            break;
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs even after a parse error, as initAudioInUI does in case 4.
                    initAudioOutUI();
                    break;
                // Cases 10, 7 and 8 all refresh the Bluetooth views; only case 7 passes true to
                // the phone fragment, and case 10 refreshes the center panel first.
                case 10:
                    centerPanelFragment.updateBluetoothStatus();
                    phoneVolumeFragment.updateBluetoothStatus(false);
                    bluetoothInfoFragment.updateStatus();
                    break;
                case 7:
                    phoneVolumeFragment.updateBluetoothStatus(true);
                    bluetoothInfoFragment.updateStatus();
                    centerPanelFragment.updateBluetoothStatus();
                    break;
                case 8:
                    phoneVolumeFragment.updateBluetoothStatus(false);
                    bluetoothInfoFragment.updateStatus();
                    centerPanelFragment.updateBluetoothStatus();
                    break;

                // Reads gain and mute from the "v" object. If either is missing, the exception
                // comes before both commits, so neither is stored, but the UAC-IN view is still
                // refreshed from the old values.
                case 17:
                    try {
                        int gainUacIn = jsonObject.getJSONObject("v").getInt("gain");
                        boolean muted = jsonObject.getJSONObject("v").getBoolean("mute");
                        PreferenceUtil.commitInt(PreferenceWrapper.GAIN_UAC_IN, gainUacIn);
                        PreferenceUtil.commitBoolean(PreferenceWrapper.MUTE_UAC_IN, muted);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    uacVolumeFragment.updateUacInStatus();
                    break;
                case 18:
                    try {
                        int gainUacOut = jsonObject.getJSONObject("v").getInt("gain");
                        boolean muted = jsonObject.getJSONObject("v").getBoolean("mute");
                        PreferenceUtil.commitInt(PreferenceWrapper.GAIN_UAC_OUT, gainUacOut);
                        PreferenceUtil.commitBoolean(PreferenceWrapper.MUTE_UAC_OUT, muted);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    uacVolumeFragment.updateUacOutStatus();
                    break;
                // Stores only the UAC-IN mute flag, leaving the stored gain as it was.
                case 24:
                    try {
                        PreferenceUtil.commitBoolean(PreferenceWrapper.MUTE_UAC_IN, jsonObject.getJSONObject("v").getBoolean("mute"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    uacVolumeFragment.updateUacInStatus();
                    break;
                // Unlike the other branches, a parse failure here still commits a value: muted
                // falls back to false, so a malformed response unmutes UAC-OUT in the stored
                // state.
                case 25: {
                    boolean muted;
                    try {
                        muted = jsonObject.getJSONObject("v").getBoolean("mute");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        muted = false;
                    }
                    PreferenceUtil.commitBoolean(PreferenceWrapper.MUTE_UAC_OUT, muted);
                    uacVolumeFragment.updateUacOutStatus();
                    break;
                }

                // Stores only the Bluetooth input gain, then refreshes that one view; case 12 does
                // the same for output.
                case 13:
                    log.d("MSG_RESPONSE_CHANGED_BT_IN_GAIN");
                    try {
                        int gainBTIn = jsonObject.getJSONObject("v").getInt("gain");
                        PreferenceUtil.commitInt(PreferenceWrapper.GAIN_BT_IN, gainBTIn);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    phoneVolumeFragment.updateBluetoothInStatus();
                    break;
                case 12:
                    log.d("MSG_RESPONSE_CHANGED_BT_OUT_GAIN");

                    try {
                        int gainBTOut = jsonObject.getJSONObject("v").getInt("gain");
                        PreferenceUtil.commitInt(PreferenceWrapper.GAIN_BT_OUT, gainBTOut);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    phoneVolumeFragment.updateBluetoothOutStatus();
                    break;
                // Phone-out gain is required, but mute is optional: when "v" has no "mute", the
                // value already stored is written back unchanged. For example, with a stored true
                // and a response of {gain:5}, the result is gain 5 and still muted.
                case 14:
                    try {
                        int gainPhoneOut = jsonObject.getJSONObject("v").getInt("gain");
                        boolean muted = PreferenceUtil.getBoolean(PreferenceWrapper.MUTE_PHONE_OUT, false);
                        if (jsonObject.getJSONObject("v").has("mute")) {
                            muted = jsonObject.getJSONObject("v").getBoolean("mute");
                        }
                        PreferenceUtil.commitInt(PreferenceWrapper.GAIN_PHONE_OUT, gainPhoneOut);
                        PreferenceUtil.commitBoolean(PreferenceWrapper.MUTE_PHONE_OUT, muted);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    lineinVolumeFragment.updatePhoneOutGain();
                    break;
                // Phone-in version of case 14: same rules, refreshing the phone-in gain view.
                case 15:
                    try {
                        int gainPhoneIn = jsonObject.getJSONObject("v").getInt("gain");
                        boolean muted = PreferenceUtil.getBoolean(PreferenceWrapper.MUTE_PHONE_IN, false);
                        if (jsonObject.getJSONObject("v").has("mute")) {
                            muted = jsonObject.getJSONObject("v").getBoolean("mute");
                        }
                        PreferenceUtil.commitInt(PreferenceWrapper.GAIN_PHONE_IN, gainPhoneIn);
                        PreferenceUtil.commitBoolean(PreferenceWrapper.MUTE_PHONE_IN, muted);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    lineinVolumeFragment.updatePhoneInGain();
                    break;
                // Any id other than PHONE-IN, including a missing one, which throws first, is
                // treated as Bluetooth input. This case and case 30 store only; they refresh no
                // view.
                case 29:
                    try {
                        boolean muted = jsonObject.getJSONObject("v").getBoolean("mute");
                        if ("PHONE-IN".equals(jsonObject.getJSONObject("v").getString("id"))) {
                            PreferenceUtil.commitBoolean(PreferenceWrapper.MUTE_PHONE_IN, muted);
                        } else {
                            PreferenceUtil.commitBoolean(PreferenceWrapper.MUTE_BT_IN, muted);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                // Output version of case 29: PHONE-OUT goes to phone-out mute, and any other id
                // goes to Bluetooth-out mute.
                case 30:
                    try {
                        boolean muted = jsonObject.getJSONObject("v").getBoolean("mute");
                        if ("PHONE-OUT".equals(jsonObject.getJSONObject("v").getString("id"))) {
                            PreferenceUtil.commitBoolean(PreferenceWrapper.MUTE_PHONE_OUT, muted);
                        } else {
                            PreferenceUtil.commitBoolean(PreferenceWrapper.MUTE_BT_OUT, muted);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                // Redraws every input and output view from stored values without reading the
                // message object.
                case 31:
                    initAudioInUI();
                    initAudioOutUI();
                    break;

                case 21:
                    // Mic mute is taken from a system property, not from the response: any value
                    // other than "off" means muted, and a missing property defaults to "off",
                    // which means unmuted.
                    PreferenceUtil.commitBoolean(PreferenceWrapper.MUTE_MIC_0, !systemProperHelper.getProp(PropertyWatcher.INTERNAL_MIC_MUTE, "off").equals("off"));
                    centerPanelFragment.updateMicMuteStatus();
                    break;

                // Stores the gain and mute of the single channel named by "id". An id matching
                // none of the six checks is logged but changes nothing, and no view is refreshed
                // here.
                case 40:
                    if (jsonObject.has("v")) {
                        try {
                            int gain = jsonObject.getJSONObject("v").getInt("gain");
                            String id = jsonObject.getJSONObject("v").getString("id");
                            boolean muted = jsonObject.getJSONObject("v").getBoolean("mute");

                            log.d("MSG_RESPONSE_SETTINGS_CHANGED", ", gain: ", gain, ", id: ", id, ", mute: ", muted);

                            if ("UAC-IN".equals(id)) {
                                PreferenceUtil.commitInt(PreferenceWrapper.GAIN_UAC_IN, gain);
                                PreferenceUtil.commitBoolean(PreferenceWrapper.MUTE_UAC_IN, muted);
                            }
                            if ("UAC-OUT".equals(id)) {
                                PreferenceUtil.commitInt(PreferenceWrapper.GAIN_UAC_OUT, gain);
                                PreferenceUtil.commitBoolean(PreferenceWrapper.MUTE_UAC_OUT, muted);
                            }
                            if ("BT-IN".equals(id)) {
                                PreferenceUtil.commitInt(PreferenceWrapper.GAIN_BT_IN, gain);
                                PreferenceUtil.commitBoolean(PreferenceWrapper.MUTE_BT_IN, muted);
                            }
                            if ("BT-OUT-L".equals(id)) {
                                PreferenceUtil.commitInt(PreferenceWrapper.GAIN_BT_OUT, gain);
                                PreferenceUtil.commitBoolean(PreferenceWrapper.MUTE_BT_OUT, muted);
                            }
                            if ("PHONE-IN".equals(id)) {
                                PreferenceUtil.commitInt(PreferenceWrapper.GAIN_PHONE_IN, gain);
                                PreferenceUtil.commitBoolean(PreferenceWrapper.MUTE_PHONE_IN, muted);
                            }
                            if ("PHONE-OUT".equals(id)) {
                                PreferenceUtil.commitInt(PreferenceWrapper.GAIN_PHONE_OUT, gain);
                                PreferenceUtil.commitBoolean(PreferenceWrapper.MUTE_PHONE_OUT, muted);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                // Cases 45 and 46 both only refresh the VoIP status on the center panel.
                case 45:
                case 46:
                    centerPanelFragment.updateVoipStatus();
                    break;
                // Cases 43 and 44 both only refresh the advanced settings fragment.
                case 43:
                case 44:
                    settingAdvancedFragment.updateStatus();
                    break;

                // The braces give this case its own scope, so the local jsonObject shadows the
                // handler field of the same name.
                case 3: {
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    try {
                        // A "click_obj" of "button" opens the Ethernet settings screen of
                        // com.android.settings; any other value shows a toast. If the key is
                        // missing, the exception is caught and nothing happens.
                        String click_obj = jsonObject.getString("click_obj");
                        if ("button".equals(click_obj)) {
                            Intent intent = new Intent();
                            ComponentName cp = new ComponentName("com.android.settings", "com.android.settings.EthernetSettings");
                            intent.setComponent(cp);
                            startActivity(intent);
                        } else {
                            Toast.makeText(MainActivity.this, MainActivity.this.getString(R.string.tips_unfinished), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Volume comes from msg.arg1 rather than from JSON. It is written to the headset
                // gain property while a headset is connected and to the speaker property
                // otherwise, then the speaker icon is refreshed.
                case 6: {
                    int volume = msg.arg1;
                    if (PropertyWrapper.isHeadsetConnected()) {
                        systemProperHelper.setProp(PropertyWatcher.GAIN_HEADSET, volume);
                    } else {
                        systemProperHelper.setProp(PropertyWatcher.GAIN_SPEAKER, volume);
                    }
                    centerPanelFragment.updateSpeakerStatus();
                    break;
                }
                // Sets the Bluetooth input gain on the phone fragment directly from the stored
                // value, without reading the message.
                case 47:
                    phoneVolumeFragment.setInGain(PreferenceWrapper.getBluetoothInGain());
                    break;
            }
        }
    }

    /**
     * Public entry point for refreshing the center panel's speaker icon outside the handler.
     */
    public void updateCenterPanelSpeakerStatus() {
        centerPanelFragment.updateSpeakerStatus();
    }

    /**
     * Redraws every input-side view; the handler calls it after input state changes, and each
     * fragment reads the stored values itself.
     */
    private void initAudioInUI() {
        log.i("initAudioInUI");
        centerPanelFragment.updateMicMuteStatus();
        centerPanelFragment.updateBluetoothStatus();
        uacVolumeFragment.updateUacInStatus();
        phoneVolumeFragment.updateInStatus();
        lineinVolumeFragment.updateInStatus();
        voipVolumeFragment.updateMuteInStatus();
        voipVolumeFragment.updateGainInProgress();
    }

    /**
     * Output-side version of initAudioInUI, covering the speaker, UAC, phone, line-in and VoIP
     * output views.
     */
    private void initAudioOutUI() {
        log.i("initAudioOutUI");
        speakerInfoFragment.updateMuteStatus();
        speakerInfoFragment.updateProgress();
        speakerVolumeFragment.updateStatus();
        centerPanelFragment.updateSpeakerStatus();
        centerPanelFragment.updateBluetoothStatus();
        uacVolumeFragment.updateUacOutStatus();
        phoneVolumeFragment.updateOutStatus();
        lineinVolumeFragment.updateOutStatus();
        voipVolumeFragment.updateMuteOutStatus();
        voipVolumeFragment.updateGainOutProgress();
    }

    private void initGains() {
    }

    /**
     * Sets full-screen with the non-sticky immersive flag, which is why onResume,
     * onWindowFocusChanged and the root touch listener all apply it again.
     */
    private void hideSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    private void showSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    @Override
    public void onHttpError(int what, VolleyError error) {
    }

    /**
     * Hands each response to the UI thread: the request code becomes msg.what and the JSON becomes
     * msg.obj, and MainHandler then picks its branch by that code.
     */
    @Override
    public void onHttpResponse(int what, JSONObject response) {
        // obtainMessage reuses a pooled Message already targeted at mainHandler, so sendToTarget
        // posts it there.
        Message message = mainHandler.obtainMessage();
        message.what = what;
        message.obj = response;
        message.sendToTarget();
    }
}
