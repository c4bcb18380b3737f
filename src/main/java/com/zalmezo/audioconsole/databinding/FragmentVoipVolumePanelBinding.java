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

/**
 * A view-binding class for the {@code fragment_voip_volume_panel} layout resource, providing typed access to its views.
 */
public final class FragmentVoipVolumePanelBinding implements ViewBinding {
  /**
   * Root of the inflated layout; bind fills it by casting, so the layout's root must be a
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The view identified by the {@code button_decrease_voip_in} ID.
   */
  @NonNull
  public final Button buttonDecreaseVoipIn;

  /**
   * The view identified by the {@code button_decrease_voip_out} ID.
   */
  @NonNull
  public final Button buttonDecreaseVoipOut;

  /**
   * The view identified by the {@code button_increase_voip_in} ID.
   */
  @NonNull
  public final Button buttonIncreaseVoipIn;

  /**
   * The view identified by the {@code button_increase_voip_out} ID.
   */
  @NonNull
  public final Button buttonIncreaseVoipOut;

  /**
   * The view identified by the {@code image_arrow_in} ID.
   */
  @NonNull
  public final ImageView imageArrowIn;

  /**
   * The view identified by the {@code image_arrow_out} ID.
   */
  @NonNull
  public final ImageView imageArrowOut;

  /**
   * The view identified by the {@code image_icon_voip} ID.
   */
  @NonNull
  public final ImageView imageIconVoip;

  /**
   * The view identified by the {@code layout_details_voip} ID.
   */
  @NonNull
  public final ConstraintLayout layoutDetailsVoip;

  /**
   * The view identified by the {@code progress_voip_in} ID.
   */
  @NonNull
  public final CustomSeekBar progressVoipIn;

  /**
   * The view identified by the {@code progress_voip_out} ID.
   */
  @NonNull
  public final CustomSeekBar progressVoipOut;

  /**
   * The view identified by the {@code voip_in} ID.
   */
  @NonNull
  public final LinearLayout voipIn;

  /**
   * The view identified by the {@code voip_out} ID.
   */
  @NonNull
  public final LinearLayout voipOut;

  /**
   * Only bind calls this, after every looked-up view is confirmed non-null; layoutDetailsVoip
   * arrives as the same object as rootView.
   */
  private FragmentVoipVolumePanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonDecreaseVoipIn, @NonNull Button buttonDecreaseVoipOut,
      @NonNull Button buttonIncreaseVoipIn, @NonNull Button buttonIncreaseVoipOut,
      @NonNull ImageView imageArrowIn, @NonNull ImageView imageArrowOut,
      @NonNull ImageView imageIconVoip, @NonNull ConstraintLayout layoutDetailsVoip,
      @NonNull CustomSeekBar progressVoipIn, @NonNull CustomSeekBar progressVoipOut,
      @NonNull LinearLayout voipIn, @NonNull LinearLayout voipOut) {
    this.rootView = rootView;
    this.buttonDecreaseVoipIn = buttonDecreaseVoipIn;
    this.buttonDecreaseVoipOut = buttonDecreaseVoipOut;
    this.buttonIncreaseVoipIn = buttonIncreaseVoipIn;
    this.buttonIncreaseVoipOut = buttonIncreaseVoipOut;
    this.imageArrowIn = imageArrowIn;
    this.imageArrowOut = imageArrowOut;
    this.imageIconVoip = imageIconVoip;
    this.layoutDetailsVoip = layoutDetailsVoip;
    this.progressVoipIn = progressVoipIn;
    this.progressVoipOut = progressVoipOut;
    this.voipIn = voipIn;
    this.voipOut = voipOut;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate a new {@code FragmentVoipVolumePanelBinding} instance from the given {@link LayoutInflater}.
   */
  @NonNull
  public static FragmentVoipVolumePanelBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes are not applied as LayoutParams until the
    // view is placed in a container.
    return inflate(inflater, null, false);
  }

  /**
   * Inflate a new {@code FragmentVoipVolumePanelBinding} instance from the given {@link LayoutInflater}
   * as a child of the given parent {@link ViewGroup}, optionally attaching the inflated hierarchy as a child of the
   * parent.
   */
  @NonNull
  public static FragmentVoipVolumePanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as this layout's root instead of the parent, yet a
    // given parent still provides LayoutParams; attaching is done by hand next.
    View root = inflater.inflate(R.layout.fragment_voip_volume_panel, parent, false);
    // attachToParent true with a null parent is not supported: parent must be given.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind a new {@code FragmentVoipVolumePanelBinding} instance to an existing view hierarchy.
   */
  @NonNull
  public static FragmentVoipVolumePanelBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it names the first missing view in the checking
    // order below.
    int id;
    // Any break falls through to the exception; reaching the constructor requires all eleven
    // looked-up views.
    missingId: {
      id = R.id.button_decrease_voip_in;
      Button buttonDecreaseVoipIn = rootView.findViewById(id);
      if (buttonDecreaseVoipIn == null) {
        break missingId;
      }

      id = R.id.button_decrease_voip_out;
      Button buttonDecreaseVoipOut = rootView.findViewById(id);
      if (buttonDecreaseVoipOut == null) {
        break missingId;
      }

      id = R.id.button_increase_voip_in;
      Button buttonIncreaseVoipIn = rootView.findViewById(id);
      if (buttonIncreaseVoipIn == null) {
        break missingId;
      }

      id = R.id.button_increase_voip_out;
      Button buttonIncreaseVoipOut = rootView.findViewById(id);
      if (buttonIncreaseVoipOut == null) {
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

      id = R.id.image_icon_voip;
      ImageView imageIconVoip = rootView.findViewById(id);
      if (imageIconVoip == null) {
        break missingId;
      }

      // layout_details_voip is the root's own ID, so the root is used directly with no lookup or
      // null check; this field and getRoot() return the same view.
      ConstraintLayout layoutDetailsVoip = (ConstraintLayout) rootView;

      id = R.id.progress_voip_in;
      CustomSeekBar progressVoipIn = rootView.findViewById(id);
      if (progressVoipIn == null) {
        break missingId;
      }

      id = R.id.progress_voip_out;
      CustomSeekBar progressVoipOut = rootView.findViewById(id);
      if (progressVoipOut == null) {
        break missingId;
      }

      id = R.id.voip_in;
      LinearLayout voipIn = rootView.findViewById(id);
      if (voipIn == null) {
        break missingId;
      }

      id = R.id.voip_out;
      LinearLayout voipOut = rootView.findViewById(id);
      if (voipOut == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new FragmentVoipVolumePanelBinding((ConstraintLayout) rootView, buttonDecreaseVoipIn,
          buttonDecreaseVoipOut, buttonIncreaseVoipIn, buttonIncreaseVoipOut, imageArrowIn,
          imageArrowOut, imageIconVoip, layoutDetailsVoip, progressVoipIn, progressVoipOut, voipIn,
          voipOut);
    }
    // Gives a readable name, e.g. package:id/voip_out, for the view whose ID was last tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
