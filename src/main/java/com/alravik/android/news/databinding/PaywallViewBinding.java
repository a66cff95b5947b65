/*
 * Declares the paywall layout's five views and two bindable variables: a PaywallView.ViewModel for
 * content and a PaywallView.InteractionHandler. Views arrive through the constructor. Each
 * variable has a getter here and an abstract setter that the subclass implements to mark its own
 * dirty bit. Unlike the other layouts here, inflate takes a parent and an attachToRoot flag.
 */
package com.alravik.android.news.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alravik.android.news.R;
import com.alravik.android.news.features.base.view.PaywallView;

public abstract class PaywallViewBinding extends ViewDataBinding {
  @NonNull
  public final TextView body;

  @NonNull
  public final Button registerButton;

  @NonNull
  public final TextView signIn;

  @NonNull
  public final Button subscribeButton;

  @NonNull
  public final TextView title;

  /**
   * Source of the texts and of sign-in and register visibility; it may be null, which blanks the
   * texts and hides those two views.
   */
  @Bindable
  protected PaywallView.ViewModel mPaywallViewModel;

  /**
   * Stored and returned by getInteractionHandler; the binding pass does not read it.
   */
  @Bindable
  protected PaywallView.InteractionHandler mInteractionHandler;

  protected PaywallViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView body, Button registerButton, TextView signIn, Button subscribeButton, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.body = body;
    this.registerButton = registerButton;
    this.signIn = signIn;
    this.subscribeButton = subscribeButton;
    this.title = title;
  }

  public abstract void setPaywallViewModel(@Nullable PaywallView.ViewModel paywallViewModel);

  @Nullable
  public PaywallView.ViewModel getPaywallViewModel() {
    return mPaywallViewModel;
  }

  public abstract void setInteractionHandler(@Nullable PaywallView.InteractionHandler interactionHandler);

  @Nullable
  public PaywallView.InteractionHandler getInteractionHandler() {
    return mInteractionHandler;
  }

  @NonNull
  public static PaywallViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PaywallViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated root is added to root; with false, root only supplies
    // layout parameters.
    return ViewDataBinding.<PaywallViewBinding>inflateInternal(inflater, R.layout.paywall_view, root, attachToRoot, component);
  }
}
