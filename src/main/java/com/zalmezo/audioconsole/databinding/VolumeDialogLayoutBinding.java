package com.zalmezo.audioconsole.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalmezo.audioconsole.R;

/**
 * A view-binding class for the {@code volume_dialog_layout} layout resource, providing typed access to its views.
 */
public final class VolumeDialogLayoutBinding implements ViewBinding {
  /**
   * Root of the inflated layout; bind casts it to LinearLayout, so the layout's root must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The view identified by the {@code checkbox_dialog_speaker} ID.
   */
  @NonNull
  public final CheckBox checkboxDialogSpeaker;

  /**
   * The view identified by the {@code seekbar_dialog_speaker} ID.
   */
  @NonNull
  public final SeekBar seekbarDialogSpeaker;

  private VolumeDialogLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox checkboxDialogSpeaker, @NonNull SeekBar seekbarDialogSpeaker) {
    this.rootView = rootView;
    this.checkboxDialogSpeaker = checkboxDialogSpeaker;
    this.seekbarDialogSpeaker = seekbarDialogSpeaker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate a new {@code VolumeDialogLayoutBinding} instance from the given {@link LayoutInflater}.
   */
  @NonNull
  public static VolumeDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate a new {@code VolumeDialogLayoutBinding} instance from the given {@link LayoutInflater}
   * as a child of the given parent {@link ViewGroup}, optionally attaching the inflated hierarchy as a child of the
   * parent.
   */
  @NonNull
  public static VolumeDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as this layout's root instead of the parent, while a given
    // parent still provides LayoutParams; attaching is done by hand next.
    View root = inflater.inflate(R.layout.volume_dialog_layout, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind a new {@code VolumeDialogLayoutBinding} instance to an existing view hierarchy.
   */
  @NonNull
  public static VolumeDialogLayoutBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, after a break, it names the first of the two views found
    // missing.
    int id;
    missingId: {
      id = R.id.checkbox_dialog_speaker;
      CheckBox checkboxDialogSpeaker = rootView.findViewById(id);
      if (checkboxDialogSpeaker == null) {
        break missingId;
      }

      id = R.id.seekbar_dialog_speaker;
      SeekBar seekbarDialogSpeaker = rootView.findViewById(id);
      if (seekbarDialogSpeaker == null) {
        break missingId;
      }

      // Reached only when both views are present; throws ClassCastException if the root is not a
      // LinearLayout.
      return new VolumeDialogLayoutBinding((LinearLayout) rootView, checkboxDialogSpeaker,
          seekbarDialogSpeaker);
    }
    // Turns the ID into a name such as package:id/seekbar_dialog_speaker for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
