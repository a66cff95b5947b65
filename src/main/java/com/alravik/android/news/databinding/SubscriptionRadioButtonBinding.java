/*
 * Exposes the three text views of the subscription option layout and its single isChecked
 * variable, which the implementation turns into the radio button's checked state. The layout is a
 * merge, so inflating always adds its views to the given parent, and the first merged view serves
 * as the binding's root.
 */
package com.alravik.android.news.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alravik.android.news.R;

public abstract class SubscriptionRadioButtonBinding extends ViewDataBinding {
  @NonNull
  public final TextView introPrice;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView title;

  /**
   * Boxed so it can be null; a null value reaches the radio button as unchecked.
   */
  @Bindable
  protected Boolean mIsChecked;

  protected SubscriptionRadioButtonBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView introPrice, TextView price, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.introPrice = introPrice;
    this.price = price;
    this.title = title;
  }

  public abstract void setIsChecked(@Nullable Boolean isChecked);

  @Nullable
  public Boolean getIsChecked() {
    return mIsChecked;
  }

  /**
   * A merge layout: its views are added to {@code root}.
   */
  @NonNull
  public static SubscriptionRadioButtonBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root) {
    return inflate(inflater, root, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SubscriptionRadioButtonBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, @Nullable Object component) {
    // attachToRoot is fixed to true because merged views have no element of their own to hang from
    // and must join root.
    return ViewDataBinding.<SubscriptionRadioButtonBinding>inflateInternal(inflater, R.layout.subscription_radio_button, root, true, component);
  }
}
