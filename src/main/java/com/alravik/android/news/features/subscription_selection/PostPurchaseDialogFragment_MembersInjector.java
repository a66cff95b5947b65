/*
 * Fills the injected fields of PostPurchaseDialogFragment. injectMembers pulls an AtomsConfig from
 * the provider and stores it through injectAtomsConfig, which callers can also use to set the
 * field directly.
 */
package com.alravik.android.news.features.subscription_selection;

import com.alravik.android.configuration.entities.AtomsConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PostPurchaseDialogFragment_MembersInjector implements MembersInjector<PostPurchaseDialogFragment> {
  private final Provider<AtomsConfig> atomsConfigProvider;

  public PostPurchaseDialogFragment_MembersInjector(Provider<AtomsConfig> atomsConfigProvider) {
    this.atomsConfigProvider = atomsConfigProvider;
  }

  public static MembersInjector<PostPurchaseDialogFragment> create(Provider<AtomsConfig> atomsConfigProvider) {
    return new PostPurchaseDialogFragment_MembersInjector(atomsConfigProvider);
  }

  @Override
  public void injectMembers(PostPurchaseDialogFragment instance) {
    // Calls get() on every injection, so each fragment receives whatever the provider supplies at
    // that moment.
    injectAtomsConfig(instance, atomsConfigProvider.get());
  }

  public static void injectAtomsConfig(PostPurchaseDialogFragment instance, AtomsConfig atomsConfig) {
    // Direct field write, so atomsConfig must stay visible within this package.
    instance.atomsConfig = atomsConfig;
  }
}
