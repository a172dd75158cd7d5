/*
 * Wraps the activity_main layout in an object whose final fields hold its root and each named
 * child view, so callers reach the views without repeated lookups. Either inflate overload builds
 * the view tree and hands it to bind, and bind can also be called on a tree inflated elsewhere.
 * bind looks each child up by ID in a fixed order and stops at the first absent required view,
 * reporting its resource name in a NullPointerException. If every check passes, the private
 * constructor sets all fields once and they never change.
 */
package net.velnotra.a10food_groupschecker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.velnotra.a10food_groupschecker.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Top of the inflated tree. bind casts it to LinearLayout, so the layout's root element must be
   * one, and getRoot hands out this same object.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout MyContent;

  /**
   * Held as ConstraintLayout, so the view its ID resolves to in activity_main must be a
   * ConstraintLayout or a subclass; the other bindings expect a FrameLayout under the same field
   * name.
   */
  @NonNull
  public final ConstraintLayout adViewContainer;

  /**
   * The only field that may be null: bind stores whatever its lookup returns without a check, so
   * callers must test it before use.
   */
  @Nullable
  public final LinearLayout adWrapView;

  @NonNull
  public final Button buttonList;

  @NonNull
  public final ImageButton imageButtonEgg;

  @NonNull
  public final ImageButton imageButtonFish;

  @NonNull
  public final ImageButton imageButtonFruit;

  @NonNull
  public final ImageButton imageButtonGyvegetable;

  @NonNull
  public final ImageButton imageButtonMeat;

  @NonNull
  public final ImageButton imageButtonMilk;

  /**
   * Typed as Button, not ImageButton, so the view with this ID must be a Button or a subclass, or
   * bind fails with ClassCastException.
   */
  @NonNull
  public final Button imageButtonNextDay;

  @NonNull
  public final ImageButton imageButtonOil;

  @NonNull
  public final ImageButton imageButtonPotato;

  /**
   * Like imageButtonNextDay, this must be a Button in the layout despite the ImageButton-style ID.
   */
  @NonNull
  public final Button imageButtonPrevDay;

  @NonNull
  public final ImageButton imageButtonSeaweed;

  @NonNull
  public final ImageButton imageButtonSoybean;

  @NonNull
  public final ImageView imageViewAssessment;

  @NonNull
  public final ImageView imageViewHanamaru;

  /**
   * The same object as rootView, stored a second time under the layout's own name; it is not a
   * separate child.
   */
  @NonNull
  public final LinearLayout layoutMain;

  @NonNull
  public final TextView textViewAssessment;

  @NonNull
  public final TextView textViewDate;

  @NonNull
  public final TextView textViewDay;

  @NonNull
  public final TextView textViewLabelEgg;

  @NonNull
  public final TextView textViewLabelFish;

  @NonNull
  public final TextView textViewLabelFruit;

  @NonNull
  public final TextView textViewLabelGyvegetable;

  @NonNull
  public final TextView textViewLabelMeat;

  @NonNull
  public final TextView textViewLabelMilk;

  @NonNull
  public final TextView textViewLabelOil;

  @NonNull
  public final TextView textViewLabelPotato;

  @NonNull
  public final TextView textViewLabelSeaweed;

  @NonNull
  public final TextView textViewLabelSoybean;

  @NonNull
  public final TextView tvAdView;

  /**
   * Private, so instances come only from bind, which has already null-checked every argument
   * except adWrapView; the constructor itself checks nothing.
   */
  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout MyContent,
      @NonNull ConstraintLayout adViewContainer, @Nullable LinearLayout adWrapView,
      @NonNull Button buttonList, @NonNull ImageButton imageButtonEgg,
      @NonNull ImageButton imageButtonFish, @NonNull ImageButton imageButtonFruit,
      @NonNull ImageButton imageButtonGyvegetable, @NonNull ImageButton imageButtonMeat,
      @NonNull ImageButton imageButtonMilk, @NonNull Button imageButtonNextDay,
      @NonNull ImageButton imageButtonOil, @NonNull ImageButton imageButtonPotato,
      @NonNull Button imageButtonPrevDay, @NonNull ImageButton imageButtonSeaweed,
      @NonNull ImageButton imageButtonSoybean, @NonNull ImageView imageViewAssessment,
      @NonNull ImageView imageViewHanamaru, @NonNull LinearLayout layoutMain,
      @NonNull TextView textViewAssessment, @NonNull TextView textViewDate,
      @NonNull TextView textViewDay, @NonNull TextView textViewLabelEgg,
      @NonNull TextView textViewLabelFish, @NonNull TextView textViewLabelFruit,
      @NonNull TextView textViewLabelGyvegetable, @NonNull TextView textViewLabelMeat,
      @NonNull TextView textViewLabelMilk, @NonNull TextView textViewLabelOil,
      @NonNull TextView textViewLabelPotato, @NonNull TextView textViewLabelSeaweed,
      @NonNull TextView textViewLabelSoybean, @NonNull TextView tvAdView) {
    this.rootView = rootView;
    this.MyContent = MyContent;
    this.adViewContainer = adViewContainer;
    this.adWrapView = adWrapView;
    this.buttonList = buttonList;
    this.imageButtonEgg = imageButtonEgg;
    this.imageButtonFish = imageButtonFish;
    this.imageButtonFruit = imageButtonFruit;
    this.imageButtonGyvegetable = imageButtonGyvegetable;
    this.imageButtonMeat = imageButtonMeat;
    this.imageButtonMilk = imageButtonMilk;
    this.imageButtonNextDay = imageButtonNextDay;
    this.imageButtonOil = imageButtonOil;
    this.imageButtonPotato = imageButtonPotato;
    this.imageButtonPrevDay = imageButtonPrevDay;
    this.imageButtonSeaweed = imageButtonSeaweed;
    this.imageButtonSoybean = imageButtonSoybean;
    this.imageViewAssessment = imageViewAssessment;
    this.imageViewHanamaru = imageViewHanamaru;
    this.layoutMain = layoutMain;
    this.textViewAssessment = textViewAssessment;
    this.textViewDate = textViewDate;
    this.textViewDay = textViewDay;
    this.textViewLabelEgg = textViewLabelEgg;
    this.textViewLabelFish = textViewLabelFish;
    this.textViewLabelFruit = textViewLabelFruit;
    this.textViewLabelGyvegetable = textViewLabelGyvegetable;
    this.textViewLabelMeat = textViewLabelMeat;
    this.textViewLabelMilk = textViewLabelMilk;
    this.textViewLabelOil = textViewLabelOil;
    this.textViewLabelPotato = textViewLabelPotato;
    this.textViewLabelSeaweed = textViewLabelSeaweed;
    this.textViewLabelSoybean = textViewLabelSoybean;
    this.tvAdView = tvAdView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same LinearLayout that layoutMain holds.
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a container and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. A parent is still passed so the inflater can build layout
    // params for the root from it, and any attaching is done by addView below instead.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; with a null parent this line
      // throws NullPointerException.
      parent.addView(root);
    }
    // Both overloads end in bind, so a missing required view fails inflation exactly as a direct
    // bind call would.
    return bind(root);
  }

  /**
   * Assignments check the view types: a view found under an ID but of another class throws
   * ClassCastException, not the NullPointerException. For example, if both buttonList and tvAdView
   * are absent, the message names only buttonList, because its check runs first.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each required lookup records its ID so a missing view can be named in the exception.
    int id;
    // Labelled block used as a forward jump: break missingId skips the return and lands on the
    // error path with id still holding the lookup that failed.
    missingId: {
      id = R.id.MyContent;
      LinearLayout MyContent = ViewBindings.findChildViewById(rootView, id);
      if (MyContent == null) {
        break missingId;
      }

      // This ID is read from the R class of net.velnotra.a10food_groupscheckereasy, not this
      // module's R. It must equal the ID that activity_main gives the container.
      id = net.velnotra.a10food_groupscheckereasy.R.id.ad_view_container;
      ConstraintLayout adViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (adViewContainer == null) {
        break missingId;
      }

      // Optional view: may be absent in some layout variants.
      LinearLayout adWrapView = ViewBindings.findChildViewById(rootView, R.id.ad_wrap_view);

      id = R.id.buttonList;
      Button buttonList = ViewBindings.findChildViewById(rootView, id);
      if (buttonList == null) {
        break missingId;
      }

      id = R.id.imageButton__egg;
      ImageButton imageButtonEgg = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonEgg == null) {
        break missingId;
      }

      id = R.id.imageButton__fish;
      ImageButton imageButtonFish = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonFish == null) {
        break missingId;
      }

      id = R.id.imageButton__fruit;
      ImageButton imageButtonFruit = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonFruit == null) {
        break missingId;
      }

      id = R.id.imageButton__gyvegetable;
      ImageButton imageButtonGyvegetable = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonGyvegetable == null) {
        break missingId;
      }

      id = R.id.imageButton__meat;
      ImageButton imageButtonMeat = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonMeat == null) {
        break missingId;
      }

      id = R.id.imageButton__milk;
      ImageButton imageButtonMilk = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonMilk == null) {
        break missingId;
      }

      id = R.id.imageButton_next_day;
      Button imageButtonNextDay = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonNextDay == null) {
        break missingId;
      }

      id = R.id.imageButton__oil;
      ImageButton imageButtonOil = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonOil == null) {
        break missingId;
      }

      id = R.id.imageButton__potato;
      ImageButton imageButtonPotato = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonPotato == null) {
        break missingId;
      }

      id = R.id.imageButton_prev_day;
      Button imageButtonPrevDay = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonPrevDay == null) {
        break missingId;
      }

      id = R.id.imageButton__seaweed;
      ImageButton imageButtonSeaweed = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonSeaweed == null) {
        break missingId;
      }

      id = R.id.imageButton__soybean;
      ImageButton imageButtonSoybean = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonSoybean == null) {
        break missingId;
      }

      id = R.id.imageView_assessment;
      ImageView imageViewAssessment = ViewBindings.findChildViewById(rootView, id);
      if (imageViewAssessment == null) {
        break missingId;
      }

      id = R.id.imageView_hanamaru;
      ImageView imageViewHanamaru = ViewBindings.findChildViewById(rootView, id);
      if (imageViewHanamaru == null) {
        break missingId;
      }

      // findChildViewById searches only below the root, so the root entry is taken by cast
      // instead. This throws ClassCastException if the root is not a LinearLayout, before the
      // remaining checks run.
      LinearLayout layoutMain = (LinearLayout) rootView;

      id = R.id.textView_assessment;
      TextView textViewAssessment = ViewBindings.findChildViewById(rootView, id);
      if (textViewAssessment == null) {
        break missingId;
      }

      id = R.id.textView_date;
      TextView textViewDate = ViewBindings.findChildViewById(rootView, id);
      if (textViewDate == null) {
        break missingId;
      }

      id = R.id.textView_day;
      TextView textViewDay = ViewBindings.findChildViewById(rootView, id);
      if (textViewDay == null) {
        break missingId;
      }

      id = R.id.textView_label__egg;
      TextView textViewLabelEgg = ViewBindings.findChildViewById(rootView, id);
      if (textViewLabelEgg == null) {
        break missingId;
      }

      id = R.id.textView_label__fish;
      TextView textViewLabelFish = ViewBindings.findChildViewById(rootView, id);
      if (textViewLabelFish == null) {
        break missingId;
      }

      id = R.id.textView_label__fruit;
      TextView textViewLabelFruit = ViewBindings.findChildViewById(rootView, id);
      if (textViewLabelFruit == null) {
        break missingId;
      }

      id = R.id.textView_label__gyvegetable;
      TextView textViewLabelGyvegetable = ViewBindings.findChildViewById(rootView, id);
      if (textViewLabelGyvegetable == null) {
        break missingId;
      }

      id = R.id.textView_label__meat;
      TextView textViewLabelMeat = ViewBindings.findChildViewById(rootView, id);
      if (textViewLabelMeat == null) {
        break missingId;
      }

      id = R.id.textView_label__milk;
      TextView textViewLabelMilk = ViewBindings.findChildViewById(rootView, id);
      if (textViewLabelMilk == null) {
        break missingId;
      }

      id = R.id.textView_label__oil;
      TextView textViewLabelOil = ViewBindings.findChildViewById(rootView, id);
      if (textViewLabelOil == null) {
        break missingId;
      }

      id = R.id.textView_label__potato;
      TextView textViewLabelPotato = ViewBindings.findChildViewById(rootView, id);
      if (textViewLabelPotato == null) {
        break missingId;
      }

      id = R.id.textView_label__seaweed;
      TextView textViewLabelSeaweed = ViewBindings.findChildViewById(rootView, id);
      if (textViewLabelSeaweed == null) {
        break missingId;
      }

      id = R.id.textView_label__soybean;
      TextView textViewLabelSoybean = ViewBindings.findChildViewById(rootView, id);
      if (textViewLabelSoybean == null) {
        break missingId;
      }

      // Last required check; reaching the return below means every view except adWrapView is
      // non-null.
      id = R.id.tvAdView;
      TextView tvAdView = ViewBindings.findChildViewById(rootView, id);
      if (tvAdView == null) {
        break missingId;
      }

      return new ActivityMainBinding((LinearLayout) rootView, MyContent, adViewContainer,
          adWrapView, buttonList, imageButtonEgg, imageButtonFish, imageButtonFruit,
          imageButtonGyvegetable, imageButtonMeat, imageButtonMilk, imageButtonNextDay,
          imageButtonOil, imageButtonPotato, imageButtonPrevDay, imageButtonSeaweed,
          imageButtonSoybean, imageViewAssessment, imageViewHanamaru, layoutMain,
          textViewAssessment, textViewDate, textViewDay, textViewLabelEgg, textViewLabelFish,
          textViewLabelFruit, textViewLabelGyvegetable, textViewLabelMeat, textViewLabelMilk,
          textViewLabelOil, textViewLabelPotato, textViewLabelSeaweed, textViewLabelSoybean,
          tvAdView);
    }
    // Reached only after a break. getResourceName turns the failed id into a package:type/entry
    // string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces at bind time as an unchecked exception, rather than as a null field
    // discovered later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
