/*
 * Declares the one method the view component exposes for filling an ArticleView's fields.
 * Hilt_ArticleView casts its component to this type and calls it once, during construction.
 */
package com.alravik.android.news.features.article.view;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * The view component's entry point that injects {@link ArticleView}.
 */
@OriginatingElement(
    topLevelClass = ArticleView.class
)
@GeneratedEntryPoint
@InstallIn(ViewComponent.class)
public interface ArticleView_GeneratedInjector {
  void injectArticleView(ArticleView articleView);
}
