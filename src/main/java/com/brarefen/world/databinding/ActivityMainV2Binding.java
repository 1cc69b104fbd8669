/*
 * Gives typed access to the four views of the activity_main_v2 layout. inflate builds the tree and
 * delegates to bind. bind checks compose_view_container, nav_host_fragment_main and toolbar in
 * that order, and a missing one ends the search with a NullPointerException naming its resource.
 * On success the binding keeps the views in public final fields, with getRoot returning the root
 * ConstraintLayout.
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
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarefen.world.R;

public final class ActivityMainV2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ComposeView composeViewContainer;

  @NonNull
  public final ConstraintLayout containerMain;

  @NonNull
  public final FragmentContainerView navHostFragmentMain;

  @NonNull
  public final Toolbar toolbar;

  private ActivityMainV2Binding(@NonNull ConstraintLayout rootView,
      @NonNull ComposeView composeViewContainer, @NonNull ConstraintLayout containerMain,
      @NonNull FragmentContainerView navHostFragmentMain, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.composeViewContainer = composeViewContainer;
    this.containerMain = containerMain;
    this.navHostFragmentMain = navHostFragmentMain;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainV2Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout attributes on the root get no container params and the view is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; attaching is done afterward so that the inflated root is
    // returned. A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.activity_main_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainV2Binding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.compose_view_container;
      ComposeView composeViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (composeViewContainer == null) {
        break missingId;
      }

      // containerMain is the root cast, not searched for. A root of another type throws
      // ClassCastException here, after composeViewContainer has been found and before the last two
      // lookups.
      ConstraintLayout containerMain = (ConstraintLayout) rootView;

      id = R.id.nav_host_fragment_main;
      FragmentContainerView navHostFragmentMain = ViewBindings.findChildViewById(rootView, id);
      if (navHostFragmentMain == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityMainV2Binding((ConstraintLayout) rootView, composeViewContainer,
          containerMain, navHostFragmentMain, toolbar);
    }
    // Only a break reaches this point, and id still holds the missing view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
