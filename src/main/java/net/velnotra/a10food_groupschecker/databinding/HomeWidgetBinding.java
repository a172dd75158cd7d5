/*
 * Builds typed references to the views of the home_widget layout. Both inflate overloads inflate
 * that layout and pass its root to bind. bind looks up each required child by id in a fixed order
 * and stores them in a new instance. If any child is absent, bind throws an exception naming the
 * first missing id instead of returning a partial binding.
 */
package net.velnotra.a10food_groupschecker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.velnotra.a10food_groupschecker.R;

public final class HomeWidgetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout HomeWidget;

  @NonNull
  public final LinearLayout MyContent;

  @NonNull
  public final ImageView imageEgg;

  @NonNull
  public final ImageView imageFish;

  @NonNull
  public final ImageView imageFruit;

  @NonNull
  public final ImageView imageGyvegetable;

  @NonNull
  public final ImageView imageMeat;

  @NonNull
  public final ImageView imageMilk;

  @NonNull
  public final ImageView imageOil;

  @NonNull
  public final ImageView imagePotato;

  @NonNull
  public final ImageView imageSeaweed;

  @NonNull
  public final ImageView imageSoybean;

  @NonNull
  public final LinearLayout layoutAssessment;

  @NonNull
  public final TextView textViewAssessment;

  /**
   * Private, so an instance comes only from bind, after every lookup has found a non-null view.
   */
  private HomeWidgetBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout HomeWidget,
      @NonNull LinearLayout MyContent, @NonNull ImageView imageEgg, @NonNull ImageView imageFish,
      @NonNull ImageView imageFruit, @NonNull ImageView imageGyvegetable,
      @NonNull ImageView imageMeat, @NonNull ImageView imageMilk, @NonNull ImageView imageOil,
      @NonNull ImageView imagePotato, @NonNull ImageView imageSeaweed,
      @NonNull ImageView imageSoybean, @NonNull LinearLayout layoutAssessment,
      @NonNull TextView textViewAssessment) {
    this.rootView = rootView;
    this.HomeWidget = HomeWidget;
    this.MyContent = MyContent;
    this.imageEgg = imageEgg;
    this.imageFish = imageFish;
    this.imageFruit = imageFruit;
    this.imageGyvegetable = imageGyvegetable;
    this.imageMeat = imageMeat;
    this.imageMilk = imageMilk;
    this.imageOil = imageOil;
    this.imagePotato = imagePotato;
    this.imageSeaweed = imageSeaweed;
    this.imageSoybean = imageSoybean;
    this.layoutAssessment = layoutAssessment;
    this.textViewAssessment = textViewAssessment;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so no parent layout parameters are applied to
    // the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, because inflating with attach set returns the parent rather
    // than the inflated view; attaching is done by hand below so that root stays the layout's own
    // view.
    View root = inflater.inflate(R.layout.home_widget, parent, false);
    // Requesting attachment requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeWidgetBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // Any failed lookup breaks out of this block with id still holding the id that was not found,
    // which skips the return and reaches the error path.
    missingId: {
      // The root must be a LinearLayout; otherwise this cast throws ClassCastException before any
      // child lookup runs.
      LinearLayout HomeWidget = (LinearLayout) rootView;

      id = R.id.MyContent;
      // The search covers only views under rootView, so an id that lives elsewhere in the
      // hierarchy counts as missing.
      LinearLayout MyContent = ViewBindings.findChildViewById(rootView, id);
      if (MyContent == null) {
        break missingId;
      }

      // The lookups run in a fixed order, so only the first absent view is reported. For example,
      // if image__egg and image__fish are both absent, the message names image__egg.
      id = R.id.image__egg;
      ImageView imageEgg = ViewBindings.findChildViewById(rootView, id);
      if (imageEgg == null) {
        break missingId;
      }

      id = R.id.image__fish;
      ImageView imageFish = ViewBindings.findChildViewById(rootView, id);
      if (imageFish == null) {
        break missingId;
      }

      id = R.id.image__fruit;
      ImageView imageFruit = ViewBindings.findChildViewById(rootView, id);
      if (imageFruit == null) {
        break missingId;
      }

      id = R.id.image__gyvegetable;
      ImageView imageGyvegetable = ViewBindings.findChildViewById(rootView, id);
      if (imageGyvegetable == null) {
        break missingId;
      }

      id = R.id.image__meat;
      ImageView imageMeat = ViewBindings.findChildViewById(rootView, id);
      if (imageMeat == null) {
        break missingId;
      }

      id = R.id.image__milk;
      ImageView imageMilk = ViewBindings.findChildViewById(rootView, id);
      if (imageMilk == null) {
        break missingId;
      }

      id = R.id.image__oil;
      ImageView imageOil = ViewBindings.findChildViewById(rootView, id);
      if (imageOil == null) {
        break missingId;
      }

      id = R.id.image__potato;
      ImageView imagePotato = ViewBindings.findChildViewById(rootView, id);
      if (imagePotato == null) {
        break missingId;
      }

      id = R.id.image__seaweed;
      ImageView imageSeaweed = ViewBindings.findChildViewById(rootView, id);
      if (imageSeaweed == null) {
        break missingId;
      }

      id = R.id.image__soybean;
      ImageView imageSoybean = ViewBindings.findChildViewById(rootView, id);
      if (imageSoybean == null) {
        break missingId;
      }

      id = R.id.layout_assessment;
      LinearLayout layoutAssessment = ViewBindings.findChildViewById(rootView, id);
      if (layoutAssessment == null) {
        break missingId;
      }

      id = R.id.textView_assessment;
      TextView textViewAssessment = ViewBindings.findChildViewById(rootView, id);
      if (textViewAssessment == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded, so every field passed in is non-null.
      return new HomeWidgetBinding((LinearLayout) rootView, HomeWidget, MyContent, imageEgg,
          imageFish, imageFruit, imageGyvegetable, imageMeat, imageMilk, imageOil, imagePotato,
          imageSeaweed, imageSoybean, layoutAssessment, textViewAssessment);
    }
    // Turns the numeric id into its resource name for the message, which is easier to trace to the
    // layout than the integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Uses NullPointerException because a required view resolved to null, and this ends binding
    // instead of returning an incomplete object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
