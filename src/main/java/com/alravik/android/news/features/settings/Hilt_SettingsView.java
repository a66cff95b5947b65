/*
 * Base ScrollView that injects SettingsView from the view component as soon as it is constructed.
 * Every constructor calls inject, which builds the component manager on first use and casts its
 * component to SettingsView_GeneratedInjector. Because this runs inside the super constructor,
 * SettingsView's injected fields are set before its own initializers and init block run.
 */
package com.alravik.android.news.features.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt's base of {@link SettingsView}, in the form Hilt generates it: the view is injected from
 * the view component of the activity it is made in.
 */
public abstract class Hilt_SettingsView extends ScrollView implements GeneratedComponentManagerHolder {
  private ViewComponentManager componentManager;

  private boolean injected;

  Hilt_SettingsView(Context context) {
    super(context);
    inject();
  }

  Hilt_SettingsView(Context context, AttributeSet attrs) {
    super(context, attrs);
    inject();
  }

  Hilt_SettingsView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    inject();
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  protected ViewComponentManager createComponentManager() {
    // The false flag asks for a component without fragment bindings. This matches the
    // ViewComponent install of SettingsView_GeneratedInjector, so the view can be made directly in
    // an activity.
    return new ViewComponentManager(this, false);
  }

  @Override
  public final ViewComponentManager componentManager() {
    if (componentManager == null) {
      componentManager = createComponentManager();
    }
    return componentManager;
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((SettingsView_GeneratedInjector) this.generatedComponent()).injectSettingsView(UnsafeCasts.<SettingsView>unsafeCast(this));
    }
  }
}
