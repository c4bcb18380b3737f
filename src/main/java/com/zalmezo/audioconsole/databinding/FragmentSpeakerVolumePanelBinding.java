/*
 * Binds the two image views of the fragment_speaker_volume_panel layout. inflate builds the tree
 * and calls bind, which finds both views under the root, throws a NullPointerException naming the
 * first absent ID, and otherwise hands them and the root to the private constructor.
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

/**
 * Only bind constructs this class, so both image fields and the root are non-null and fixed once
 * created.
 */
public final class FragmentSpeakerVolumePanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageArrow;

  @NonNull
  public final ImageView imageIconSpeaker;

  private FragmentSpeakerVolumePanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageArrow, @NonNull ImageView imageIconSpeaker) {
    this.rootView = rootView;
    this.imageArrow = imageArrow;
    this.imageIconSpeaker = imageIconSpeaker;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSpeakerVolumePanelBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflated root gets no layout parameters from a container and is returned
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSpeakerVolumePanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment happens below through addView, so bind always starts from the layout's own root;
    // a null parent with attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_speaker_volume_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSpeakerVolumePanelBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // image_arrow is searched first, so if both images are absent it is the one named in the
      // exception.
      id = R.id.image_arrow;
      ImageView imageArrow = rootView.findViewById(id);
      if (imageArrow == null) {
        break missingId;
      }

      id = R.id.image_icon_speaker;
      ImageView imageIconSpeaker = rootView.findViewById(id);
      if (imageIconSpeaker == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the bound root is not a ConstraintLayout.
      return new FragmentSpeakerVolumePanelBinding((ConstraintLayout) rootView, imageArrow,
          imageIconSpeaker);
    }
    // getResourceName expands the failed id into a full name, such as
    // package:id/image_icon_speaker when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
