/*
 * Sets SectionsFragment's parselyUtility field from a provider. The constructor and create only
 * keep the provider, and each injectMembers call asks it for an instance and hands that to the
 * static setter.
 */
package com.alravik.android.news.features.sections;

import com.alravik.android.utils.IParselyUtility;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SectionsFragment_MembersInjector implements MembersInjector<SectionsFragment> {
  private final Provider<IParselyUtility> parselyUtilityProvider;

  public SectionsFragment_MembersInjector(Provider<IParselyUtility> parselyUtilityProvider) {
    this.parselyUtilityProvider = parselyUtilityProvider;
  }

  public static MembersInjector<SectionsFragment> create(Provider<IParselyUtility> parselyUtilityProvider) {
    return new SectionsFragment_MembersInjector(parselyUtilityProvider);
  }

  @Override
  public void injectMembers(SectionsFragment instance) {
    injectParselyUtility(instance, parselyUtilityProvider.get());
  }

  /**
   * Assigns the field directly, so parselyUtility must stay non-private and writable; a caller
   * already holding an IParselyUtility can use this without a provider.
   */
  public static void injectParselyUtility(SectionsFragment instance, IParselyUtility parselyUtility) {
    instance.parselyUtility = parselyUtility;
  }
}
