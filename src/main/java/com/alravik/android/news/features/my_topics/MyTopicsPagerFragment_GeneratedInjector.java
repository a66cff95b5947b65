/*
 * Installed in the fragment component, so that component implements injectMyTopicsPagerFragment;
 * Hilt_MyTopicsPagerFragment casts its component to this interface and calls it once per fragment.
 */
package com.alravik.android.news.features.my_topics;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * The fragment component's entry point that injects {@link MyTopicsPagerFragment}.
 */
@OriginatingElement(
    topLevelClass = MyTopicsPagerFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface MyTopicsPagerFragment_GeneratedInjector {
  void injectMyTopicsPagerFragment(MyTopicsPagerFragment myTopicsPagerFragment);
}
