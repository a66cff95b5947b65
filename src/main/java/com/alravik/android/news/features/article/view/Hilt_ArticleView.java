/*
 * A FrameLayout base that injects ArticleView's fields from every constructor. Superclass
 * constructors finish before any ArticleView initializer, so the lateinit fields are set by the
 * time ArticleView's init blocks run. The component manager is created lazily, and the injected
 * flag makes repeated inject calls do nothing.
 */
package com.alravik.android.news.features.article.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt's base of {@link ArticleView}, in the form Hilt generates it: the view is injected from
 * the view component of the activity it is made in.
 */
public abstract class Hilt_ArticleView extends FrameLayout implements GeneratedComponentManagerHolder {
  private ViewComponentManager componentManager;

  private boolean injected;

  Hilt_ArticleView(Context context) {
    super(context);
    inject();
  }

  Hilt_ArticleView(Context context, AttributeSet attrs) {
    super(context, attrs);
    inject();
  }

  Hilt_ArticleView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    inject();
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  protected ViewComponentManager createComponentManager() {
    return new ViewComponentManager(this, false);
  }

  @Override
  public final ViewComponentManager componentManager() {
    // Built on first use, which is the inject() call made from the constructors.
    if (componentManager == null) {
      componentManager = createComponentManager();
    }
    return componentManager;
  }

  protected void inject() {
    // The guard keeps injection to a single run even if a subclass calls inject() again.
    if (!injected) {
      injected = true;
      ((ArticleView_GeneratedInjector) this.generatedComponent()).injectArticleView(UnsafeCasts.<ArticleView>unsafeCast(this));
    }
  }
}
