/*
 * Binds the fragment_hdmi_volume_panel layout, fetching two ImageViews, the HDMI icon and arrow,
 * under a ConstraintLayout root. Inflating or binding yields a binding with both fields non-null,
 * or a NullPointerException naming the missing id.
 */
package com.zalmezo.audioconsole.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zalmezo.audioconsole.R;

public final class FragmentHdmiVolumePanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageIconHdmi;

  @NonNull
  public final ImageView imageViewArrowHdmi;

  private FragmentHdmiVolumePanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageIconHdmi, @NonNull ImageView imageViewArrowHdmi) {
    this.rootView = rootView;
    this.imageIconHdmi = imageIconHdmi;
    this.imageViewArrowHdmi = imageViewArrowHdmi;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHdmiVolumePanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHdmiVolumePanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is only consulted for layout params; when attachToParent is true, the root is
    // added to it next.
    View root = inflater.inflate(R.layout.fragment_hdmi_volume_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHdmiVolumePanelBinding bind(@NonNull View rootView) {
    // This is updated before each search, so the final throw reports whichever of the two ids came
    // back null.
    int id;
    missingId: {
      id = R.id.image_icon_hdmi;
      ImageView imageIconHdmi = rootView.findViewById(id);
      if (imageIconHdmi == null) {
        break missingId;
      }

      // If both images are missing, the first check already breaks, so only image_icon_hdmi is
      // reported.
      id = R.id.image_view_arrow_hdmi;
      ImageView imageViewArrowHdmi = rootView.findViewById(id);
      if (imageViewArrowHdmi == null) {
        break missingId;
      }

      // Casting rootView fails with ClassCastException when the layout's root is not a
      // ConstraintLayout.
      return new FragmentHdmiVolumePanelBinding((ConstraintLayout) rootView, imageIconHdmi,
          imageViewArrowHdmi);
    }
    // The full resource name, e.g. "com.zalmezo.audioconsole:id/image_icon_hdmi", goes into the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
