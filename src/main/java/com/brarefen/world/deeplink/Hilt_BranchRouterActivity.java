/*
 * Base activity that performs Hilt field injection for BranchRouterActivity as soon as a context
 * becomes available. The constructor registers a listener. That listener calls inject(), which
 * fetches the component from this activity's holder and hands the activity to its injector
 * interface.
 */
package com.brarefen.world.deeplink;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.brarefen.world.activities.WelcomeScreenActivity;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_BranchRouterActivity extends WelcomeScreenActivity {
  /**
   * inject() can be called more than once, so this flag turns every call after the first into a
   * no-op.
   */
  private boolean injected = false;

  Hilt_BranchRouterActivity() {
    super();
    // Registering here, in the constructor, means injection happens before any code that runs once
    // the context is ready.
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  protected void inject() {
    if (!injected) {
    injected = true;
    ((BranchRouterActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.<Object>unsafeCast(this)).generatedComponent()).injectBranchRouterActivity(UnsafeCasts.<BranchRouterActivity>unsafeCast(this));
    }
  }
}
