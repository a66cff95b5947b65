/*
 * Sets MyTopicsPagerFragment's configurationRepository from a Dagger provider: injectMembers
 * fetches a value on each call and hands it to the static setter, which writes the field directly.
 */
package com.alravik.android.news.features.my_topics;

import com.alravik.android.configuration.IConfigurationRepository;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class MyTopicsPagerFragment_MembersInjector implements MembersInjector<MyTopicsPagerFragment> {
  private final Provider<IConfigurationRepository> configurationRepositoryProvider;

  public MyTopicsPagerFragment_MembersInjector(
      Provider<IConfigurationRepository> configurationRepositoryProvider) {
    // Keeps the provider, so the repository is fetched at injection time, not when this injector
    // is built.
    this.configurationRepositoryProvider = configurationRepositoryProvider;
  }

  public static MembersInjector<MyTopicsPagerFragment> create(
      Provider<IConfigurationRepository> configurationRepositoryProvider) {
    return new MyTopicsPagerFragment_MembersInjector(configurationRepositoryProvider);
  }

  @Override
  public void injectMembers(MyTopicsPagerFragment instance) {
    injectConfigurationRepository(instance, configurationRepositoryProvider.get());
  }

  public static void injectConfigurationRepository(MyTopicsPagerFragment instance,
      IConfigurationRepository configurationRepository) {
    // A direct write, so the field cannot be private in MyTopicsPagerFragment.
    instance.configurationRepository = configurationRepository;
  }
}
