/*
 * Builds the editor's dependency graph from an activity, launch parameters and a session client.
 * It hands back the session client directly and builds a filter manager through EditorModule. The
 * filter manager depends on a data service, the shared content cache and the parameters; it is
 * created on the first getFilterManager call and returned on every later call. That first call
 * reaches BusinessModule's cache provider, which throws unless it is made on the main thread.
 */
package com.taobao.taopai.business;

import android.app.Activity;

import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.request.DataService_Factory;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.dlc.DownloadableContentCache;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;

import javax.inject.Provider;

public final class DaggerEditorComponent implements EditorComponent {
  /**
   * Held as a plain field because it is handed back unchanged and needs no provider.
   */
  private final SessionClient setSessionClient;

  private Provider<Activity> setActivityProvider;

  private Provider<DataService> dataServiceProvider;

  private Provider<DownloadableContentCache> getDownloadableContentCacheProvider;

  private Provider<TaopaiParams> setParamsProvider;

  private Provider<FilterManager> newFilterManagerProvider;

  private DaggerEditorComponent(Activity setActivityParam,
      TaopaiParams setParamsParam,
      SessionClient setSessionClientParam) {

    this.setSessionClient = setSessionClientParam;
    initialize(setActivityParam, setParamsParam, setSessionClientParam);

  }

  public static EditorComponent.Builder builder() {
    return new DaggerEditorComponent.Builder();
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  private void initialize(final Activity setActivityParam,final TaopaiParams setParamsParam,final SessionClient setSessionClientParam) {
    this.setActivityProvider = InstanceFactory.create(setActivityParam);
    this.dataServiceProvider = SingleCheck.provider(DataService_Factory.create());
    // The activity provider serves where a Context provider is expected; the raw cast works
    // because an Activity is a Context.
    this.getDownloadableContentCacheProvider
        = BusinessModule_GetDownloadableContentCacheFactory.create((Provider) setActivityProvider) ;
    this.setParamsProvider = InstanceFactory.create(setParamsParam);
    // Memoized with locking, so concurrent callers still share a single FilterManager.
    this.newFilterManagerProvider =
        DoubleCheck.provider(EditorModule_NewFilterManagerFactory.create((Provider) setActivityProvider,
        dataServiceProvider, getDownloadableContentCacheProvider, setParamsProvider)) ;
  }

  @Override
  public SessionClient getSessionClient() {
    return setSessionClient;
  }

  @Override
  public FilterManager getFilterManager() {
    return newFilterManagerProvider.get();
  }

  public static final class Builder implements EditorComponent.Builder {
    private Activity setActivity;

    private TaopaiParams setParams;

    private SessionClient setSessionClient;

    private Builder() {
    }

    @Override
    public Builder setActivity(Activity setActivity) {
      this.setActivity = Preconditions.checkNotNull(setActivity);
      return this;
    }

    @Override
    public Builder setParams(TaopaiParams setParams) {
      this.setParams = Preconditions.checkNotNull(setParams);
      return this;
    }

    @Override
    public Builder setSessionClient(SessionClient setSessionClient) {
      this.setSessionClient = Preconditions.checkNotNull(setSessionClient);
      return this;
    }

    @Override
    public EditorComponent get() {
      Preconditions.checkBuilderRequirement(setActivity, Activity.class);
      Preconditions.checkBuilderRequirement(setParams, TaopaiParams.class);
      // All three setters are required; a missing one makes get() throw.
      Preconditions.checkBuilderRequirement(setSessionClient, SessionClient.class);
      return new DaggerEditorComponent(setActivity, setParams, setSessionClient);
    }
  }
}
