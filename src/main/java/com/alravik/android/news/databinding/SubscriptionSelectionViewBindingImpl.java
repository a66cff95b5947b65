/*
 * Maps a SubscriptionSelectionViewmodel onto a scrolling screen with a cancel image button, a
 * title, two subscribe buttons, a sign-in view and a feedback view. setViewModel marks bit 0x1 and
 * requests a rebind, and invalidateAll marks 0x2. executeBindings reads and clears the flags under
 * the lock, returns early if neither bit is set, and otherwise reads every value from the model
 * once before writing the views. Each click listener calls back into the model seen by the last
 * bind.
 */
package com.alravik.android.news.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.alravik.android.news.BR;
import com.alravik.android.news.R;
import com.alravik.android.news.features.subscription_selection.SubscriptionSelectionViewmodel;

public class SubscriptionSelectionViewBindingImpl extends SubscriptionSelectionViewBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Only subsSelectTos needs an id; it takes slot 8, after the eight views in slots 0 to 7 that
    // the bindings reach directly.
    sViewsWithIds.put(R.id.subs_select_tos, 8);
  }

  @NonNull
  private final ScrollView mboundView0;

  @NonNull
  private final ImageButton mboundView1;

  @NonNull
  private final TextView mboundView2;

  @NonNull
  private final TextView mboundView3;

  @NonNull
  private final Button mboundView4;

  @NonNull
  private final Button mboundView5;

  @NonNull
  private final TextView mboundView6;

  @NonNull
  private final TextView mboundView7;

  public SubscriptionSelectionViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  private SubscriptionSelectionViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (TextView) bindings[8]);
    this.mboundView0 = (ScrollView) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (ImageButton) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView2 = (TextView) bindings[2];
    this.mboundView2.setTag(null);
    this.mboundView3 = (TextView) bindings[3];
    this.mboundView3.setTag(null);
    this.mboundView4 = (Button) bindings[4];
    this.mboundView4.setTag(null);
    this.mboundView5 = (Button) bindings[5];
    this.mboundView5.setTag(null);
    this.mboundView6 = (TextView) bindings[6];
    this.mboundView6.setTag(null);
    this.mboundView7 = (TextView) bindings[7];
    this.mboundView7.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x2L;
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
    if (BR.viewModel == variableId) {
      setViewModel((SubscriptionSelectionViewmodel) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable SubscriptionSelectionViewmodel viewModel) {
    this.mViewModel = viewModel;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
      // Read and cleared under one lock, so a setViewModel during this bind keeps its bit for the
      // next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Copied into a final local, so the click lambdas below capture this bind's model even if
    // mViewModel changes before the next bind.
    final SubscriptionSelectionViewmodel viewModel = mViewModel;
    // No bit set means nothing has changed since the last bind, so the views and their listeners
    // stay as they are.
    if ((dirtyFlags & 0x3L) == 0) {
      return;
    }
    // These defaults apply when there is no model: texts stay null and every flag stays false,
    // which hides the bullets view, the second button and the sign-in view.
    String title = null;
    String firstButtonText = null;
    String secondButtonText = null;
    boolean hasSecondary = false;
    boolean hideSecondaryBullets = false;
    boolean showSignIn = false;
    if (viewModel != null) {
      title = viewModel.getTitle();
      // Index 0 is the first subscription option and index 1 the second; onSubscribe gets the same
      // index, so each button's text and click refer to one option.
      firstButtonText = viewModel.buttonText(0);
      secondButtonText = viewModel.buttonText(1);
      hasSecondary = viewModel.getHasSecondary();
      hideSecondaryBullets = viewModel.getHideSecondaryBullets();
      showSignIn = viewModel.getShowSignIn();
    }
    // android:onClick="@{() -> viewModel.onCancel()}"
    this.mboundView1.setOnClickListener(viewModel == null ? null : v -> viewModel.onCancel());
    // android:text="@{viewModel.title}"
    this.mboundView2.setText(title);
    // android:visibility="@{viewModel.hasSecondary && !viewModel.hideSecondaryBullets ? View.VISIBLE : View.GONE}"
    this.mboundView3.setVisibility(hasSecondary && !hideSecondaryBullets ? View.VISIBLE : View.GONE);
    // android:text="@{viewModel.buttonText(0)}" android:onClick="@{() -> viewModel.onSubscribe(0)}"
    this.mboundView4.setText(firstButtonText);
    // A null model leaves the button with no listener, so taps do nothing until a model is bound.
    this.mboundView4.setOnClickListener(viewModel == null ? null : v -> viewModel.onSubscribe(0));
    // android:text="@{viewModel.buttonText(1)}" android:visibility="@{viewModel.hasSecondary ? View.VISIBLE : View.GONE}"
    // android:onClick="@{() -> viewModel.onSubscribe(1)}"
    this.mboundView5.setText(secondButtonText);
    // For example, hasSecondary true with hideSecondaryBullets true shows this second button but
    // hides the bullets view above.
    this.mboundView5.setVisibility(hasSecondary ? View.VISIBLE : View.GONE);
    this.mboundView5.setOnClickListener(viewModel == null ? null : v -> viewModel.onSubscribe(1));
    // android:visibility="@{viewModel.showSignIn ? View.VISIBLE : View.GONE}" android:onClick="@{() -> viewModel.onSignIn()}"
    this.mboundView6.setVisibility(showSignIn ? View.VISIBLE : View.GONE);
    // Only the visibility follows showSignIn; the listener is set whenever a model exists, even
    // while the view is gone.
    this.mboundView6.setOnClickListener(viewModel == null ? null : v -> viewModel.onSignIn());
    // android:onClick="@{() -> viewModel.onFeedback()}"
    this.mboundView7.setOnClickListener(viewModel == null ? null : v -> viewModel.onFeedback());
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
}
