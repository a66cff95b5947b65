/*
 * Binds a PaywallView.ViewModel to the paywall layout's texts and visibility. Dirty bits are 0x1
 * for setPaywallViewModel, 0x2 for setInteractionHandler and 0x4 for invalidateAll.
 * executeBindings acts only on 0x1 or 0x4, when it rewrites all five texts and the sign-in and
 * register visibility from the current view model. No observable fields are tracked, so changes
 * inside the view model show up only after it is set again or invalidateAll runs.
 */
package com.alravik.android.news.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.alravik.android.news.BR;
import com.alravik.android.news.R;
import com.alravik.android.news.features.base.view.PaywallView;

public class PaywallViewBindingImpl extends PaywallViewBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.paywall_title, 1);
    sViewsWithIds.put(R.id.paywall_body, 2);
    sViewsWithIds.put(R.id.paywall_subscribe, 3);
    sViewsWithIds.put(R.id.paywall_sign_in, 4);
    // All five views are found by id into slots 1 to 5; slot 0 is the root LinearLayout.
    sViewsWithIds.put(R.id.paywall_register, 5);
  }

  @NonNull
  private final LinearLayout mboundView0;

  public PaywallViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private PaywallViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The casts follow the parameter order body, registerButton, signIn, subscribeButton, title,
    // which maps to slots 2, 5, 4, 3 and 1.
    super(bindingComponent, root, 0, (TextView) bindings[2], (Button) bindings[5], (TextView) bindings[4], (Button) bindings[3], (TextView) bindings[1]);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // Accepts BR.paywallViewModel and BR.interactionHandler, and any other id returns false; a
    // value of the wrong type makes the cast throw.
    if (BR.paywallViewModel == variableId) {
      setPaywallViewModel((PaywallView.ViewModel) variable);
    } else if (BR.interactionHandler == variableId) {
      setInteractionHandler((PaywallView.InteractionHandler) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setPaywallViewModel(@Nullable PaywallView.ViewModel paywallViewModel) {
    this.mPaywallViewModel = paywallViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.paywallViewModel);
    super.requestRebind();
  }

  @Override
  public void setInteractionHandler(@Nullable PaywallView.InteractionHandler interactionHandler) {
    this.mInteractionHandler = interactionHandler;
    synchronized(this) {
      // Sets bit 0x2 and notifies observers but requests no rebind. The handler is never read in
      // executeBindings, so the bit only keeps hasPendingBindings true until another pass clears
      // it.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.interactionHandler);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    PaywallView.ViewModel paywallViewModel = mPaywallViewModel;
    // 0x5 covers the view-model and invalidateAll bits. For example, a pass with only 0x2 gives
    // 0x2 & 0x5 = 0 and leaves every view untouched.
    if ((dirtyFlags & 0x5L) != 0) {
      // With a null view model every text becomes null, and both sign-in and register are set
      // GONE.
      boolean hasViewModel = paywallViewModel != null;
      // android:text="@{paywallViewModel.title}" and the like
      TextViewBindingAdapter.setText(this.title, hasViewModel ? paywallViewModel.getTitle() : null);
      TextViewBindingAdapter.setText(this.body, hasViewModel ? paywallViewModel.getBody() : null);
      TextViewBindingAdapter.setText(this.subscribeButton, hasViewModel ? paywallViewModel.getSubscribeText() : null);
      TextViewBindingAdapter.setText(this.signIn, hasViewModel ? paywallViewModel.getSignInText() : null);
      TextViewBindingAdapter.setText(this.registerButton, hasViewModel ? paywallViewModel.getRegisterText() : null);
      // android:visibility="@{paywallViewModel.signInVisible ? View.VISIBLE : View.GONE}"
      this.signIn.setVisibility(hasViewModel && paywallViewModel.getSignInVisible() ? View.VISIBLE : View.GONE);
      // The register button follows getRegisterForMoreVisible; the subscribe button's visibility
      // is never changed here.
      this.registerButton.setVisibility(hasViewModel && paywallViewModel.getRegisterForMoreVisible() ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * All ones until the constructor's invalidateAll sets 0x4.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
}
