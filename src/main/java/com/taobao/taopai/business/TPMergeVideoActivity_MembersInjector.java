/*
 * Sets TPMergeVideoActivity's package-visible extensionModule field from a Provider. create wraps
 * the provider, and injectMembers fetches a value and passes it to the static
 * injectExtensionModule, which writes the field directly.
 */
package com.taobao.taopai.business;

import com.taobao.taopai.api.extension.ExtensionModule;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TPMergeVideoActivity_MembersInjector
    implements MembersInjector<TPMergeVideoActivity> {
  private final Provider<ExtensionModule> extensionModuleProvider;

  public TPMergeVideoActivity_MembersInjector(Provider<ExtensionModule> extensionModuleProvider) {
    this.extensionModuleProvider = extensionModuleProvider;
  }

  public static MembersInjector<TPMergeVideoActivity> create(
      Provider<ExtensionModule> extensionModuleProvider) {
    return new TPMergeVideoActivity_MembersInjector(extensionModuleProvider);
  }

  @Override
  public void injectMembers(TPMergeVideoActivity instance) {
    // The provider is queried again on every injectMembers call.
    injectExtensionModule(instance, extensionModuleProvider.get());
  }

  public static void injectExtensionModule(
      TPMergeVideoActivity instance, ExtensionModule extensionModule) {
    instance.extensionModule = extensionModule;
  }
}
