/*
 * Binds a SubscriptionSelectionViewmodel to the subscription selection layout. mDirtyFlags uses
 * three bits: 0x1 when the view model's productSelected LiveData changes, 0x2 when setViewModel
 * runs, and 0x4 for invalidateAll. executeBindings snapshots these bits and splits the work. Any
 * bit refreshes the subscribe button's enabled state and the LiveData observer, while only 0x2 or
 * 0x4 rebinds the title, the product buttons, sign-in visibility and all click listeners. Flags
 * are read and written under the instance lock.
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
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.alravik.android.news.BR;
import com.alravik.android.news.R;
import com.alravik.android.news.features.subscription_selection.SubscriptionBindings;
import com.alravik.android.news.features.subscription_selection.SubscriptionRadioButton;
import com.alravik.android.news.features.subscription_selection.SubscriptionSelectionViewmodel;

public class MultiSubscriptionSelectionViewBindingImpl extends MultiSubscriptionSelectionViewBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Only the terms text is located by id, into slot 10; the views in slots 0 to 9 are found
    // through the binding tags that the constructor then clears.
    sViewsWithIds.put(R.id.subs_select_tos, 10);
  }

  @NonNull
  private final ScrollView mboundView0;

  @NonNull
  private final ImageButton mboundView1;

  @NonNull
  private final TextView mboundView2;

  @NonNull
  private final Button mboundView7;

  @NonNull
  private final TextView mboundView8;

  @NonNull
  private final TextView mboundView9;

  public MultiSubscriptionSelectionViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Eleven slots, 0 to 10, cover the root ScrollView, the cancel ImageButton, the title text,
    // four product buttons, the subscribe Button, the sign-in and feedback texts, and the terms
    // text.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }

  private MultiSubscriptionSelectionViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Local field count 1 reserves observer slot 0 for productSelected. Slot order is not product
    // order: premiumMonthly is bindings[3], premiumAnnual [4], premiumPlusMonthly [5] and
    // premiumPlusAnnual [6], so these casts must stay matched to the parameter order.
    super(bindingComponent, root, 1, (SubscriptionRadioButton) bindings[4], (SubscriptionRadioButton) bindings[3],
        (SubscriptionRadioButton) bindings[6], (SubscriptionRadioButton) bindings[5], (TextView) bindings[10]);
    this.mboundView0 = (ScrollView) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (ImageButton) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView2 = (TextView) bindings[2];
    this.mboundView2.setTag(null);
    this.mboundView7 = (Button) bindings[7];
    this.mboundView7.setTag(null);
    this.mboundView8 = (TextView) bindings[8];
    this.mboundView8.setTag(null);
    this.mboundView9 = (TextView) bindings[9];
    this.mboundView9.setTag(null);
    this.premiumAnnual.setTag(null);
    this.premiumMonthly.setTag(null);
    this.premiumPlusAnnual.setTag(null);
    this.premiumPlusMonthly.setTag(null);
    setRootTag(root);
    // Sets bit 0x4, so the first executeBindings runs both blocks.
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
    // Only BR.viewModel is accepted, and any other id returns false; a value of another type makes
    // the cast throw.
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
      // Bit 0x2 makes the next pass run both blocks, which also re-registers the LiveData observer
      // on the new view model.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0:
        // Slot 0 is the productSelected LiveData registered in executeBindings; any other slot
        // reports no change.
        return onChangeViewModelProductSelected((LiveData<Boolean>) object, fieldId);
    }
    return false;
  }

  private boolean onChangeViewModelProductSelected(LiveData<Boolean> viewModelProductSelected, int fieldId) {
    // LiveData changes arrive as BR._all, which sets only bit 0x1, so the next pass touches just
    // the subscribe button's enabled state. Returning true lets the base class schedule that
    // rebind.
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      // Taking and clearing the bits in one locked step means changes that arrive while views are
      // being written set fresh bits for another pass instead of being lost.
      mDirtyFlags = 0;
    }
    // The lambdas below capture this local, so the listeners keep calling the view model that was
    // current at bind time until the next rebind.
    final SubscriptionSelectionViewmodel viewModel = mViewModel;

    if ((dirtyFlags & 0x7L) != 0) {
      // android:enabled="@{safeUnbox(viewModel.productSelected)}"
      MutableLiveData<Boolean> viewModelProductSelected = viewModel != null ? viewModel.getProductSelected() : null;
      // Re-registering on every pass moves the observer to the current view model's LiveData; a
      // null view model passes null and drops the observer.
      updateLiveDataRegistration(0, viewModelProductSelected);
      Boolean productSelected = viewModelProductSelected != null ? viewModelProductSelected.getValue() : null;
      // safeUnbox turns null into false, so the subscribe button stays disabled until
      // productSelected holds true. For example, a view model whose LiveData has no value gives
      // null, then false.
      this.mboundView7.setEnabled(ViewDataBinding.safeUnbox(productSelected));
    }

    // A pass with only 0x1 stops here, since 0x1 & 0x6 is 0, and the title, products and listeners
    // keep their previous values.
    if ((dirtyFlags & 0x6L) == 0) {
      return;
    }
    String title = null;
    boolean showSignIn = false;
    if (viewModel != null) {
      title = viewModel.getTitle();
      showSignIn = viewModel.getShowSignIn();
    }
    // android:onClick="@{() -> viewModel.onCancel()}"
    this.mboundView1.setOnClickListener(viewModel == null ? null : v -> viewModel.onCancel());
    // android:text="@{viewModel.title}"
    this.mboundView2.setText(title);
    // app:sku, app:titleText, app:priceText and the visibility of the products 0 to 3
    bindProduct(this.premiumMonthly, viewModel, 0);
    // Product indices are 0 premiumMonthly, 1 premiumAnnual, 2 premiumPlusMonthly and 3
    // premiumPlusAnnual, independent of the binding slot numbers.
    bindProduct(this.premiumAnnual, viewModel, 1);
    bindProduct(this.premiumPlusMonthly, viewModel, 2);
    bindProduct(this.premiumPlusAnnual, viewModel, 3);
    // android:onClick="@{() -> viewModel.onMultiSubscribe()}"
    this.mboundView7.setOnClickListener(viewModel == null ? null : v -> viewModel.onMultiSubscribe());
    // android:visibility="@{viewModel.showSignIn ? View.VISIBLE : View.GONE}" android:onClick="@{() -> viewModel.onSignIn()}"
    this.mboundView8.setVisibility(showSignIn ? View.VISIBLE : View.GONE);
    // The sign-in listener is set whatever the visibility, so it is already in place when
    // showSignIn becomes true on a later rebind.
    this.mboundView8.setOnClickListener(viewModel == null ? null : v -> viewModel.onSignIn());
    // android:onClick="@{() -> viewModel.onFeedback()}"
    this.mboundView9.setOnClickListener(viewModel == null ? null : v -> viewModel.onFeedback());
  }

  /**
   * Visibility follows the sku alone. A null sku, which includes every product when viewModel is
   * null, hides the button even though the title and price are still written through
   * SubscriptionBindings.
   */
  private static void bindProduct(SubscriptionRadioButton button, @Nullable SubscriptionSelectionViewmodel viewModel, int index) {
    String sku = viewModel != null ? viewModel.productSku(index) : null;
    button.setSku(sku);
    SubscriptionBindings.setTitleText(button, viewModel != null ? viewModel.productTitle(index) : null);
    SubscriptionBindings.setPriceText(button, viewModel != null ? viewModel.productPrice(index) : null);
    button.setVisibility(sku != null ? View.VISIBLE : View.GONE);
  }

  /**
   * All ones until the constructor's invalidateAll sets 0x4.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
}
