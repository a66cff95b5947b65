/*
 * Declares the method the fragment component implements to inject the post-purchase dialog
 * fragment. Hilt_PostPurchaseDialogFragment casts its component to this interface and calls the
 * method once per fragment instance from onAttach.
 */
package com.alravik.android.news.features.subscription_selection;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * The fragment component's entry point that injects {@link PostPurchaseDialogFragment}.
 */
@OriginatingElement(
    topLevelClass = PostPurchaseDialogFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface PostPurchaseDialogFragment_GeneratedInjector {
  void injectPostPurchaseDialogFragment(PostPurchaseDialogFragment postPurchaseDialogFragment);
}
