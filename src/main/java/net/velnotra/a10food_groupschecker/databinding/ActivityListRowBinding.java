/*
 * Binds the activity_list_row layout, whose root is a single TableRow, and performs no child
 * lookups. inflate mirrors the other bindings. bind only checks the root for null and casts it, so
 * listRow and getRoot return the same row.
 */
package net.velnotra.a10food_groupschecker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.velnotra.a10food_groupschecker.R;

public final class ActivityListRowBinding implements ViewBinding {
  @NonNull
  private final TableRow rootView;

  @NonNull
  public final TableRow listRow;

  private ActivityListRowBinding(@NonNull TableRow rootView, @NonNull TableRow listRow) {
    this.rootView = rootView;
    this.listRow = listRow;
  }

  @Override
  @NonNull
  public TableRow getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityListRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null when attachToParent is true, or addView throws.
    View root = inflater.inflate(R.layout.activity_list_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityListRowBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout root is not a TableRow.
    TableRow listRow = (TableRow) rootView;

    return new ActivityListRowBinding((TableRow) rootView, listRow);
  }
}
