/*
 * Lets Hilt fill EuclidApp's injected members. The singleton component implements this interface,
 * and its injectEuclidApp does the injection.
 */
package com.alravik.android.news;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * The singleton component's entry point that injects {@link EuclidApp}.
 */
@OriginatingElement(
    topLevelClass = EuclidApp.class
)
@GeneratedEntryPoint
@InstallIn(SingletonComponent.class)
public interface EuclidApp_GeneratedInjector {
  void injectEuclidApp(EuclidApp euclidApp);
}
