/*
 * Declares the Dagger component tree that Hilt uses for this app: a root singleton component at
 * the top, with shorter-lived subcomponents nested under it for services, retained activity state,
 * activities, view models, fragments and views. Each parent installs a small builder module that
 * names its child subcomponent and binds the child's Builder to a Hilt builder type. Hilt's
 * component managers reach those builders through the entry-point interfaces each parent
 * implements, and build the child on demand. Bindings flow downward only, so a child sees
 * everything its ancestors provide but nothing from its siblings.
 */
package com.brarefen.world;

import com.brarefen.world.activities.AuthenticationActivity_GeneratedInjector;
import com.brarefen.world.activities.ChatActivity_GeneratedInjector;
import com.brarefen.world.activities.HomeActivity_GeneratedInjector;
import com.brarefen.world.activities.MainActivityV2_GeneratedInjector;
import com.brarefen.world.activities.MainActivity_GeneratedInjector;
import com.brarefen.world.activities.WelcomeScreenActivity_GeneratedInjector;
import com.brarefen.world.deeplink.BranchRouterActivity_GeneratedInjector;
import com.brarefen.world.di.DataModule;
import com.brarefen.world.di.NetworkModule;
import com.brarefen.world.fragments.CharactersFragment_GeneratedInjector;
import com.brarefen.world.fragments.ChatFragmentV2_GeneratedInjector;
import com.brarefen.world.fragments.ChatFragment_GeneratedInjector;
import com.brarefen.world.fragments.CreateCharacterFragment_GeneratedInjector;
import com.brarefen.world.fragments.ImageZoomFragment_GeneratedInjector;
import com.brarefen.world.fragments.MainFragment_GeneratedInjector;
import com.brarefen.world.fragments.ManifestFragment_GeneratedInjector;
import com.brarefen.world.fragments.ManifestListFragment_GeneratedInjector;
import com.brarefen.world.fragments.MoreFragment_GeneratedInjector;
import com.brarefen.world.fragments.MyProfileFragment_GeneratedInjector;
import com.brarefen.world.fragments.NotificationSettingsFragment_GeneratedInjector;
import com.brarefen.world.fragments.ProfileDescriptionFragment_GeneratedInjector;
import com.brarefen.world.fragments.RewardsFragment_GeneratedInjector;
import com.brarefen.world.fragments.StoryFragment_GeneratedInjector;
import com.brarefen.world.fragments.TransactionHistoryFragment_GeneratedInjector;
import com.brarefen.world.fragments.VideoFragment_GeneratedInjector;
import com.brarefen.world.fragments.VoiceCallFragment_GeneratedInjector;
import com.brarefen.world.fragments.WalletFragment_GeneratedInjector;
import com.brarefen.world.fragments.WebViewFragment_GeneratedInjector;
import com.brarefen.world.viewModels.AuthViewModel_HiltModules;
import com.brarefen.world.viewModels.CharacterViewModel_HiltModules;
import com.brarefen.world.viewModels.ChatViewModel_HiltModules;
import com.brarefen.world.viewModels.MainViewModel_HiltModules;
import com.brarefen.world.viewModels.ManifestViewModel_HiltModules;
import com.brarefen.world.viewModels.RewardViewModel_HiltModules;
import com.brarefen.world.viewModels.TollViewModel_HiltModules;
import com.brarefen.world.viewModels.UserViewModel_HiltModules;
import com.brarefen.world.viewModels.VoiceCallViewModel_HiltModules;
import com.brarefen.world.viewModels.WidgetViewModel_HiltModules;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

/**
 * Holder for the nested component and module declarations; the private constructor keeps it from
 * being instantiated.
 */
public final class YariApplication_HiltComponents {
  private YariApplication_HiltComponents() {}

  @Component(
      modules = {
          ApplicationContextModule.class,
          DataModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          NetworkModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements YariApplication_GeneratedInjector,
      NetworkModule.NotificationServiceEntryPoint,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }

  @Module(
      subcomponents = ServiceC.class
  )
  abstract interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  /**
   * Same pattern as ServiceCBuilderModule, placing ActivityRetainedC directly under SingletonC.
   */
  @Module(
      subcomponents = ActivityRetainedC.class
  )
  abstract interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Installed in ActivityRetainedC, so every activity component is a child of the retained
   * component and can use its bindings.
   */
  @Module(
      subcomponents = ActivityC.class
  )
  abstract interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Also installed in ActivityRetainedC, making ViewModelC a sibling of ActivityC: view models see
   * retained and singleton bindings but none that exist only at activity level.
   */
  @Module(
      subcomponents = ViewModelC.class
  )
  abstract interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Installed in ActivityC, placing ViewC under an activity.
   */
  @Module(
      subcomponents = ViewC.class
  )
  abstract interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Installed in ActivityC, so each fragment component can use its host activity's bindings.
   */
  @Module(
      subcomponents = FragmentC.class
  )
  abstract interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Installed in FragmentC, placing ViewWithFragmentC one level below a fragment.
   */
  @Module(
      subcomponents = ViewWithFragmentC.class
  )
  abstract interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * Leaf component with no modules of its own; a service gets only what SingletonC provides.
   */
  @Subcomponent
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
    /**
     * Adds no setter methods beyond those of Hilt's builder type, so the service manager can
     * create it with no extra inputs.
     */
    @Subcomponent.Builder
    abstract interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * The KeyModule of each view model is installed here, while the matching BindsModule goes into
   * ViewModelC, so the key set is reachable at the retained level while the view model instances
   * are built only inside a ViewModelC. Both lists name the same ten view models and must stay
   * matched.
   */
  @Subcomponent(
      modules = {
          AuthViewModel_HiltModules.KeyModule.class,
          CharacterViewModel_HiltModules.KeyModule.class,
          ChatViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          MainViewModel_HiltModules.KeyModule.class,
          ManifestViewModel_HiltModules.KeyModule.class,
          RewardViewModel_HiltModules.KeyModule.class,
          TollViewModel_HiltModules.KeyModule.class,
          UserViewModel_HiltModules.KeyModule.class,
          VoiceCallViewModel_HiltModules.KeyModule.class,
          WidgetViewModel_HiltModules.KeyModule.class,
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class
      }
  )
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    // Bound to ActivityRetainedComponentBuilder by ActivityRetainedCBuilderModule; nothing else is
    // needed to create it.
    @Subcomponent.Builder
    abstract interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * One component type serves all seven activities: it implements each activity's injector
   * interface, so an activity whose injector is not listed here cannot be injected through it. The
   * view-model entry points give activities the default factory that hands view model creation to
   * Hilt.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class
      }
  )
  public abstract static class ActivityC implements AuthenticationActivity_GeneratedInjector,
      ChatActivity_GeneratedInjector,
      HomeActivity_GeneratedInjector,
      MainActivityV2_GeneratedInjector,
      MainActivity_GeneratedInjector,
      WelcomeScreenActivity_GeneratedInjector,
      BranchRouterActivity_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    // Bound to ActivityComponentBuilder by ActivityCBuilderModule.
    @Subcomponent.Builder
    abstract interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * A new ViewModelC is built for each view model Hilt creates; through
   * ViewModelFactoriesEntryPoint, HiltViewModelFactory reads from it the providers contributed by
   * these BindsModules.
   */
  @Subcomponent(
      modules = {
          AuthViewModel_HiltModules.BindsModule.class,
          CharacterViewModel_HiltModules.BindsModule.class,
          ChatViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          MainViewModel_HiltModules.BindsModule.class,
          ManifestViewModel_HiltModules.BindsModule.class,
          RewardViewModel_HiltModules.BindsModule.class,
          TollViewModel_HiltModules.BindsModule.class,
          UserViewModel_HiltModules.BindsModule.class,
          VoiceCallViewModel_HiltModules.BindsModule.class,
          WidgetViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    // Bound to ViewModelComponentBuilder by ViewModelCBuilderModule.
    @Subcomponent.Builder
    abstract interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Leaf for views attached directly to an activity; it sees activity, retained and singleton
   * bindings but not fragment ones.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    /**
     * Bound to ViewComponentBuilder by ViewCBuilderModule.
     */
    @Subcomponent.Builder
    abstract interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * One component type serves all nineteen fragments in the same way ActivityC serves the
   * activities. The default-factory entry point supplies fragment-level view model factories, and
   * the view builder entry point lets views inside a fragment build a ViewWithFragmentC.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  public abstract static class FragmentC implements CharactersFragment_GeneratedInjector,
      ChatFragmentV2_GeneratedInjector,
      ChatFragment_GeneratedInjector,
      CreateCharacterFragment_GeneratedInjector,
      ImageZoomFragment_GeneratedInjector,
      MainFragment_GeneratedInjector,
      ManifestFragment_GeneratedInjector,
      ManifestListFragment_GeneratedInjector,
      MoreFragment_GeneratedInjector,
      MyProfileFragment_GeneratedInjector,
      NotificationSettingsFragment_GeneratedInjector,
      ProfileDescriptionFragment_GeneratedInjector,
      RewardsFragment_GeneratedInjector,
      StoryFragment_GeneratedInjector,
      TransactionHistoryFragment_GeneratedInjector,
      VideoFragment_GeneratedInjector,
      VoiceCallFragment_GeneratedInjector,
      WalletFragment_GeneratedInjector,
      WebViewFragment_GeneratedInjector,
      FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    /**
     * Bound to FragmentComponentBuilder by FragmentCBuilderModule.
     */
    @Subcomponent.Builder
    abstract interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Leaf for views created inside a fragment, so unlike ViewC it can also use fragment bindings.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    /**
     * Bound to ViewWithFragmentComponentBuilder by ViewWithFragmentCBuilderModule.
     */
    @Subcomponent.Builder
    abstract interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }
}
