/*
 * Injects an optional extension module into the merge video activity. The base activity serves
 * both as the locator for the module and as the source of launch parameters. The parameters are
 * read once and cached; the extension module is not, so each inject call builds it again and may
 * set null.
 */
package com.taobao.taopai.business;

import com.taobao.taopai.api.extension.ExtensionModule;
import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.business.common.model.TaopaiParams;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerMergePageComponent implements MergePageComponent {
  private final BaseActivity setActivity;

  private Provider<BaseActivity> setActivityProvider;

  private Provider<TaopaiParams> getParamsProvider;

  private DaggerMergePageComponent(BaseActivity setActivityParam) {

    this.setActivity = setActivityParam;
    initialize(setActivityParam);

  }

  public static MergePageComponent.Builder builder() {
    return new DaggerMergePageComponent.Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final BaseActivity setActivityParam) {
    this.setActivityProvider = InstanceFactory.create(setActivityParam);
    // The parameters are taken from the activity on first use and reused afterwards.
    this.getParamsProvider
        = DoubleCheck.provider(BaseActivityModule_GetParamsFactory.create(setActivityProvider)) ;
  }

  @Override
  public void inject(TPMergeVideoActivity activity) {
    injectTPMergeVideoActivity(activity);
  }

  private TPMergeVideoActivity injectTPMergeVideoActivity(TPMergeVideoActivity instance) {
    TPMergeVideoActivity_MembersInjector.injectExtensionModule(instance, getExtensionModule());
    return instance;
  }

  private ExtensionModule getExtensionModule() {
    // Passes the same activity the builder received; it must also implement ObjectLocator for the
    // module factory.
    return BusinessModule.getExtensionModule(setActivity, getParamsProvider.get());
  }

  public static final class Builder implements MergePageComponent.Builder {
    private BaseActivity setActivity;

    private Builder() {
    }

    @Override
    public Builder setActivity(BaseActivity setActivity) {
      this.setActivity = Preconditions.checkNotNull(setActivity);
      return this;
    }

    @Override
    public MergePageComponent get() {
      Preconditions.checkBuilderRequirement(setActivity, BaseActivity.class);
      return new DaggerMergePageComponent(setActivity);
    }
  }
}
