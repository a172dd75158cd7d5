/*
 * Binds the activity_volume layout, which holds two seek bars, a text view, an app icon and six
 * further image views beneath an ad container. inflate builds the tree and defers to bind. bind
 * fetches each view by ID in a fixed order and casts the root for the layout field. It either
 * returns a fully populated object or throws NullPointerException naming the first ID it could not
 * find. No field here is optional, so every field of a returned object is non-null.
 */
package net.velnotra.a10food_groupschecker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.velnotra.a10food_groupschecker.R;

public final class ActivityVolumeBinding implements ViewBinding {
  /**
   * Also exposed through layoutVolume; both refer to one object.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout adViewContainer;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final ImageView imageView5;

  @NonNull
  public final ImageView imageView6;

  @NonNull
  public final ImageView imageView7;

  @NonNull
  public final ImageView imageViewAppIcon;

  @NonNull
  public final LinearLayout layoutVolume;

  /**
   * The field type decides what bind accepts: the view with this ID must be a SeekBar or a
   * subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final SeekBar sbAds;

  /**
   * Same rule as sbAds: its view must also be a SeekBar.
   */
  @NonNull
  public final SeekBar sbApp;

  @NonNull
  public final TextView textView;

  /**
   * Only bind calls this, after every argument has passed its null check, so the constructor
   * repeats none of them.
   */
  private ActivityVolumeBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout adViewContainer, @NonNull ImageView imageView2,
      @NonNull ImageView imageView3, @NonNull ImageView imageView4, @NonNull ImageView imageView5,
      @NonNull ImageView imageView6, @NonNull ImageView imageView7,
      @NonNull ImageView imageViewAppIcon, @NonNull LinearLayout layoutVolume,
      @NonNull SeekBar sbAds, @NonNull SeekBar sbApp, @NonNull TextView textView) {
    this.rootView = rootView;
    this.adViewContainer = adViewContainer;
    this.imageView2 = imageView2;
    this.imageView3 = imageView3;
    this.imageView4 = imageView4;
    this.imageView5 = imageView5;
    this.imageView6 = imageView6;
    this.imageView7 = imageView7;
    this.imageViewAppIcon = imageViewAppIcon;
    this.layoutVolume = layoutVolume;
    this.sbAds = sbAds;
    this.sbApp = sbApp;
    this.textView = textView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVolumeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent there is no container to build layout params for the root, and the root stays
    // unattached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVolumeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false regardless of the flag, so the tree is not attached twice; the flag
    // only decides whether addView runs below.
    View root = inflater.inflate(R.layout.activity_volume, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVolumeBinding bind(@NonNull View rootView) {
    // Each required lookup records its ID so a missing view can be named in the exception.
    int id;
    missingId: {
      // This ID is read from the R class of net.velnotra.a10food_groupscheckereasy and must match
      // the container in activity_volume. The view found must be a FrameLayout, or the assignment
      // throws ClassCastException.
      id = net.velnotra.a10food_groupscheckereasy.R.id.ad_view_container;
      FrameLayout adViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (adViewContainer == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.imageView4;
      ImageView imageView4 = ViewBindings.findChildViewById(rootView, id);
      if (imageView4 == null) {
        break missingId;
      }

      id = R.id.imageView5;
      ImageView imageView5 = ViewBindings.findChildViewById(rootView, id);
      if (imageView5 == null) {
        break missingId;
      }

      id = R.id.imageView6;
      ImageView imageView6 = ViewBindings.findChildViewById(rootView, id);
      if (imageView6 == null) {
        break missingId;
      }

      id = R.id.imageView7;
      ImageView imageView7 = ViewBindings.findChildViewById(rootView, id);
      if (imageView7 == null) {
        break missingId;
      }

      id = R.id.imageViewAppIcon;
      ImageView imageViewAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageViewAppIcon == null) {
        break missingId;
      }

      // Not looked up: the root is cast directly. It must be a LinearLayout, or a
      // ClassCastException leaves bind before the seek bars are checked.
      LinearLayout layoutVolume = (LinearLayout) rootView;

      id = R.id.sbAds;
      SeekBar sbAds = ViewBindings.findChildViewById(rootView, id);
      if (sbAds == null) {
        break missingId;
      }

      id = R.id.sbApp;
      SeekBar sbApp = ViewBindings.findChildViewById(rootView, id);
      if (sbApp == null) {
        break missingId;
      }

      // Last lookup; once it passes, every required view has been found, and the return builds the
      // object.
      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      return new ActivityVolumeBinding((LinearLayout) rootView, adViewContainer, imageView2,
          imageView3, imageView4, imageView5, imageView6, imageView7, imageViewAppIcon, layoutVolume,
          sbAds, sbApp, textView);
    }
    // Reached only by break, when id is the lookup that came back null. For example, if imageView4
    // and imageView5 are both absent, the message names imageView4, because the later check never
    // runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
