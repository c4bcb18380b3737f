package com.zalmezo.audioconsole.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zalmezo.audioconsole.R;

/**
 * A view-binding class for the {@code layout_main} layout resource, providing typed access to its views.
 */
public final class LayoutMainBinding implements ViewBinding {
  /**
   * Root of the inflated layout; bind casts it to ConstraintLayout, so the layout's root must be
   * one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The view identified by the {@code layout_center} ID.
   */
  @NonNull
  public final CardView layoutCenter;

  /**
   * The view identified by the {@code layout_details_hdmi} ID.
   */
  @NonNull
  public final FrameLayout layoutDetailsHdmi;

  /**
   * The view identified by the {@code layout_details_speaker} ID.
   */
  @NonNull
  public final FrameLayout layoutDetailsSpeaker;

  /**
   * The view identified by the {@code layout_details_voip} ID.
   */
  @NonNull
  public final FrameLayout layoutDetailsVoip;

  /**
   * The view identified by the {@code layout_left} ID.
   */
  @NonNull
  public final ConstraintLayout layoutLeft;

  /**
   * The view identified by the {@code layout_menu_ref} ID.
   */
  @NonNull
  public final Button layoutMenuRef;

  /**
   * The view identified by the {@code layout_right} ID.
   */
  @NonNull
  public final ConstraintLayout layoutRight;

  /**
   * The view identified by the {@code layout_root} ID.
   */
  @NonNull
  public final ConstraintLayout layoutRoot;

  /**
   * The view identified by the {@code linear_layout_dia_hdmi} ID.
   */
  @NonNull
  public final LinearLayout linearLayoutDiaHdmi;

  /**
   * The view identified by the {@code linear_layout_dia_phone} ID.
   */
  @NonNull
  public final LinearLayout linearLayoutDiaPhone;

  /**
   * The view identified by the {@code linear_layout_dia_speaker} ID.
   */
  @NonNull
  public final FrameLayout linearLayoutDiaSpeaker;

  /**
   * The view identified by the {@code linear_layout_dia_voip} ID.
   */
  @NonNull
  public final FrameLayout linearLayoutDiaVoip;

  /**
   * The view identified by the {@code menu_slot} ID.
   */
  @NonNull
  public final RelativeLayout menuSlot;

  /**
   * The view identified by the {@code phone_volume_slot} ID.
   */
  @NonNull
  public final FrameLayout phoneVolumeSlot;

  /**
   * The view identified by the {@code text_state} ID.
   */
  @NonNull
  public final TextView textState;

  /**
   * The view identified by the {@code upper_slot} ID.
   */
  @NonNull
  public final RelativeLayout upperSlot;

  /**
   * Only bind calls this, once each looked-up view is known to be non-null; layoutRoot arrives as
   * the same object as rootView.
   */
  private LayoutMainBinding(@NonNull ConstraintLayout rootView, @NonNull CardView layoutCenter,
      @NonNull FrameLayout layoutDetailsHdmi, @NonNull FrameLayout layoutDetailsSpeaker,
      @NonNull FrameLayout layoutDetailsVoip, @NonNull ConstraintLayout layoutLeft,
      @NonNull Button layoutMenuRef, @NonNull ConstraintLayout layoutRight,
      @NonNull ConstraintLayout layoutRoot, @NonNull LinearLayout linearLayoutDiaHdmi,
      @NonNull LinearLayout linearLayoutDiaPhone, @NonNull FrameLayout linearLayoutDiaSpeaker,
      @NonNull FrameLayout linearLayoutDiaVoip, @NonNull RelativeLayout menuSlot,
      @NonNull FrameLayout phoneVolumeSlot, @NonNull TextView textState,
      @NonNull RelativeLayout upperSlot) {
    this.rootView = rootView;
    this.layoutCenter = layoutCenter;
    this.layoutDetailsHdmi = layoutDetailsHdmi;
    this.layoutDetailsSpeaker = layoutDetailsSpeaker;
    this.layoutDetailsVoip = layoutDetailsVoip;
    this.layoutLeft = layoutLeft;
    this.layoutMenuRef = layoutMenuRef;
    this.layoutRight = layoutRight;
    this.layoutRoot = layoutRoot;
    this.linearLayoutDiaHdmi = linearLayoutDiaHdmi;
    this.linearLayoutDiaPhone = linearLayoutDiaPhone;
    this.linearLayoutDiaSpeaker = linearLayoutDiaSpeaker;
    this.linearLayoutDiaVoip = linearLayoutDiaVoip;
    this.menuSlot = menuSlot;
    this.phoneVolumeSlot = phoneVolumeSlot;
    this.textState = textState;
    this.upperSlot = upperSlot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate a new {@code LayoutMainBinding} instance from the given {@link LayoutInflater}.
   */
  @NonNull
  public static LayoutMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes give no LayoutParams until the view is added
    // to a container.
    return inflate(inflater, null, false);
  }

  /**
   * Inflate a new {@code LayoutMainBinding} instance from the given {@link LayoutInflater}
   * as a child of the given parent {@link ViewGroup}, optionally attaching the inflated hierarchy as a child of the
   * parent.
   */
  @NonNull
  public static LayoutMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the call return this layout's root, not the parent; a non-null
    // parent still shapes the LayoutParams, and attaching is done below.
    View root = inflater.inflate(R.layout.layout_main, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind a new {@code LayoutMainBinding} instance to an existing view hierarchy.
   */
  @NonNull
  public static LayoutMainBinding bind(@NonNull View rootView) {
    // Rewritten before every lookup, so after a break it identifies the first missing view;
    // lookups run in the order listed, so when several are absent only the earliest is reported.
    int id;
    // Every break leaves this block for the exception; the constructor is reached only when all
    // fifteen looked-up views exist.
    missingId: {
      id = R.id.layout_center;
      CardView layoutCenter = rootView.findViewById(id);
      if (layoutCenter == null) {
        break missingId;
      }

      id = R.id.layout_details_hdmi;
      FrameLayout layoutDetailsHdmi = rootView.findViewById(id);
      if (layoutDetailsHdmi == null) {
        break missingId;
      }

      id = R.id.layout_details_speaker;
      FrameLayout layoutDetailsSpeaker = rootView.findViewById(id);
      if (layoutDetailsSpeaker == null) {
        break missingId;
      }

      id = R.id.layout_details_voip;
      FrameLayout layoutDetailsVoip = rootView.findViewById(id);
      if (layoutDetailsVoip == null) {
        break missingId;
      }

      id = R.id.layout_left;
      ConstraintLayout layoutLeft = rootView.findViewById(id);
      if (layoutLeft == null) {
        break missingId;
      }

      id = R.id.layout_menu_ref;
      Button layoutMenuRef = rootView.findViewById(id);
      if (layoutMenuRef == null) {
        break missingId;
      }

      id = R.id.layout_right;
      ConstraintLayout layoutRight = rootView.findViewById(id);
      if (layoutRight == null) {
        break missingId;
      }

      // layout_root is the root's own ID, so the root stands in without a lookup or null check;
      // layoutRoot and getRoot() are the same view.
      ConstraintLayout layoutRoot = (ConstraintLayout) rootView;

      id = R.id.linear_layout_dia_hdmi;
      LinearLayout linearLayoutDiaHdmi = rootView.findViewById(id);
      if (linearLayoutDiaHdmi == null) {
        break missingId;
      }

      id = R.id.linear_layout_dia_phone;
      LinearLayout linearLayoutDiaPhone = rootView.findViewById(id);
      if (linearLayoutDiaPhone == null) {
        break missingId;
      }

      id = R.id.linear_layout_dia_speaker;
      FrameLayout linearLayoutDiaSpeaker = rootView.findViewById(id);
      if (linearLayoutDiaSpeaker == null) {
        break missingId;
      }

      id = R.id.linear_layout_dia_voip;
      FrameLayout linearLayoutDiaVoip = rootView.findViewById(id);
      if (linearLayoutDiaVoip == null) {
        break missingId;
      }

      id = R.id.menu_slot;
      RelativeLayout menuSlot = rootView.findViewById(id);
      if (menuSlot == null) {
        break missingId;
      }

      id = R.id.phone_volume_slot;
      FrameLayout phoneVolumeSlot = rootView.findViewById(id);
      if (phoneVolumeSlot == null) {
        break missingId;
      }

      id = R.id.text_state;
      TextView textState = rootView.findViewById(id);
      if (textState == null) {
        break missingId;
      }

      id = R.id.upper_slot;
      RelativeLayout upperSlot = rootView.findViewById(id);
      if (upperSlot == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new LayoutMainBinding((ConstraintLayout) rootView, layoutCenter, layoutDetailsHdmi,
          layoutDetailsSpeaker, layoutDetailsVoip, layoutLeft, layoutMenuRef, layoutRight, layoutRoot,
          linearLayoutDiaHdmi, linearLayoutDiaPhone, linearLayoutDiaSpeaker, linearLayoutDiaVoip,
          menuSlot, phoneVolumeSlot, textState, upperSlot);
    }
    // Converts the ID to a name such as package:id/upper_slot so the message shows which view is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
