/*
 * Binds the activity_version layout. The inflate overloads build its view tree, and bind checks
 * that the ad container, the reset button, the icon and three text views are present before
 * storing them with the root. Lookups stop at the first absent view and report its resource name
 * in a NullPointerException; the root itself is taken by cast, not by lookup.
 */
package net.velnotra.a10food_groupschecker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.velnotra.a10food_groupschecker.R;

public final class ActivityVersionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as FrameLayout, so the view under this ID in activity_version must be a FrameLayout
   * or a subclass, unlike the ConstraintLayout the main binding expects.
   */
  @NonNull
  public final FrameLayout adViewContainer;

  @NonNull
  public final Button btnResetCi;

  @NonNull
  public final ImageView imageViewAppIcon;

  /**
   * The same object as rootView, not a child.
   */
  @NonNull
  public final LinearLayout layoutVersion;

  @NonNull
  public final TextView textViewAppname;

  @NonNull
  public final TextView textViewVersion;

  @NonNull
  public final TextView tvPp;

  private ActivityVersionBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout adViewContainer, @NonNull Button btnResetCi,
      @NonNull ImageView imageViewAppIcon, @NonNull LinearLayout layoutVersion,
      @NonNull TextView textViewAppname, @NonNull TextView textViewVersion, @NonNull TextView tvPp) {
    this.rootView = rootView;
    this.adViewContainer = adViewContainer;
    this.btnResetCi = btnResetCi;
    this.imageViewAppIcon = imageViewAppIcon;
    this.layoutVersion = layoutVersion;
    this.textViewAppname = textViewAppname;
    this.textViewVersion = textViewVersion;
    this.tvPp = tvPp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVersionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVersionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation itself never attaches; a non-null parent only supplies layout params. The addView
    // below does the attaching and needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_version, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVersionBinding bind(@NonNull View rootView) {
    // Each required lookup records its ID so a missing view can be named in the exception.
    int id;
    missingId: {
      // This ID is read from the R class of net.velnotra.a10food_groupscheckereasy. It must match
      // the ID that activity_version gives the container, which must be a FrameLayout.
      id = net.velnotra.a10food_groupscheckereasy.R.id.ad_view_container;
      FrameLayout adViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (adViewContainer == null) {
        break missingId;
      }

      id = R.id.btnResetCi;
      Button btnResetCi = ViewBindings.findChildViewById(rootView, id);
      if (btnResetCi == null) {
        break missingId;
      }

      id = R.id.imageViewAppIcon;
      ImageView imageViewAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageViewAppIcon == null) {
        break missingId;
      }

      // The root is not among the views findChildViewById searches, so it is cast instead. A root
      // that is not a LinearLayout throws ClassCastException here, before the text views are
      // checked.
      LinearLayout layoutVersion = (LinearLayout) rootView;

      id = R.id.textView_appname;
      TextView textViewAppname = ViewBindings.findChildViewById(rootView, id);
      if (textViewAppname == null) {
        break missingId;
      }

      id = R.id.textView_version;
      TextView textViewVersion = ViewBindings.findChildViewById(rootView, id);
      if (textViewVersion == null) {
        break missingId;
      }

      id = R.id.tvPp;
      TextView tvPp = ViewBindings.findChildViewById(rootView, id);
      if (tvPp == null) {
        break missingId;
      }

      return new ActivityVersionBinding((LinearLayout) rootView, adViewContainer, btnResetCi,
          imageViewAppIcon, layoutVersion, textViewAppname, textViewVersion, tvPp);
    }
    // id still holds the lookup that failed, so the message names that view. Later checks never
    // ran, so several absent views still yield one message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
