/*
 * Gives typed access to the fragment_compose layout, whose root is a FrameLayout holding one
 * ComposeView. inflate builds the tree and passes it to bind. bind resolves the ComposeView by id
 * and throws a NullPointerException naming the resource if it is absent. Otherwise bind wraps both
 * the root and the ComposeView.
 */
package com.brarefen.world.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brarefen.world.R;

public final class FragmentComposeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ComposeView composeViewContainer;

  private FragmentComposeBinding(@NonNull FrameLayout rootView,
      @NonNull ComposeView composeViewContainer) {
    this.rootView = rootView;
    this.composeViewContainer = composeViewContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentComposeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout attributes get no container params and the
    // view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentComposeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent gives the root its layout params, but attaching is done separately so that the root
    // itself is returned. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_compose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentComposeBinding bind(@NonNull View rootView) {
    // bind has only one lookup, so if the block is left, id is always compose_view_container.
    int id;
    missingId: {
      id = R.id.compose_view_container;
      ComposeView composeViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (composeViewContainer == null) {
        break missingId;
      }

      // The root is cast without a check, so a layout whose root is not a FrameLayout fails here
      // with ClassCastException.
      return new FragmentComposeBinding((FrameLayout) rootView, composeViewContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
