/*
 * Binds the four required views of the fragment_setting_basic layout: inflate builds the tree and
 * calls bind, which finds each view by ID and passes them with the root to the private
 * constructor. The first ID not found becomes a NullPointerException naming it, so a binding with
 * a null field is never returned.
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
 * Its view fields are filled only by the private constructor, which only bind calls, so they stay
 * fixed for the life of the object.
 */
public final class FragmentSettingBasicBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button basicSettingPanelBack;

  @NonNull
  public final TextView desc;

  @NonNull
  public final Button reset;

  @NonNull
  public final TextView title;

  private FragmentSettingBasicBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button basicSettingPanelBack, @NonNull TextView desc, @NonNull Button reset,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.basicSettingPanelBack = basicSettingPanelBack;
    this.desc = desc;
    this.reset = reset;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingBasicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingBasicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachment off and adds the root manually, so bind receives the layout's root
    // and not the parent.
    View root = inflater.inflate(R.layout.fragment_setting_basic, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true, otherwise addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingBasicBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // Searched in the order written: if both the back button and the title are missing, only
      // basic_setting_panel_back is reported.
      id = R.id.basic_setting_panel_back;
      Button basicSettingPanelBack = rootView.findViewById(id);
      if (basicSettingPanelBack == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView desc = rootView.findViewById(id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.reset;
      Button reset = rootView.findViewById(id);
      if (reset == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout and throws ClassCastException
      // otherwise.
      return new FragmentSettingBasicBinding((ConstraintLayout) rootView, basicSettingPanelBack,
          desc, reset, title);
    }
    // id still holds the value from the failed lookup, and getResourceName gives its full name,
    // such as package:id/reset when that button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
