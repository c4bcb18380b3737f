/*
 * Binds the three required views of the fragment_speaker_info_panel layout. inflate builds the
 * tree and delegates to bind, which finds each view by ID, stops at the first one absent and
 * reports it by resource name in a NullPointerException; when all are found they go with the root
 * into the private constructor.
 */
package com.zalmezo.audioconsole.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zalmezo.audioconsole.R;

/**
 * Created only through bind, so every view field is non-null and set once, and getRoot returns the
 * same root that was searched.
 */
public final class FragmentSpeakerInfoPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox checkboxMuteSpeaker;

  @NonNull
  public final SeekBar seekbarSpeaker;

  @NonNull
  public final TextView textCurrentWork;

  private FragmentSpeakerInfoPanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox checkboxMuteSpeaker, @NonNull SeekBar seekbarSpeaker,
      @NonNull TextView textCurrentWork) {
    this.rootView = rootView;
    this.checkboxMuteSpeaker = checkboxMuteSpeaker;
    this.seekbarSpeaker = seekbarSpeaker;
    this.textCurrentWork = textCurrentWork;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSpeakerInfoPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attachment, so the root has no container-derived layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSpeakerInfoPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so the returned view is the layout's root;
    // attachToParent true requires a non-null parent because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_speaker_info_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSpeakerInfoPanelBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // The CheckBox variable type casts the found view, so a view with this ID of another type
      // fails with ClassCastException instead of the missing-view error.
      id = R.id.checkbox_mute_speaker;
      CheckBox checkboxMuteSpeaker = rootView.findViewById(id);
      if (checkboxMuteSpeaker == null) {
        break missingId;
      }

      id = R.id.seekbar_speaker;
      SeekBar seekbarSpeaker = rootView.findViewById(id);
      if (seekbarSpeaker == null) {
        break missingId;
      }

      id = R.id.text_current_work;
      TextView textCurrentWork = rootView.findViewById(id);
      if (textCurrentWork == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded; the root cast throws ClassCastException if
      // the layout root is not a ConstraintLayout.
      return new FragmentSpeakerInfoPanelBinding((ConstraintLayout) rootView, checkboxMuteSpeaker,
          seekbarSpeaker, textCurrentWork);
    }
    // id was set just before the failed lookup, so the message names that view, for example
    // package:id/seekbar_speaker when the seek bar is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
