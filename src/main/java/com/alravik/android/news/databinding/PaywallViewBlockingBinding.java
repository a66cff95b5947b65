/*
 * Holds the five views and the two bindable variables of the blocking paywall layout for code that
 * inflates it. The inflate methods build the concrete binding through inflateInternal with the
 * paywall_view_blocking layout. The constructor fills the view fields once and they are never
 * reassigned. The two variables change only through the abstract setters, whose implementations
 * also mark the views for rebinding, while the getters just read the stored values.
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
import com.alravik.android.news.features.base.view.PaywallViewBlocking;

public abstract class PaywallViewBlockingBinding extends ViewDataBinding {
  @NonNull
  public final TextView body;

  @NonNull
  public final TextView hiddenParagraph;

  @NonNull
  public final TextView signIn;

  @NonNull
  public final Button subscribeButton;

  @NonNull
  public final TextView title;

  /**
   * Null until the setter runs; while it is null the implementation sets every text to null and
   * hides the sign-in view.
   */
  @Bindable
  protected PaywallViewBlocking.ViewModel mPaywallBlockingViewModel;

  @Bindable
  protected PaywallView.InteractionHandler mInteractionHandler;

  protected PaywallViewBlockingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView body, TextView hiddenParagraph, TextView signIn, Button subscribeButton, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.body = body;
    this.hiddenParagraph = hiddenParagraph;
    this.signIn = signIn;
    this.subscribeButton = subscribeButton;
    this.title = title;
  }

  public abstract void setPaywallBlockingViewModel(@Nullable PaywallViewBlocking.ViewModel paywallBlockingViewModel);

  @Nullable
  public PaywallViewBlocking.ViewModel getPaywallBlockingViewModel() {
    return mPaywallBlockingViewModel;
  }

  public abstract void setInteractionHandler(@Nullable PaywallView.InteractionHandler interactionHandler);

  @Nullable
  public PaywallView.InteractionHandler getInteractionHandler() {
    return mInteractionHandler;
  }

  /**
   * Uses the process-wide default binding component; with attachToRoot false, root only supplies
   * layout params and the caller adds the returned binding's root itself.
   */
  @NonNull
  public static PaywallViewBlockingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PaywallViewBlockingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PaywallViewBlockingBinding>inflateInternal(inflater, R.layout.paywall_view_blocking, root, attachToRoot, component);
  }
}
