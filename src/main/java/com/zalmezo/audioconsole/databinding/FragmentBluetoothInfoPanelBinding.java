/*
 * Binds the fragment_bluetooth_info_panel layout: it looks up six child views by id under a
 * ConstraintLayout root and holds them in final fields, so callers reach the Bluetooth and line-in
 * controls without their own lookups. Both inflate paths end in bind. bind either returns a
 * binding with every field filled or throws NullPointerException naming the first id it could not
 * find.
 */
package com.zalmezo.audioconsole.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zalmezo.audioconsole.R;

public final class FragmentBluetoothInfoPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton bluetoothButton;

  @NonNull
  public final ConstraintLayout bluetoothStatus;

  @NonNull
  public final TextView bluetoothText;

  @NonNull
  public final ImageButton lineInButton;

  @NonNull
  public final ConstraintLayout lineInStatus;

  @NonNull
  public final TextView phoneInText;

  private FragmentBluetoothInfoPanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton bluetoothButton, @NonNull ConstraintLayout bluetoothStatus,
      @NonNull TextView bluetoothText, @NonNull ImageButton lineInButton,
      @NonNull ConstraintLayout lineInStatus, @NonNull TextView phoneInText) {
    this.rootView = rootView;
    this.bluetoothButton = bluetoothButton;
    this.bluetoothStatus = bluetoothStatus;
    this.bluetoothText = bluetoothText;
    this.lineInButton = lineInButton;
    this.lineInStatus = lineInStatus;
    this.phoneInText = phoneInText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBluetoothInfoPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBluetoothInfoPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToParent false, so the parent only supplies layout params;
    // adding the view to the parent is done by hand just after.
    View root = inflater.inflate(R.layout.fragment_bluetooth_info_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBluetoothInfoPanelBinding bind(@NonNull View rootView) {
    // Each step stores its id here before searching, so after a break it names exactly the view
    // that was missing.
    int id;
    // Any null lookup breaks out of this labeled block to the throw below; the return inside is
    // reached only when all six views exist.
    missingId: {
      id = R.id.bluetooth_button;
      // findViewById searches rootView and its descendants; a view of the wrong type under this id
      // fails the assignment with ClassCastException.
      ImageButton bluetoothButton = rootView.findViewById(id);
      if (bluetoothButton == null) {
        break missingId;
      }

      id = R.id.bluetooth_status;
      ConstraintLayout bluetoothStatus = rootView.findViewById(id);
      if (bluetoothStatus == null) {
        break missingId;
      }

      id = R.id.bluetooth_text;
      TextView bluetoothText = rootView.findViewById(id);
      if (bluetoothText == null) {
        break missingId;
      }

      id = R.id.line_in_button;
      ImageButton lineInButton = rootView.findViewById(id);
      if (lineInButton == null) {
        break missingId;
      }

      id = R.id.line_in_status;
      ConstraintLayout lineInStatus = rootView.findViewById(id);
      if (lineInStatus == null) {
        break missingId;
      }

      // For example, if bluetooth_text and phone_in_text are both absent, the search stops at
      // bluetooth_text, so only that name is reported.
      id = R.id.phone_in_text;
      TextView phoneInText = rootView.findViewById(id);
      if (phoneInText == null) {
        break missingId;
      }

      return new FragmentBluetoothInfoPanelBinding((ConstraintLayout) rootView, bluetoothButton,
          bluetoothStatus, bluetoothText, lineInButton, lineInStatus, phoneInText);
    }
    // The full resource name, e.g. "com.zalmezo.audioconsole:id/bluetooth_text", goes into the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
