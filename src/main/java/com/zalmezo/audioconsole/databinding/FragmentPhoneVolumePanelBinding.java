/*
 * Binds the fragment_phone_volume_panel layout: four increase and decrease buttons, three
 * ImageViews, two LinearLayouts and two CustomSeekBar widgets for phone in and out, all under a
 * ConstraintLayout root. bind resolves the eleven ids in a fixed order inside a labeled block. It
 * either returns a binding with all eleven fields set or throws NullPointerException naming the
 * first id that was not found. The inflate overloads only produce a root view and hand it to bind.
 */
package com.zalmezo.audioconsole.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zalmezo.audioconsole.R;
import com.zalmezo.audioconsole.widget.CustomSeekBar;

public final class FragmentPhoneVolumePanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonDecreasePhoneIn;

  @NonNull
  public final Button buttonDecreasePhoneOut;

  @NonNull
  public final Button buttonIncreasePhoneIn;

  @NonNull
  public final Button buttonIncreasePhoneOut;

  @NonNull
  public final ImageView imageArrowIn;

  @NonNull
  public final ImageView imageArrowOut;

  @NonNull
  public final ImageView imageIconLine;

  @NonNull
  public final LinearLayout layoutLineIn;

  @NonNull
  public final LinearLayout linearLayout2;

  /**
   * The layout must declare CustomSeekBar, or a subclass of it, under progress_phone_in for the
   * lookup to assign here.
   */
  @NonNull
  public final CustomSeekBar progressPhoneIn;

  @NonNull
  public final CustomSeekBar progressPhoneOut;

  private FragmentPhoneVolumePanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonDecreasePhoneIn, @NonNull Button buttonDecreasePhoneOut,
      @NonNull Button buttonIncreasePhoneIn, @NonNull Button buttonIncreasePhoneOut,
      @NonNull ImageView imageArrowIn, @NonNull ImageView imageArrowOut,
      @NonNull ImageView imageIconLine, @NonNull LinearLayout layoutLineIn,
      @NonNull LinearLayout linearLayout2, @NonNull CustomSeekBar progressPhoneIn,
      @NonNull CustomSeekBar progressPhoneOut) {
    this.rootView = rootView;
    this.buttonDecreasePhoneIn = buttonDecreasePhoneIn;
    this.buttonDecreasePhoneOut = buttonDecreasePhoneOut;
    this.buttonIncreasePhoneIn = buttonIncreasePhoneIn;
    this.buttonIncreasePhoneOut = buttonIncreasePhoneOut;
    this.imageArrowIn = imageArrowIn;
    this.imageArrowOut = imageArrowOut;
    this.imageIconLine = imageIconLine;
    this.layoutLineIn = layoutLineIn;
    this.linearLayout2 = linearLayout2;
    this.progressPhoneIn = progressPhoneIn;
    this.progressPhoneOut = progressPhoneOut;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhoneVolumePanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhoneVolumePanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is false, so the parent only provides layout params; the explicit addView
    // below does the attaching.
    View root = inflater.inflate(R.layout.fragment_phone_volume_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhoneVolumePanelBinding bind(@NonNull View rootView) {
    // Holds the id being searched; on a break it still holds the one that was missing.
    int id;
    // Each of the eleven lookups exits here on null, and their order decides which id the message
    // reports when more than one is absent.
    missingId: {
      // For example, with button_increase_phone_out and progress_phone_out both absent, the two
      // decrease buttons and button_increase_phone_in are found first. The fourth lookup then
      // breaks, and button_increase_phone_out is reported.
      id = R.id.button_decrease_phone_in;
      Button buttonDecreasePhoneIn = rootView.findViewById(id);
      if (buttonDecreasePhoneIn == null) {
        break missingId;
      }

      id = R.id.button_decrease_phone_out;
      Button buttonDecreasePhoneOut = rootView.findViewById(id);
      if (buttonDecreasePhoneOut == null) {
        break missingId;
      }

      id = R.id.button_increase_phone_in;
      Button buttonIncreasePhoneIn = rootView.findViewById(id);
      if (buttonIncreasePhoneIn == null) {
        break missingId;
      }

      id = R.id.button_increase_phone_out;
      Button buttonIncreasePhoneOut = rootView.findViewById(id);
      if (buttonIncreasePhoneOut == null) {
        break missingId;
      }

      id = R.id.image_arrow_in;
      ImageView imageArrowIn = rootView.findViewById(id);
      if (imageArrowIn == null) {
        break missingId;
      }

      id = R.id.image_arrow_out;
      ImageView imageArrowOut = rootView.findViewById(id);
      if (imageArrowOut == null) {
        break missingId;
      }

      id = R.id.image_icon_line;
      ImageView imageIconLine = rootView.findViewById(id);
      if (imageIconLine == null) {
        break missingId;
      }

      id = R.id.layout_line_in;
      LinearLayout layoutLineIn = rootView.findViewById(id);
      if (layoutLineIn == null) {
        break missingId;
      }

      // The id keeps its mixed-case name, so the reported resource name ends in id/linearLayout2.
      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = rootView.findViewById(id);
      if (linearLayout2 == null) {
        break missingId;
      }

      // The generic findViewById casts to CustomSeekBar on assignment, so a view of another class
      // under this id throws ClassCastException rather than breaking.
      id = R.id.progress_phone_in;
      CustomSeekBar progressPhoneIn = rootView.findViewById(id);
      if (progressPhoneIn == null) {
        break missingId;
      }

      id = R.id.progress_phone_out;
      CustomSeekBar progressPhoneOut = rootView.findViewById(id);
      if (progressPhoneOut == null) {
        break missingId;
      }

      // This is reached only after all eleven lookups succeed; the root cast throws
      // ClassCastException if the root is not a ConstraintLayout.
      return new FragmentPhoneVolumePanelBinding((ConstraintLayout) rootView, buttonDecreasePhoneIn,
          buttonDecreasePhoneOut, buttonIncreasePhoneIn, buttonIncreasePhoneOut, imageArrowIn,
          imageArrowOut, imageIconLine, layoutLineIn, linearLayout2, progressPhoneIn,
          progressPhoneOut);
    }
    // The full resource name, e.g. "com.zalmezo.audioconsole:id/progress_phone_in", goes into the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
