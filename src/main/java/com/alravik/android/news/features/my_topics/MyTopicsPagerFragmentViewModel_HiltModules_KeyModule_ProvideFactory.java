/*
 * Wraps KeyModule.provide of MyTopicsPagerFragmentViewModel_HiltModules in a Dagger Factory of
 * String, and get adds nothing to the static provide.
 */
package com.alravik.android.news.features.my_topics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Stateless, so one shared instance serves every caller through InstanceHolder.
 */
public final class MyTopicsPagerFragmentViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    // Runs the module method on each call, so nothing is cached, and the instance and static paths
    // give the same string.
    return provide();
  }

  public static MyTopicsPagerFragmentViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The holder class is loaded on first use, which gives lazy, thread-safe creation of the
    // single instance.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Throws if the module method returns null, because a provides method may not yield null here.
    return Preconditions.checkNotNullFromProvides(MyTopicsPagerFragmentViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final MyTopicsPagerFragmentViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MyTopicsPagerFragmentViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
