/*
 * Binds the activity_web layout, which holds the root, an ad container and a WebView. bind looks
 * up the two children by ID and casts the root for layoutWebview. It throws NullPointerException
 * naming the first ID that finds nothing. The inflate overloads build the tree and pass it to
 * bind.
 */
package net.velnotra.a10food_groupschecker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.velnotra.a10food_groupschecker.R;

public final class ActivityWebBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout adViewContainer;

  /**
   * Not a child view: it is the root cast to LinearLayout, the same object getRoot returns.
   */
  @NonNull
  public final LinearLayout layoutWebview;

  @NonNull
  public final WebView webView;

  private ActivityWebBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout adViewContainer,
      @NonNull LinearLayout layoutWebview, @NonNull WebView webView) {
    this.rootView = rootView;
    this.adViewContainer = adViewContainer;
    this.layoutWebview = layoutWebview;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If asked, the tree is attached only through addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebBinding bind(@NonNull View rootView) {
    // Each required lookup records its ID so a missing view can be named in the exception.
    int id;
    missingId: {
      // Both this ID and web_view are read from the R class of
      // net.velnotra.a10food_groupscheckereasy. They must match the IDs that activity_web assigns.
      id = net.velnotra.a10food_groupscheckereasy.R.id.ad_view_container;
      FrameLayout adViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (adViewContainer == null) {
        break missingId;
      }

      // The cast happens between the two lookups, so a root that is not a LinearLayout throws
      // ClassCastException before the WebView is checked.
      LinearLayout layoutWebview = (LinearLayout) rootView;

      id = net.velnotra.a10food_groupscheckereasy.R.id.web_view;
      // The found view must be a WebView or a subclass, or this assignment throws
      // ClassCastException.
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new ActivityWebBinding((LinearLayout) rootView, adViewContainer, layoutWebview,
          webView);
    }
    // id is either the ad container's or the web view's, whichever lookup came back null first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
