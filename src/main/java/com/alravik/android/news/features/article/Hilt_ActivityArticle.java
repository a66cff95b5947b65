/*
 * Abstract base that ActivityArticle extends to have its fields injected through the component it
 * inherits from BaseActivity.
 */
package com.alravik.android.news.features.article;

import com.alravik.android.news.features.base.BaseActivity;

import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt's base of {@link ActivityArticle}, in the form Hilt generates it for a subclass of another
 * Hilt activity: the component manager is the base's, and this injects the whole activity.
 */
public abstract class Hilt_ActivityArticle extends BaseActivity {
  private boolean injected = false;

  Hilt_ActivityArticle() {
    super();
  }

  @Override
  protected void inject() {
    // The flag makes injection run once, however often inject() is called.
    if (!injected) {
      injected = true;
      ((ActivityArticle_GeneratedInjector) this.generatedComponent()).injectActivityArticle(UnsafeCasts.<ActivityArticle>unsafeCast(this));
    }
  }
}
