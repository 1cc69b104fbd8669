/*
 * Gives typed access to the views of the activity_main layout. inflate builds the view tree and
 * passes it to bind. bind finds each required child by id, stops at the first one absent and names
 * it by resource name in a NullPointerException. When every view is found, the result holds the
 * views in public final fields and returns the root ConstraintLayout from getRoot. Views are
 * resolved once, so later changes to the tree do not show in the fields.
 */
package com.brarefen.world.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.divider.MaterialDivider;
import com.brarefen.world.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Group bottomView;

  @NonNull
  public final ComposeView composeViewContainer;

  @NonNull
  public final ConstraintLayout containerMain;

  @NonNull
  public final MaterialDivider divider;

  @NonNull
  public final FragmentContainerView navHostFragmentMain;

  @NonNull
  public final BottomNavigationView navView;

  @NonNull
  public final Toolbar toolbar;

  private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull Group bottomView,
      @NonNull ComposeView composeViewContainer, @NonNull ConstraintLayout containerMain,
      @NonNull MaterialDivider divider, @NonNull FragmentContainerView navHostFragmentMain,
      @NonNull BottomNavigationView navView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.bottomView = bottomView;
    this.composeViewContainer = composeViewContainer;
    this.containerMain = containerMain;
    this.divider = divider;
    this.navHostFragmentMain = navHostFragmentMain;
    this.navView = navView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout attributes get no params from a container and
    // the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the root gets fitting layout params. Attaching happens separately
    // so that the inflated root, not the parent, is what comes back. parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      // Lookups run in field order, so when several views are missing only the first is named; for
      // example, bottom_view is reported ahead of toolbar.
      id = R.id.bottom_view;
      Group bottomView = ViewBindings.findChildViewById(rootView, id);
      if (bottomView == null) {
        break missingId;
      }

      id = R.id.compose_view_container;
      ComposeView composeViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (composeViewContainer == null) {
        break missingId;
      }

      // containerMain is the root itself, cast rather than looked up. A root that is not a
      // ConstraintLayout throws ClassCastException here, before divider and the later views are
      // checked.
      ConstraintLayout containerMain = (ConstraintLayout) rootView;

      id = R.id.divider;
      MaterialDivider divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.nav_host_fragment_main;
      FragmentContainerView navHostFragmentMain = ViewBindings.findChildViewById(rootView, id);
      if (navHostFragmentMain == null) {
        break missingId;
      }

      id = R.id.nav_view;
      BottomNavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityMainBinding((ConstraintLayout) rootView, bottomView, composeViewContainer,
          containerMain, divider, navHostFragmentMain, navView, toolbar);
    }
    // This is reached only through a break, so id still holds the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
