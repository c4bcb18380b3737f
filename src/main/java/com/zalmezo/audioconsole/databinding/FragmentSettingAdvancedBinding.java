/*
 * Gives typed access to the views of the fragment_setting_advanced layout so callers need no
 * findViewById calls of their own. Either inflate overload builds the view tree and hands it to
 * bind, which searches the tree for each of the 22 required IDs and stops at the first absent one.
 * When every view is found, bind passes the root and the found views to the private constructor,
 * which stores them in final fields. A missing ID ends in a NullPointerException naming that ID,
 * and a root that is not a ConstraintLayout ends in a ClassCastException from the cast in bind.
 */
package com.zalmezo.audioconsole.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zalmezo.audioconsole.R;

/**
 * Holds one reference per required view; instances come only from bind because the constructor is
 * private, so every field is non-null once an object exists.
 */
public final class FragmentSettingAdvancedBinding implements ViewBinding {
  /**
   * Root of the inflated or bound tree, kept private and exposed through getRoot; it is the same
   * object bind received, narrowed to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Public and final so a caller reads or wires the view directly; like the other view fields it
   * is written once, in the constructor, and never replaced.
   */
  @NonNull
  public final Button advancedSettingPanelBack;

  @NonNull
  public final TextView advancedSettingTitle;

  @NonNull
  public final Button buttonResetUacmode;

  @NonNull
  public final TextView disableMicDesc;

  @NonNull
  public final SwitchCompat disableMicSwitch;

  @NonNull
  public final ConstraintLayout enableAec;

  @NonNull
  public final TextView enableAecDesc;

  @NonNull
  public final SwitchCompat enableAecSwitch;

  @NonNull
  public final ConstraintLayout enableLoopback;

  @NonNull
  public final TextView enableLoopbackDesc;

  @NonNull
  public final SwitchCompat enableLoopbackSwitch;

  @NonNull
  public final TextView inputTypeDesc;

  @NonNull
  public final Spinner lineInTypeSpinner;

  @NonNull
  public final ScrollView scrollArea;

  @NonNull
  public final ConstraintLayout setCaptureInterval;

  @NonNull
  public final ConstraintLayout setInputType;

  @NonNull
  public final ConstraintLayout setPlaybackInterval;

  @NonNull
  public final TextView textView;

  @NonNull
  public final RadioButton uacCaptureInterval1;

  @NonNull
  public final RadioButton uacCaptureInterval4;

  @NonNull
  public final RadioButton uacPlaybackInterval1;

  @NonNull
  public final RadioButton uacPlaybackInterval4;

  /**
   * Only bind calls this, after every argument has been found and checked for null. The parameter
   * order must match the argument order of the call at the end of bind, since many parameters
   * share a type and a swapped pair would still compile.
   */
  private FragmentSettingAdvancedBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button advancedSettingPanelBack, @NonNull TextView advancedSettingTitle,
      @NonNull Button buttonResetUacmode, @NonNull TextView disableMicDesc,
      @NonNull SwitchCompat disableMicSwitch, @NonNull ConstraintLayout enableAec,
      @NonNull TextView enableAecDesc, @NonNull SwitchCompat enableAecSwitch,
      @NonNull ConstraintLayout enableLoopback, @NonNull TextView enableLoopbackDesc,
      @NonNull SwitchCompat enableLoopbackSwitch, @NonNull TextView inputTypeDesc,
      @NonNull Spinner lineInTypeSpinner, @NonNull ScrollView scrollArea,
      @NonNull ConstraintLayout setCaptureInterval, @NonNull ConstraintLayout setInputType,
      @NonNull ConstraintLayout setPlaybackInterval, @NonNull TextView textView,
      @NonNull RadioButton uacCaptureInterval1, @NonNull RadioButton uacCaptureInterval4,
      @NonNull RadioButton uacPlaybackInterval1, @NonNull RadioButton uacPlaybackInterval4) {
    this.rootView = rootView;
    this.advancedSettingPanelBack = advancedSettingPanelBack;
    this.advancedSettingTitle = advancedSettingTitle;
    this.buttonResetUacmode = buttonResetUacmode;
    this.disableMicDesc = disableMicDesc;
    this.disableMicSwitch = disableMicSwitch;
    this.enableAec = enableAec;
    this.enableAecDesc = enableAecDesc;
    this.enableAecSwitch = enableAecSwitch;
    this.enableLoopback = enableLoopback;
    this.enableLoopbackDesc = enableLoopbackDesc;
    this.enableLoopbackSwitch = enableLoopbackSwitch;
    this.inputTypeDesc = inputTypeDesc;
    this.lineInTypeSpinner = lineInTypeSpinner;
    this.scrollArea = scrollArea;
    this.setCaptureInterval = setCaptureInterval;
    this.setInputType = setInputType;
    this.setPlaybackInterval = setPlaybackInterval;
    this.textView = textView;
    this.uacCaptureInterval1 = uacCaptureInterval1;
    this.uacCaptureInterval4 = uacCaptureInterval4;
    this.uacPlaybackInterval1 = uacPlaybackInterval1;
    this.uacPlaybackInterval4 = uacPlaybackInterval4;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the ConstraintLayout passed to bind, so every bound view sits somewhere under this
    // one object.
    return rootView;
  }

  /**
   * Inflates without a parent, so the inflater has no container from which to build layout
   * parameters for the root, and the result is left detached.
   */
  @NonNull
  public static FragmentSettingAdvancedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing a parent lets the inflater create layout parameters suited to it; attachToParent true
   * with a null parent reaches parent.addView and throws NullPointerException.
   */
  @NonNull
  public static FragmentSettingAdvancedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachment off and adds the view itself below, so the value returned
    // here is the layout's own root rather than the parent, which is what bind needs as its
    // starting point.
    View root = inflater.inflate(R.layout.fragment_setting_advanced, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view, but the lookups search only that view and its descendants, and the final
   * cast requires the view itself to be a ConstraintLayout.
   */
  @NonNull
  public static FragmentSettingAdvancedBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    // The labeled block lets any failed lookup jump past the constructor call to the error path;
    // because id is assigned just before each search, on exit it holds the ID that was not found.
    missingId: {
      // Lookups run in alphabetical order of ID name, so when several views are absent the one
      // sorting first is reported, for example advanced_setting_panel_back before
      // disable_mic_switch.
      id = R.id.advanced_setting_panel_back;
      Button advancedSettingPanelBack = rootView.findViewById(id);
      if (advancedSettingPanelBack == null) {
        break missingId;
      }

      id = R.id.advanced_setting_title;
      TextView advancedSettingTitle = rootView.findViewById(id);
      if (advancedSettingTitle == null) {
        break missingId;
      }

      id = R.id.button_reset_uacmode;
      Button buttonResetUacmode = rootView.findViewById(id);
      if (buttonResetUacmode == null) {
        break missingId;
      }

      id = R.id.disable_mic_desc;
      TextView disableMicDesc = rootView.findViewById(id);
      if (disableMicDesc == null) {
        break missingId;
      }

      id = R.id.disable_mic_switch;
      // Assigning the generic findViewById result to a SwitchCompat variable casts it, so a view
      // with this ID but another type fails with ClassCastException rather than the missing-view
      // message.
      SwitchCompat disableMicSwitch = rootView.findViewById(id);
      if (disableMicSwitch == null) {
        break missingId;
      }

      id = R.id.enable_aec;
      ConstraintLayout enableAec = rootView.findViewById(id);
      if (enableAec == null) {
        break missingId;
      }

      id = R.id.enable_aec_desc;
      TextView enableAecDesc = rootView.findViewById(id);
      if (enableAecDesc == null) {
        break missingId;
      }

      id = R.id.enable_aec_switch;
      SwitchCompat enableAecSwitch = rootView.findViewById(id);
      if (enableAecSwitch == null) {
        break missingId;
      }

      id = R.id.enable_loopback;
      ConstraintLayout enableLoopback = rootView.findViewById(id);
      if (enableLoopback == null) {
        break missingId;
      }

      id = R.id.enable_loopback_desc;
      TextView enableLoopbackDesc = rootView.findViewById(id);
      if (enableLoopbackDesc == null) {
        break missingId;
      }

      id = R.id.enable_loopback_switch;
      SwitchCompat enableLoopbackSwitch = rootView.findViewById(id);
      if (enableLoopbackSwitch == null) {
        break missingId;
      }

      id = R.id.input_type_desc;
      TextView inputTypeDesc = rootView.findViewById(id);
      if (inputTypeDesc == null) {
        break missingId;
      }

      id = R.id.line_in_type_spinner;
      Spinner lineInTypeSpinner = rootView.findViewById(id);
      if (lineInTypeSpinner == null) {
        break missingId;
      }

      id = R.id.scroll_area;
      ScrollView scrollArea = rootView.findViewById(id);
      if (scrollArea == null) {
        break missingId;
      }

      id = R.id.set_capture_interval;
      ConstraintLayout setCaptureInterval = rootView.findViewById(id);
      if (setCaptureInterval == null) {
        break missingId;
      }

      id = R.id.set_input_type;
      ConstraintLayout setInputType = rootView.findViewById(id);
      if (setInputType == null) {
        break missingId;
      }

      id = R.id.set_playback_interval;
      ConstraintLayout setPlaybackInterval = rootView.findViewById(id);
      if (setPlaybackInterval == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.uac_capture_interval_1;
      RadioButton uacCaptureInterval1 = rootView.findViewById(id);
      if (uacCaptureInterval1 == null) {
        break missingId;
      }

      id = R.id.uac_capture_interval_4;
      RadioButton uacCaptureInterval4 = rootView.findViewById(id);
      if (uacCaptureInterval4 == null) {
        break missingId;
      }

      id = R.id.uac_playback_interval_1;
      RadioButton uacPlaybackInterval1 = rootView.findViewById(id);
      if (uacPlaybackInterval1 == null) {
        break missingId;
      }

      id = R.id.uac_playback_interval_4;
      RadioButton uacPlaybackInterval4 = rootView.findViewById(id);
      if (uacPlaybackInterval4 == null) {
        break missingId;
      }

      // Reached only when all 22 lookups succeeded; the cast throws ClassCastException if the root
      // is some other view type.
      return new FragmentSettingAdvancedBinding((ConstraintLayout) rootView,
          advancedSettingPanelBack, advancedSettingTitle, buttonResetUacmode, disableMicDesc,
          disableMicSwitch, enableAec, enableAecDesc, enableAecSwitch, enableLoopback,
          enableLoopbackDesc, enableLoopbackSwitch, inputTypeDesc, lineInTypeSpinner, scrollArea,
          setCaptureInterval, setInputType, setPlaybackInterval, textView, uacCaptureInterval1,
          uacCaptureInterval4, uacPlaybackInterval1, uacPlaybackInterval4);
    }
    // Turns the numeric ID into its full resource name, of the form package:id/disable_mic_switch
    // when that switch is absent, so the message names the layout entry rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null keeps the @NonNull promise made by bind and by both
    // inflate overloads.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
