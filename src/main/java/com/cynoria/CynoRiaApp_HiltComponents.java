/*
 * Defines the Dagger component tree. SingletonC is the root, and ServiceC and ActivityRetainedC
 * are its children. ActivityC and ViewModelC sit under ActivityRetainedC, FragmentC and ViewC sit
 * under ActivityC, and ViewWithFragmentC sits under FragmentC. Each parent-child link is a builder
 * module: its subcomponents attribute registers the child, and its @Binds maps the child's Builder
 * to a Hilt builder interface. A child can only be built from a live parent instance, so it sees
 * every binding of its ancestors. The entry-point interfaces each component implements let Hilt's
 * managers pull builders, factories and injectors out of it.
 */
package com.cynoria;

import androidx.hilt.work.HiltWrapper_WorkerFactoryModule;

import com.cynoria.di.AppModule;
import com.cynoria.di.DatabaseModule;
import com.cynoria.di.NetworkModule;
import com.cynoria.di.WorkerModule;
import com.cynoria.service.FtpServerService_GeneratedInjector;
import com.cynoria.ui.client.ClientViewModel_HiltModules;
import com.cynoria.ui.client.FileBrowserViewModel_HiltModules;
import com.cynoria.ui.server.ServerViewModel_HiltModules;
import com.cynoria.ui.transfers.TransferQueueViewModel_HiltModules;
import com.cynoria.worker.FtpTransferWorker_HiltModule;

import dagger.Binds;
import dagger.Component;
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
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

public final class CynoRiaApp_HiltComponents {
  /**
   * The private constructor means this holder of nested types cannot be instantiated from outside.
   */
  private CynoRiaApp_HiltComponents() {
  }

  /**
   * Installed in SingletonC, this module makes ServiceC a direct child of the root, so services
   * can reach application-wide bindings.
   */
  @dagger.Module(
      subcomponents = CynoRiaApp_HiltComponents.ServiceC.class
  )
  interface ServiceCBuilderModule {
    /**
     * Code asking for the generic ServiceComponentBuilder receives ServiceC.Builder.
     * ServiceComponentManager reaches it through the entry point SingletonC implements.
     */
    @Binds
    ServiceComponentBuilder bind(CynoRiaApp_HiltComponents.ServiceC.Builder impl);
  }

  /**
   * Also installed in SingletonC, this module hangs ActivityRetainedC directly under the root.
   */
  @dagger.Module(
      subcomponents = CynoRiaApp_HiltComponents.ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(CynoRiaApp_HiltComponents.ActivityRetainedC.Builder impl);
  }

  /**
   * Installed in ActivityRetainedC, so each ActivityC is built from an ActivityRetainedC and
   * inherits its bindings.
   */
  @dagger.Module(
      subcomponents = CynoRiaApp_HiltComponents.ActivityC.class
  )
  interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(CynoRiaApp_HiltComponents.ActivityC.Builder impl);
  }

  /**
   * Also installed in ActivityRetainedC, which makes ViewModelC a sibling of ActivityC rather than
   * its child, so view models cannot reach ActivityC bindings.
   */
  @dagger.Module(
      subcomponents = CynoRiaApp_HiltComponents.ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(CynoRiaApp_HiltComponents.ViewModelC.Builder impl);
  }

  @dagger.Module(
      subcomponents = CynoRiaApp_HiltComponents.ViewC.class
  )
  interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(CynoRiaApp_HiltComponents.ViewC.Builder impl);
  }

  /**
   * Installed in ActivityC, so fragment components are built beneath their activity's component.
   */
  @dagger.Module(
      subcomponents = CynoRiaApp_HiltComponents.FragmentC.class
  )
  interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(CynoRiaApp_HiltComponents.FragmentC.Builder impl);
  }

  /**
   * Installed in FragmentC, so ViewWithFragmentC reaches the bindings of both its fragment and its
   * activity components.
   */
  @dagger.Module(
      subcomponents = CynoRiaApp_HiltComponents.ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(
        CynoRiaApp_HiltComponents.ViewWithFragmentC.Builder impl);
  }

  @Component(
      modules = {
          AppModule.class,
          ApplicationContextModule.class,
          DatabaseModule.class,
          FtpTransferWorker_HiltModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          HiltWrapper_WorkerFactoryModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class,
          NetworkModule.class,
          WorkerModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements CynoRiaApp_GeneratedInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }

  @Subcomponent(
      modules = {
          ClientViewModel_HiltModules.KeyModule.class,
          FileBrowserViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_SavedStateHandleModule.class,
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          ServerViewModel_HiltModules.KeyModule.class,
          TransferQueueViewModel_HiltModules.KeyModule.class
      }
  )
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    // Dagger implements this Builder, and it is the type that ActivityRetainedCBuilderModule binds
    // to ActivityRetainedComponentBuilder.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Implementing MainActivity_GeneratedInjector routes the injection of MainActivity's
   * settingsStore through this component. The view-model factory entry points let Hilt obtain the
   * activity's default view-model factory from here.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class
      }
  )
  public abstract static class ActivityC implements MainActivity_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Holds the BindsModule of each view model, and HiltViewModelFactory reads those bindings
   * through ViewModelFactoriesEntryPoint. Because it sits under ActivityRetainedC, it also
   * inherits that component's bindings.
   */
  @Subcomponent(
      modules = {
          ClientViewModel_HiltModules.BindsModule.class,
          FileBrowserViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          ServerViewModel_HiltModules.BindsModule.class,
          TransferQueueViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * ServiceC has no modules of its own, so FtpServerService's injected fields can only come from
   * bindings inherited from SingletonC.
   */
  @Subcomponent
  public abstract static class ServiceC implements FtpServerService_GeneratedInjector,
      ServiceComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * Exposes only the fragment view-model factory entry point and the builder for its
   * ViewWithFragmentC child.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  public abstract static class FragmentC implements FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * A leaf component with no modules, for views whose nearest host is the activity rather than a
   * fragment.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * A leaf under FragmentC with no modules, so only inherited bindings reach it.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }
}
