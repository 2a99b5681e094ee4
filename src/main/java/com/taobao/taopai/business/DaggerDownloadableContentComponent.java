/*
 * Wires a context and launch parameters into a downloadable content catalog and hands that catalog
 * to the music selection fragment and activity. The Builder collects both required inputs, the
 * constructor builds the provider chain once, and each inject call reads the catalog from it. The
 * catalog is created on the first injection and then reused for this component's lifetime, while
 * the cache beneath it comes from the shared static in BusinessModule. Because creating the
 * catalog fetches that cache, the first inject must run on the main thread.
 */
package com.taobao.taopai.business;

import android.content.Context;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music2.TPSelectMusicFragment;
import com.taobao.taopai.business.music2.TPSelectMusicFragment_MembersInjector;
import com.taobao.taopai.business.music2.TPSelectOtherMusicActivity;
import com.taobao.taopai.business.music2.TPSelectOtherMusicActivity_MembersInjector;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.request.DataService_Factory;
import com.taobao.taopai.dlc.DownloadableContentCache;
import com.taobao.taopai.dlc.DownloadableContentCatalog;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;

import javax.inject.Provider;

public final class DaggerDownloadableContentComponent implements DownloadableContentComponent {
  private Provider<Context> setContextProvider;

  private Provider<TaopaiParams> setParamsProvider;

  private Provider<DataService> dataServiceProvider;

  private Provider<DownloadableContentCache> getDownloadableContentCacheProvider;

  private Provider<DownloadableContentCatalog> getDownloadableContentCatalogProvider;

  private DaggerDownloadableContentComponent(Context setContextParam,
      TaopaiParams setParamsParam) {

    initialize(setContextParam, setParamsParam);

  }

  public static DownloadableContentComponent.Builder builder() {
    return new DaggerDownloadableContentComponent.Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Context setContextParam,final TaopaiParams setParamsParam) {
    this.setContextProvider = InstanceFactory.create(setContextParam);
    // One DataService per component, memoized without locking.
    this.dataServiceProvider = SingleCheck.provider(DataService_Factory.create());
    // Left unscoped because BusinessModule already keeps one cache for the whole process; this
    // provider just calls through to it.
    this.getDownloadableContentCacheProvider
        = BusinessModule_GetDownloadableContentCacheFactory.create(setContextProvider) ;
    this.setParamsProvider = InstanceFactory.create(setParamsParam);
    // DoubleCheck makes the fragment and activity injected from this component receive the same
    // catalog object.
    this.getDownloadableContentCatalogProvider =
        DoubleCheck.provider(BusinessModule_GetDownloadableContentCatalogFactory.create(setContextProvider,
        dataServiceProvider, getDownloadableContentCacheProvider, setParamsProvider)) ;
  }

  @Override
  public void inject(TPSelectMusicFragment fragment) {
    injectTPSelectMusicFragment(fragment);
  }

  @Override
  public void inject(TPSelectOtherMusicActivity activity) {
    injectTPSelectOtherMusicActivity(activity);
  }

  private TPSelectMusicFragment injectTPSelectMusicFragment(TPSelectMusicFragment instance) {
    TPSelectMusicFragment_MembersInjector.injectCatalog(instance, getDownloadableContentCatalogProvider.get());
    return instance;
  }

  private TPSelectOtherMusicActivity injectTPSelectOtherMusicActivity(TPSelectOtherMusicActivity instance) {
    TPSelectOtherMusicActivity_MembersInjector.injectCatalog(instance, getDownloadableContentCatalogProvider.get());
    return instance;
  }

  public static final class Builder implements DownloadableContentComponent.Builder {
    private Context setContext;

    private TaopaiParams setParams;

    private Builder() {
    }

    @Override
    public Builder setContext(Context setContext) {
      // Nulls are rejected here rather than in get(), so the failure points at the setter call.
      this.setContext = Preconditions.checkNotNull(setContext);
      return this;
    }

    @Override
    public Builder setParams(TaopaiParams setParams) {
      this.setParams = Preconditions.checkNotNull(setParams);
      return this;
    }

    @Override
    public DownloadableContentComponent get() {
      // Both setters must have been called; otherwise get() throws before any provider is built.
      Preconditions.checkBuilderRequirement(setContext, Context.class);
      Preconditions.checkBuilderRequirement(setParams, TaopaiParams.class);
      return new DaggerDownloadableContentComponent(setContext, setParams);
    }
  }
}
