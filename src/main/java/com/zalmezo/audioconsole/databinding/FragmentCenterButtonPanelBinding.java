/*
 * Binds the fragment_center_button_panel layout, collecting seven buttons, the mute_mic check box
 * and the ConstraintLayout root into final fields. bind looks each id up in a fixed order. It
 * either returns a binding with every field set or throws NullPointerException for the first
 * missing id.
 */
package com.zalmezo.audioconsole.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zalmezo.audioconsole.R;

public final class FragmentCenterButtonPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonApps;

  @NonNull
  public final Button buttonBluetooth;

  @NonNull
  public final Button buttonHdmi;

  @NonNull
  public final Button buttonRecorder;

  @NonNull
  public final Button buttonSpeaker;

  @NonNull
  public final Button buttonUsb;

  @NonNull
  public final Button buttonVoip;

  /**
   * Holds the same object as rootView; it is not looked up by id.
   */
  @NonNull
  public final ConstraintLayout layoutCenter;

  @NonNull
  public final CheckBox muteMic;

  private FragmentCenterButtonPanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonApps, @NonNull Button buttonBluetooth, @NonNull Button buttonHdmi,
      @NonNull Button buttonRecorder, @NonNull Button buttonSpeaker, @NonNull Button buttonUsb,
      @NonNull Button buttonVoip, @NonNull ConstraintLayout layoutCenter,
      @NonNull CheckBox muteMic) {
    this.rootView = rootView;
    this.buttonApps = buttonApps;
    this.buttonBluetooth = buttonBluetooth;
    this.buttonHdmi = buttonHdmi;
    this.buttonRecorder = buttonRecorder;
    this.buttonSpeaker = buttonSpeaker;
    this.buttonUsb = buttonUsb;
    this.buttonVoip = buttonVoip;
    this.layoutCenter = layoutCenter;
    this.muteMic = muteMic;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCenterButtonPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCenterButtonPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, which may be null, is given to the inflater for layout params only; attachment
    // happens afterwards if requested.
    View root = inflater.inflate(R.layout.fragment_center_button_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCenterButtonPanelBinding bind(@NonNull View rootView) {
    // This is set before each lookup, so the throw after the block reports the id whose lookup
    // returned null.
    int id;
    // Breaking out skips the return and falls through to the resource-name lookup and the throw.
    missingId: {
      id = R.id.button_apps;
      Button buttonApps = rootView.findViewById(id);
      if (buttonApps == null) {
        break missingId;
      }

      id = R.id.button_bluetooth;
      Button buttonBluetooth = rootView.findViewById(id);
      if (buttonBluetooth == null) {
        break missingId;
      }

      id = R.id.button_hdmi;
      Button buttonHdmi = rootView.findViewById(id);
      if (buttonHdmi == null) {
        break missingId;
      }

      id = R.id.button_recorder;
      Button buttonRecorder = rootView.findViewById(id);
      if (buttonRecorder == null) {
        break missingId;
      }

      id = R.id.button_speaker;
      Button buttonSpeaker = rootView.findViewById(id);
      if (buttonSpeaker == null) {
        break missingId;
      }

      id = R.id.button_usb;
      Button buttonUsb = rootView.findViewById(id);
      if (buttonUsb == null) {
        break missingId;
      }

      id = R.id.button_voip;
      Button buttonVoip = rootView.findViewById(id);
      if (buttonVoip == null) {
        break missingId;
      }

      // The root is reused as layoutCenter without a lookup, so this field can never be reported
      // missing, and only eight ids are checked. A root that is not a ConstraintLayout throws
      // ClassCastException here, before mute_mic is checked.
      ConstraintLayout layoutCenter = (ConstraintLayout) rootView;

      // mute_mic is checked last, so if mute_mic and button_usb are both missing, the message
      // names button_usb.
      id = R.id.mute_mic;
      // A CheckBox is required; a different widget under mute_mic fails the assignment with
      // ClassCastException.
      CheckBox muteMic = rootView.findViewById(id);
      if (muteMic == null) {
        break missingId;
      }

      // rootView goes in twice, as the root and as layoutCenter.
      return new FragmentCenterButtonPanelBinding((ConstraintLayout) rootView, buttonApps,
          buttonBluetooth, buttonHdmi, buttonRecorder, buttonSpeaker, buttonUsb, buttonVoip,
          layoutCenter, muteMic);
    }
    // The full resource name, e.g. "com.zalmezo.audioconsole:id/mute_mic", goes into the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
