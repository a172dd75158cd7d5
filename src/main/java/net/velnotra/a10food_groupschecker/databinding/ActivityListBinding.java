/*
 * Binds the activity_list layout to typed final fields so callers reach its views without repeated
 * lookups. inflate inflates the layout, optionally adds it to a parent, and hands the root to
 * bind. bind looks up each id in order and stops at the first required view that is absent. It
 * then throws a NullPointerException naming that id's resource. Only ad_wrap_view may be absent
 * and is stored as null. The root itself must be a LinearLayout and is exposed both through
 * getRoot and as layoutList.
 */
package net.velnotra.a10food_groupschecker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.velnotra.a10food_groupschecker.R;

/**
 * The constructor is private, so instances come only from inflate or bind. Every field is set once
 * there.
 */
public final class ActivityListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout adViewContainer;

  @Nullable
  public final LinearLayout adWrapView;

  @NonNull
  public final LinearLayout dateLayout1;

  @NonNull
  public final LinearLayout highlightView;

  /**
   * hlBottom, hlMiddle and hlTop are required, but they are typed as plain View, so any view class
   * matches.
   */
  @NonNull
  public final View hlBottom;

  @NonNull
  public final View hlMiddle;

  @NonNull
  public final View hlTop;

  /**
   * Typed as Button, so the views with ids imageButton_next_week and imageButton_prev_week must be
   * Button or a subclass. Otherwise the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final Button imageButtonNextWeek;

  @NonNull
  public final Button imageButtonPrevWeek;

  @NonNull
  public final LinearLayout layoutList;

  /**
   * listTitle0 through listTitle9 are ten separately required TextViews, and each has its own
   * lookup in bind.
   */
  @NonNull
  public final TextView listTitle0;

  @NonNull
  public final TextView listTitle1;

  @NonNull
  public final TextView listTitle2;

  @NonNull
  public final TextView listTitle3;

  @NonNull
  public final TextView listTitle4;

  @NonNull
  public final TextView listTitle5;

  @NonNull
  public final TextView listTitle6;

  @NonNull
  public final TextView listTitle7;

  @NonNull
  public final TextView listTitle8;

  @NonNull
  public final TextView listTitle9;

  @NonNull
  public final TableLayout tableLayout1;

  @NonNull
  public final TableRow tableTitle;

  @NonNull
  public final TextView textViewDate2;

  @NonNull
  public final TextView textViewDay2;

  /**
   * Only stores the references and performs no checks. bind guarantees that every required
   * argument is non-null.
   */
  private ActivityListBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout adViewContainer, @Nullable LinearLayout adWrapView,
      @NonNull LinearLayout dateLayout1, @NonNull LinearLayout highlightView, @NonNull View hlBottom,
      @NonNull View hlMiddle, @NonNull View hlTop, @NonNull Button imageButtonNextWeek,
      @NonNull Button imageButtonPrevWeek, @NonNull LinearLayout layoutList,
      @NonNull TextView listTitle0, @NonNull TextView listTitle1, @NonNull TextView listTitle2,
      @NonNull TextView listTitle3, @NonNull TextView listTitle4, @NonNull TextView listTitle5,
      @NonNull TextView listTitle6, @NonNull TextView listTitle7, @NonNull TextView listTitle8,
      @NonNull TextView listTitle9, @NonNull TableLayout tableLayout1, @NonNull TableRow tableTitle,
      @NonNull TextView textViewDate2, @NonNull TextView textViewDay2) {
    this.rootView = rootView;
    this.adViewContainer = adViewContainer;
    this.adWrapView = adWrapView;
    this.dateLayout1 = dateLayout1;
    this.highlightView = highlightView;
    this.hlBottom = hlBottom;
    this.hlMiddle = hlMiddle;
    this.hlTop = hlTop;
    this.imageButtonNextWeek = imageButtonNextWeek;
    this.imageButtonPrevWeek = imageButtonPrevWeek;
    this.layoutList = layoutList;
    this.listTitle0 = listTitle0;
    this.listTitle1 = listTitle1;
    this.listTitle2 = listTitle2;
    this.listTitle3 = listTitle3;
    this.listTitle4 = listTitle4;
    this.listTitle5 = listTitle5;
    this.listTitle6 = listTitle6;
    this.listTitle7 = listTitle7;
    this.listTitle8 = listTitle8;
    this.listTitle9 = listTitle9;
    this.tableLayout1 = tableLayout1;
    this.tableTitle = tableTitle;
    this.textViewDate2 = textViewDate2;
    this.textViewDay2 = textViewDay2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's XML layout parameters are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated with attach set to false and then added manually. parent must
    // therefore be non-null whenever attachToParent is true, or parent.addView throws.
    View root = inflater.inflate(R.layout.activity_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each failed required lookup breaks out of this block to the throw below. Success returns
    // from inside it.
    missingId: {
      id = net.velnotra.a10food_groupscheckereasy.R.id.ad_view_container;
      // findChildViewById searches rootView's descendants for the id and returns null when none
      // matches.
      ConstraintLayout adViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (adViewContainer == null) {
        break missingId;
      }

      // Optional view: may be absent from some layout variants.
      id = R.id.ad_wrap_view;
      // There is no null check here, so an absent ad_wrap_view is passed to the constructor as
      // null.
      LinearLayout adWrapView = ViewBindings.findChildViewById(rootView, id);

      id = R.id.dateLayout1;
      LinearLayout dateLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (dateLayout1 == null) {
        break missingId;
      }

      id = R.id.highlightView;
      LinearLayout highlightView = ViewBindings.findChildViewById(rootView, id);
      if (highlightView == null) {
        break missingId;
      }

      id = R.id.hlBottom;
      View hlBottom = ViewBindings.findChildViewById(rootView, id);
      if (hlBottom == null) {
        break missingId;
      }

      id = R.id.hlMiddle;
      View hlMiddle = ViewBindings.findChildViewById(rootView, id);
      if (hlMiddle == null) {
        break missingId;
      }

      id = R.id.hlTop;
      View hlTop = ViewBindings.findChildViewById(rootView, id);
      if (hlTop == null) {
        break missingId;
      }

      id = R.id.imageButton_next_week;
      Button imageButtonNextWeek = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonNextWeek == null) {
        break missingId;
      }

      id = R.id.imageButton_prev_week;
      Button imageButtonPrevWeek = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonPrevWeek == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a LinearLayout.
      LinearLayout layoutList = (LinearLayout) rootView;

      id = R.id.list_title_0;
      TextView listTitle0 = ViewBindings.findChildViewById(rootView, id);
      if (listTitle0 == null) {
        break missingId;
      }

      id = R.id.list_title_1;
      TextView listTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (listTitle1 == null) {
        break missingId;
      }

      id = R.id.list_title_2;
      TextView listTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (listTitle2 == null) {
        break missingId;
      }

      id = R.id.list_title_3;
      TextView listTitle3 = ViewBindings.findChildViewById(rootView, id);
      if (listTitle3 == null) {
        break missingId;
      }

      id = R.id.list_title_4;
      TextView listTitle4 = ViewBindings.findChildViewById(rootView, id);
      if (listTitle4 == null) {
        break missingId;
      }

      id = R.id.list_title_5;
      TextView listTitle5 = ViewBindings.findChildViewById(rootView, id);
      if (listTitle5 == null) {
        break missingId;
      }

      id = R.id.list_title_6;
      TextView listTitle6 = ViewBindings.findChildViewById(rootView, id);
      if (listTitle6 == null) {
        break missingId;
      }

      id = R.id.list_title_7;
      TextView listTitle7 = ViewBindings.findChildViewById(rootView, id);
      if (listTitle7 == null) {
        break missingId;
      }

      id = R.id.list_title_8;
      TextView listTitle8 = ViewBindings.findChildViewById(rootView, id);
      if (listTitle8 == null) {
        break missingId;
      }

      id = R.id.list_title_9;
      TextView listTitle9 = ViewBindings.findChildViewById(rootView, id);
      if (listTitle9 == null) {
        break missingId;
      }

      id = R.id.tableLayout1;
      TableLayout tableLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (tableLayout1 == null) {
        break missingId;
      }

      id = R.id.tableTitle;
      TableRow tableTitle = ViewBindings.findChildViewById(rootView, id);
      if (tableTitle == null) {
        break missingId;
      }

      id = R.id.textView_date2;
      TextView textViewDate2 = ViewBindings.findChildViewById(rootView, id);
      if (textViewDate2 == null) {
        break missingId;
      }

      id = R.id.textView_day2;
      TextView textViewDay2 = ViewBindings.findChildViewById(rootView, id);
      if (textViewDay2 == null) {
        break missingId;
      }

      // Reached only when every required view was found.
      return new ActivityListBinding((LinearLayout) rootView, adViewContainer, adWrapView,
          dateLayout1, highlightView, hlBottom, hlMiddle, hlTop, imageButtonNextWeek,
          imageButtonPrevWeek, layoutList, listTitle0, listTitle1, listTitle2, listTitle3,
          listTitle4, listTitle5, listTitle6, listTitle7, listTitle8, listTitle9, tableLayout1,
          tableTitle, textViewDate2, textViewDay2);
    }
    // getResourceName returns the full package:type/entry name, so the message names the missing
    // view. For example, it ends in id/tableTitle when that row is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
