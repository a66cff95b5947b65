/*
 * Declares the binding type for the module_header layout. It exposes the layout's divider and
 * title views as fields and inflates the layout through ViewDataBinding.inflateInternal, which
 * builds ModuleHeaderBindingImpl by way of the mapper.
 */
package com.alravik.android.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alravik.android.common.R;
import com.alravik.android.common.ui.view.ModuleDivider;

public abstract class ModuleHeaderBinding extends ViewDataBinding {
  @NonNull
  public final ModuleDivider divider;

  @NonNull
  public final TextView title;

  protected ModuleHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ModuleDivider divider, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.title = title;
  }

  @NonNull
  public static ModuleHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component from DataBindingUtil, so callers need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ModuleHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.module_header under root, attaching it only when attachToRoot is true.
    return ViewDataBinding.<ModuleHeaderBinding>inflateInternal(inflater, R.layout.module_header, root, attachToRoot, component);
  }
}
