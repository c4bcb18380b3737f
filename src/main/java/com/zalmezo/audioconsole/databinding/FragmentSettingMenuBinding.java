/*
 * Binds the three required views of the fragment_setting_menu layout. Both inflate overloads
 * funnel into bind, which looks up each ID under the given root, builds the binding only when all
 * are present, and otherwise throws a NullPointerException carrying the resource name of the first
 * absent view.
 */
package com.zalmezo.audioconsole.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zalmezo.audioconsole.R;

/**
 * The constructor is private and called only from bind, so its three view fields and root are
 * always non-null and never reassigned.
 */
public final class FragmentSettingMenuBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button advanceSetting;

  @NonNull
  public final Button basicSetting;

  @NonNull
  public final TextView settingTitle;

  private FragmentSettingMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button advanceSetting, @NonNull Button basicSetting,
      @NonNull TextView settingTitle) {
    this.rootView = rootView;
    this.advanceSetting = advanceSetting;
    this.basicSetting = basicSetting;
    this.settingTitle = settingTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is supplied, so the root gets no layout parameters from a container and stays
    // detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done below with addView rather than by the inflater, so the returned view is
    // this layout's root, the value bind must start from.
    View root = inflater.inflate(R.layout.fragment_setting_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingMenuBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // Lookups go in the order written, so with advance_setting and setting_title both absent,
      // advance_setting is the one reported.
      id = R.id.advance_setting;
      Button advanceSetting = rootView.findViewById(id);
      if (advanceSetting == null) {
        break missingId;
      }

      id = R.id.basic_setting;
      Button basicSetting = rootView.findViewById(id);
      if (basicSetting == null) {
        break missingId;
      }

      id = R.id.setting_title;
      TextView settingTitle = rootView.findViewById(id);
      if (settingTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root of the bound tree is not a
      // ConstraintLayout.
      return new FragmentSettingMenuBinding((ConstraintLayout) rootView, advanceSetting,
          basicSetting, settingTitle);
    }
    // On a failed lookup id still holds that view's ID, which getResourceName expands to a name of
    // the form package:id/basic_setting for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
