package com.zalmezo.audioconsole.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalmezo.audioconsole.R;

/**
 * A view-binding class for the {@code spinner_drop_down_item} layout resource, providing typed access to its views.
 */
public final class SpinnerDropDownItemBinding implements ViewBinding {
  /**
   * The whole layout is a single TextView, so this root is also the text1 view.
   */
  @NonNull
  private final TextView rootView;

  /**
   * The view identified by the {@code text1} ID.
   */
  @NonNull
  public final TextView text1;

  private SpinnerDropDownItemBinding(@NonNull TextView rootView, @NonNull TextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  /**
   * Inflate a new {@code SpinnerDropDownItemBinding} instance from the given {@link LayoutInflater}.
   */
  @NonNull
  public static SpinnerDropDownItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate a new {@code SpinnerDropDownItemBinding} instance from the given {@link LayoutInflater}
   * as a child of the given parent {@link ViewGroup}, optionally attaching the inflated hierarchy as a child of the
   * parent.
   */
  @NonNull
  public static SpinnerDropDownItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.spinner_drop_down_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind a new {@code SpinnerDropDownItemBinding} instance to an existing view hierarchy.
   */
  @NonNull
  public static SpinnerDropDownItemBinding bind(@NonNull View rootView) {
    // Casting null does not throw, and nothing here calls findViewById, so without this check a
    // null root would yield a binding whose fields are null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // text1 is the root itself, so both fields hold the same TextView; a root that is not a
    // TextView throws ClassCastException.
    TextView text1 = (TextView) rootView;

    return new SpinnerDropDownItemBinding((TextView) rootView, text1);
  }
}
