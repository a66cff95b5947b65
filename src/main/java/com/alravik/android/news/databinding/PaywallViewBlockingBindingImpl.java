/*
 * Binds the blocking paywall's view model to its five text views and tracks pending work as dirty
 * bits. Setting the view model marks bit 0x1 and requests a rebind, and invalidateAll marks 0x4.
 * executeBindings later takes and clears the flags under the lock and, when either bit is set,
 * copies the model's texts and sign-in visibility into the views. The constructor maps the views,
 * ties the binding to the root and calls invalidateAll, so a full bind is pending from
 * construction on.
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
import com.alravik.android.news.features.base.view.PaywallViewBlocking;

public class PaywallViewBlockingBindingImpl extends PaywallViewBlockingBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Gives each view that has an id its slot in the bindings array; slot 0 is the root layout,
    // taken without an id, for six slots in all.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.paywall_hidden_paragraph, 1);
    sViewsWithIds.put(R.id.paywall_title, 2);
    sViewsWithIds.put(R.id.paywall_body, 3);
    sViewsWithIds.put(R.id.paywall_subscribe, 4);
    sViewsWithIds.put(R.id.paywall_sign_in, 5);
  }

  @NonNull
  private final LinearLayout mboundView0;

  public PaywallViewBlockingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private PaywallViewBlockingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Views are passed in the parent constructor's parameter order, not slot order: body is slot
    // 3, hidden paragraph 1, sign-in 5, subscribe 4 and title 2.
    super(bindingComponent, root, 0, (TextView) bindings[3], (TextView) bindings[1], (TextView) bindings[5], (Button) bindings[4], (TextView) bindings[2]);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    // Locked because setters may run on another thread than executeBindings; assigning instead of
    // OR-ing is enough, since 0x4 alone passes the 0x5 mask and rebinds every view.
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
    if (BR.paywallBlockingViewModel == variableId) {
      setPaywallBlockingViewModel((PaywallViewBlocking.ViewModel) variable);
    } else if (BR.interactionHandler == variableId) {
      setInteractionHandler((PaywallView.InteractionHandler) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setPaywallBlockingViewModel(@Nullable PaywallViewBlocking.ViewModel paywallBlockingViewModel) {
    this.mPaywallBlockingViewModel = paywallBlockingViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.paywallBlockingViewModel);
    super.requestRebind();
  }

  @Override
  public void setInteractionHandler(@Nullable PaywallView.InteractionHandler interactionHandler) {
    this.mInteractionHandler = interactionHandler;
    synchronized(this) {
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
      // Reading and clearing in one locked step keeps the bit of a setter that runs during this
      // bind, so it is handled by the next pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    PaywallViewBlocking.ViewModel paywallBlockingViewModel = mPaywallBlockingViewModel;
    // 0x5 is the view-model bit plus the invalidateAll bit; after invalidateAll the snapshot is
    // 0x4, 0x4 & 0x5 = 0x4, and every view is rewritten.
    if ((dirtyFlags & 0x5L) != 0) {
      // With no view model every text becomes null and sign-in is hidden, so clearing the model
      // blanks the paywall instead of leaving the old text.
      boolean hasViewModel = paywallBlockingViewModel != null;
      // android:text="@{paywallBlockingViewModel.hiddenParagraph}" and the like
      TextViewBindingAdapter.setText(this.hiddenParagraph, hasViewModel ? paywallBlockingViewModel.getHiddenParagraph() : null);
      TextViewBindingAdapter.setText(this.title, hasViewModel ? paywallBlockingViewModel.getTitle() : null);
      TextViewBindingAdapter.setText(this.body, hasViewModel ? paywallBlockingViewModel.getBody() : null);
      TextViewBindingAdapter.setText(this.subscribeButton, hasViewModel ? paywallBlockingViewModel.getSubscribeText() : null);
      TextViewBindingAdapter.setText(this.signIn, hasViewModel ? paywallBlockingViewModel.getSignInText() : null);
      // android:visibility="@{paywallBlockingViewModel.signInVisible ? View.VISIBLE : View.GONE}"
      this.signIn.setVisibility(hasViewModel && paywallBlockingViewModel.getSignInVisible() ? View.VISIBLE : View.GONE);
    }
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
}
