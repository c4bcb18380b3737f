package com.zalmezo.audioconsole.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zalmezo.audioconsole.R;

/**
 * A view-binding class for the {@code fragment_voip_info_panel} layout resource, providing typed access to its views.
 */
public final class FragmentVoipInfoPanelBinding implements ViewBinding {
  /**
   * Root of the inflated layout and the instance getRoot returns; bind casts to ConstraintLayout,
   * so a root of any other type fails there.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The view identified by the {@code button_networksetting} ID.
   */
  @NonNull
  public final Button buttonNetworksetting;

  /**
   * The view identified by the {@code text_switch_title} ID.
   */
  @NonNull
  public final TextView textSwitchTitle;

  /**
   * The view identified by the {@code voip_ctl_check} ID.
   */
  @NonNull
  public final CheckBox voipCtlCheck;

  /**
   * The view identified by the {@code voip_setting_lower_area} ID.
   */
  @NonNull
  public final LinearLayout voipSettingLowerArea;

  /**
   * The view identified by the {@code voip_setting_upper_area} ID.
   */
  @NonNull
  public final LinearLayout voipSettingUpperArea;

  private FragmentVoipInfoPanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonNetworksetting, @NonNull TextView textSwitchTitle,
      @NonNull CheckBox voipCtlCheck, @NonNull LinearLayout voipSettingLowerArea,
      @NonNull LinearLayout voipSettingUpperArea) {
    this.rootView = rootView;
    this.buttonNetworksetting = buttonNetworksetting;
    this.textSwitchTitle = textSwitchTitle;
    this.voipCtlCheck = voipCtlCheck;
    this.voipSettingLowerArea = voipSettingLowerArea;
    this.voipSettingUpperArea = voipSettingUpperArea;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate a new {@code FragmentVoipInfoPanelBinding} instance from the given {@link LayoutInflater}.
   */
  @NonNull
  public static FragmentVoipInfoPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes give no LayoutParams until the view is added
    // to a container.
    return inflate(inflater, null, false);
  }

  /**
   * Inflate a new {@code FragmentVoipInfoPanelBinding} instance from the given {@link LayoutInflater}
   * as a child of the given parent {@link ViewGroup}, optionally attaching the inflated hierarchy as a child of the
   * parent.
   */
  @NonNull
  public static FragmentVoipInfoPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the layout's own root rather than the parent,
    // while a non-null parent still supplies LayoutParams; attaching happens below.
    View root = inflater.inflate(R.layout.fragment_voip_info_panel, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind a new {@code FragmentVoipInfoPanelBinding} instance to an existing view hierarchy.
   */
  @NonNull
  public static FragmentVoipInfoPanelBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up, so after a break it holds the first missing view in the order
    // checked.
    int id;
    // Each break skips the constructor and ends in the exception below; a binding is only built
    // once all five views are found.
    missingId: {
      id = R.id.button_networksetting;
      Button buttonNetworksetting = rootView.findViewById(id);
      if (buttonNetworksetting == null) {
        break missingId;
      }

      id = R.id.text_switch_title;
      TextView textSwitchTitle = rootView.findViewById(id);
      if (textSwitchTitle == null) {
        break missingId;
      }

      id = R.id.voip_ctl_check;
      CheckBox voipCtlCheck = rootView.findViewById(id);
      if (voipCtlCheck == null) {
        break missingId;
      }

      id = R.id.voip_setting_lower_area;
      LinearLayout voipSettingLowerArea = rootView.findViewById(id);
      if (voipSettingLowerArea == null) {
        break missingId;
      }

      id = R.id.voip_setting_upper_area;
      LinearLayout voipSettingUpperArea = rootView.findViewById(id);
      if (voipSettingUpperArea == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new FragmentVoipInfoPanelBinding((ConstraintLayout) rootView, buttonNetworksetting,
          textSwitchTitle, voipCtlCheck, voipSettingLowerArea, voipSettingUpperArea);
    }
    // Turns the numeric ID into a name of the form package:id/voip_ctl_check so the message shows
    // which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
