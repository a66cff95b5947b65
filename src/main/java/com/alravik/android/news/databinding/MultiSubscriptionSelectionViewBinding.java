/*
 * Declares the view handles and view-model slot of the subscription selection layout: four
 * SubscriptionRadioButton product options and a terms TextView, all handed in by the subclass
 * constructor in that parameter order. Reads go through getViewModel. setViewModel is abstract so
 * the subclass can mark its bindings dirty when the view model changes. The static inflate methods
 * build the layout with no parent.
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
import com.alravik.android.news.features.subscription_selection.SubscriptionRadioButton;
import com.alravik.android.news.features.subscription_selection.SubscriptionSelectionViewmodel;

public abstract class MultiSubscriptionSelectionViewBinding extends ViewDataBinding {
  @NonNull
  public final SubscriptionRadioButton premiumAnnual;

  @NonNull
  public final SubscriptionRadioButton premiumMonthly;

  @NonNull
  public final SubscriptionRadioButton premiumPlusAnnual;

  @NonNull
  public final SubscriptionRadioButton premiumPlusMonthly;

  @NonNull
  public final TextView subsSelectTos;

  @Bindable
  protected SubscriptionSelectionViewmodel mViewModel;

  protected MultiSubscriptionSelectionViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SubscriptionRadioButton premiumAnnual, SubscriptionRadioButton premiumMonthly,
      SubscriptionRadioButton premiumPlusAnnual, SubscriptionRadioButton premiumPlusMonthly,
      TextView subsSelectTos) {
    super(_bindingComponent, _root, _localFieldCount);
    this.premiumAnnual = premiumAnnual;
    this.premiumMonthly = premiumMonthly;
    this.premiumPlusAnnual = premiumPlusAnnual;
    this.premiumPlusMonthly = premiumPlusMonthly;
    this.subsSelectTos = subsSelectTos;
  }

  public abstract void setViewModel(@Nullable SubscriptionSelectionViewmodel viewModel);

  @Nullable
  public SubscriptionSelectionViewmodel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static MultiSubscriptionSelectionViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses DataBindingUtil's default component, so callers without a custom component use this
    // overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MultiSubscriptionSelectionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates R.layout.multi_subscription_selection_view with a null parent and attachToRoot
    // false, so the caller must add the returned root to a view hierarchy itself.
    return ViewDataBinding.<MultiSubscriptionSelectionViewBinding>inflateInternal(inflater, R.layout.multi_subscription_selection_view, null, false, component);
  }
}
