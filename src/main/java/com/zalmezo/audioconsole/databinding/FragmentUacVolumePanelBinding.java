/*
 * Binds the views of the fragment_uac_volume_panel layout, which holds two sets of increase and
 * decrease buttons, arrows, seek bars and containers. inflate builds the tree and calls bind,
 * which searches the root for 13 IDs in order and stops at the first one absent with a
 * NullPointerException naming it. The root itself also fills the uacVolumeControlPanel field
 * without a lookup, so that field and getRoot refer to one object. When every lookup succeeds, the
 * views go to the private constructor and are kept in final fields for the binding's lifetime.
 */
package com.zalmezo.audioconsole.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zalmezo.audioconsole.R;
import com.zalmezo.audioconsole.widget.VerticalSeekBar;

/**
 * The constructor is private and only bind calls it, so every field is non-null and set exactly
 * once.
 */
public final class FragmentUacVolumePanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonDecreaseEpIn;

  @NonNull
  public final Button buttonDecreaseEpOut;

  @NonNull
  public final Button buttonIncreaseEpIn;

  @NonNull
  public final Button buttonIncreaseEpOut;

  @NonNull
  public final FrameLayout epOutSeekArea;

  @NonNull
  public final FrameLayout frameLayoutUacIn;

  @NonNull
  public final ImageView imageArrowIn;

  @NonNull
  public final ImageView imageArrowOut;

  @NonNull
  public final ImageView imageIconEp;

  @NonNull
  public final ConstraintLayout layoutUsbIn;

  @NonNull
  public final ConstraintLayout layoutUsbOut;

  /**
   * Typed as the project's VerticalSeekBar, so the layout must place that class under this ID for
   * the typed assignment in bind to succeed.
   */
  @NonNull
  public final VerticalSeekBar progressUacIn;

  @NonNull
  public final VerticalSeekBar progressUacOut;

  /**
   * Not looked up by ID: bind sets it to the root view itself, so it is always the same object
   * that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout uacVolumeControlPanel;

  /**
   * Parameter order must match the call at the end of bind; several parameters share a type, so a
   * swapped pair would compile and bind views to the wrong fields.
   */
  private FragmentUacVolumePanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonDecreaseEpIn, @NonNull Button buttonDecreaseEpOut,
      @NonNull Button buttonIncreaseEpIn, @NonNull Button buttonIncreaseEpOut,
      @NonNull FrameLayout epOutSeekArea, @NonNull FrameLayout frameLayoutUacIn,
      @NonNull ImageView imageArrowIn, @NonNull ImageView imageArrowOut,
      @NonNull ImageView imageIconEp, @NonNull ConstraintLayout layoutUsbIn,
      @NonNull ConstraintLayout layoutUsbOut, @NonNull VerticalSeekBar progressUacIn,
      @NonNull VerticalSeekBar progressUacOut,
      @NonNull ConstraintLayout uacVolumeControlPanel) {
    this.rootView = rootView;
    this.buttonDecreaseEpIn = buttonDecreaseEpIn;
    this.buttonDecreaseEpOut = buttonDecreaseEpOut;
    this.buttonIncreaseEpIn = buttonIncreaseEpIn;
    this.buttonIncreaseEpOut = buttonIncreaseEpOut;
    this.epOutSeekArea = epOutSeekArea;
    this.frameLayoutUacIn = frameLayoutUacIn;
    this.imageArrowIn = imageArrowIn;
    this.imageArrowOut = imageArrowOut;
    this.imageIconEp = imageIconEp;
    this.layoutUsbIn = layoutUsbIn;
    this.layoutUsbOut = layoutUsbOut;
    this.progressUacIn = progressUacIn;
    this.progressUacOut = progressUacOut;
    this.uacVolumeControlPanel = uacVolumeControlPanel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUacVolumePanelBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout parameters from a container and is returned
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUacVolumePanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so the returned view is the layout root that bind needs; when
    // attachToParent is true the parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_uac_volume_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUacVolumePanelBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // Lookups run in the order written, so if both button_decrease_ep_in and progress_uac_out
      // are absent, only button_decrease_ep_in is reported.
      id = R.id.button_decrease_ep_in;
      Button buttonDecreaseEpIn = rootView.findViewById(id);
      if (buttonDecreaseEpIn == null) {
        break missingId;
      }

      id = R.id.button_decrease_ep_out;
      Button buttonDecreaseEpOut = rootView.findViewById(id);
      if (buttonDecreaseEpOut == null) {
        break missingId;
      }

      id = R.id.button_increase_ep_in;
      Button buttonIncreaseEpIn = rootView.findViewById(id);
      if (buttonIncreaseEpIn == null) {
        break missingId;
      }

      id = R.id.button_increase_ep_out;
      Button buttonIncreaseEpOut = rootView.findViewById(id);
      if (buttonIncreaseEpOut == null) {
        break missingId;
      }

      id = R.id.ep_out_seek_area;
      FrameLayout epOutSeekArea = rootView.findViewById(id);
      if (epOutSeekArea == null) {
        break missingId;
      }

      id = R.id.frame_layout_uac_in;
      FrameLayout frameLayoutUacIn = rootView.findViewById(id);
      if (frameLayoutUacIn == null) {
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

      id = R.id.image_icon_ep;
      ImageView imageIconEp = rootView.findViewById(id);
      if (imageIconEp == null) {
        break missingId;
      }

      id = R.id.layout_usb_in;
      ConstraintLayout layoutUsbIn = rootView.findViewById(id);
      if (layoutUsbIn == null) {
        break missingId;
      }

      id = R.id.layout_usb_out;
      ConstraintLayout layoutUsbOut = rootView.findViewById(id);
      if (layoutUsbOut == null) {
        break missingId;
      }

      id = R.id.progress_uac_in;
      // The generic findViewById result is cast on assignment, so a view with this ID that is not
      // a VerticalSeekBar fails with ClassCastException, not the missing-view error.
      VerticalSeekBar progressUacIn = rootView.findViewById(id);
      if (progressUacIn == null) {
        break missingId;
      }

      id = R.id.progress_uac_out;
      VerticalSeekBar progressUacOut = rootView.findViewById(id);
      if (progressUacOut == null) {
        break missingId;
      }

      // No search and no null check here, so this view can never be the one reported missing; the
      // cast raises ClassCastException at this point if the root is not a ConstraintLayout.
      ConstraintLayout uacVolumeControlPanel = (ConstraintLayout) rootView;

      // Reached only after all 13 lookups succeed; the root is passed twice, once as rootView and
      // once as uacVolumeControlPanel.
      return new FragmentUacVolumePanelBinding((ConstraintLayout) rootView, buttonDecreaseEpIn,
          buttonDecreaseEpOut, buttonIncreaseEpIn, buttonIncreaseEpOut, epOutSeekArea,
          frameLayoutUacIn, imageArrowIn, imageArrowOut, imageIconEp, layoutUsbIn, layoutUsbOut,
          progressUacIn, progressUacOut, uacVolumeControlPanel);
    }
    // id still holds the ID from the failed lookup, which getResourceName expands to a name of the
    // form package:id/progress_uac_in for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
