/*
 * Exposes the eight views of the onboarding account layout as public final fields, received from
 * the subclass constructor in the parameter order body, header, negativeButton, positiveButton,
 * signin, special, subheader, title. The layout declares no variables, so callers set these views
 * up directly. inflate builds the layout with no parent through the default component.
 */
package com.alravik.android.news.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alravik.android.news.R;

public abstract class OnboardingAccountViewBinding extends ViewDataBinding {
  @NonNull
  public final TextView body;

  @NonNull
  public final TextView header;

  @NonNull
  public final Button negativeButton;

  @NonNull
  public final Button positiveButton;

  @NonNull
  public final TextView signin;

  @NonNull
  public final TextView special;

  @NonNull
  public final TextView subheader;

  @NonNull
  public final TextView title;

  protected OnboardingAccountViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView body, TextView header, Button negativeButton, Button positiveButton, TextView signin,
      TextView special, TextView subheader, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.body = body;
    this.header = header;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
    this.signin = signin;
    this.special = special;
    this.subheader = subheader;
    this.title = title;
  }

  @NonNull
  public static OnboardingAccountViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the component overload with DataBindingUtil's default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OnboardingAccountViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attachToRoot is false, so the caller attaches the returned root
    // itself.
    return ViewDataBinding.<OnboardingAccountViewBinding>inflateInternal(inflater, R.layout.onboarding_account_view, null, false, component);
  }
}
