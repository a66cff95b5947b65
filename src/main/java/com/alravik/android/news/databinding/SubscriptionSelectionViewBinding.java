/*
 * Exposes the subsSelectTos text view and the viewModel variable of the subscription selection
 * screen; the implementation maps that model onto the screen's buttons, texts and click listeners.
 */
package com.alravik.android.news.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alravik.android.news.R;
import com.alravik.android.news.features.subscription_selection.SubscriptionSelectionViewmodel;

public abstract class SubscriptionSelectionViewBinding extends ViewDataBinding {
  @NonNull
  public final TextView subsSelectTos;

  /**
   * Null until setViewModel runs; while it is null, the implementation hides the optional views
   * and removes every click listener.
   */
  @Bindable
  protected SubscriptionSelectionViewmodel mViewModel;

  protected SubscriptionSelectionViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView subsSelectTos) {
    super(_bindingComponent, _root, _localFieldCount);
    this.subsSelectTos = subsSelectTos;
  }

  public abstract void setViewModel(@Nullable SubscriptionSelectionViewmodel viewModel);

  @Nullable
  public SubscriptionSelectionViewmodel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static SubscriptionSelectionViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SubscriptionSelectionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated with no parent and without attaching, so the caller must place the returned root
    // itself, and the root gets no layout params from a parent.
    return ViewDataBinding.<SubscriptionSelectionViewBinding>inflateInternal(inflater, R.layout.subscription_selection_view, null, false, component);
  }
}
