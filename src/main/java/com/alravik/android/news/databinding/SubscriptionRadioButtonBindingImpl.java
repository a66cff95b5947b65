/*
 * Pushes the isChecked variable into the checked state of the root radio button. Setting it marks
 * bit 0x1 and requests a rebind, and invalidateAll marks 0x2. executeBindings reads and clears the
 * flags under the lock and applies the value when either bit is set. The constructor receives the
 * merged top-level views as an array.
 */
package com.alravik.android.news.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;

import com.alravik.android.news.BR;
import com.alravik.android.news.R;

public class SubscriptionRadioButtonBindingImpl extends SubscriptionRadioButtonBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slots 0 and 1 are the radio button and the LinearLayout, taken without ids; title, price and
    // intro price fill slots 2 to 4 of the five.
    sViewsWithIds.put(R.id.title, 2);
    sViewsWithIds.put(R.id.price, 3);
    sViewsWithIds.put(R.id.intro_price, 4);
  }

  @NonNull
  private final RadioButton mboundView0;

  @NonNull
  private final LinearLayout mboundView1;

  public SubscriptionRadioButtonBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private SubscriptionRadioButtonBindingImpl(DataBindingComponent bindingComponent, View[] root, Object[] bindings) {
    // Text views are passed in the parent's parameter order: intro price is slot 4, price slot 3
    // and title slot 2.
    super(bindingComponent, root[0], 0, (TextView) bindings[4], (TextView) bindings[3], (TextView) bindings[2]);
    this.mboundView0 = (RadioButton) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (LinearLayout) bindings[1];
    this.mboundView1.setTag(null);
    // Ties every merged top-level view to this binding, not only the first.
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
    if (BR.isChecked == variableId) {
      setIsChecked((Boolean) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setIsChecked(@Nullable Boolean isChecked) {
    this.mIsChecked = isChecked;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.isChecked);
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
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    Boolean isChecked = mIsChecked;
    // safeUnbox turns a null isChecked into false, so clearing the variable unchecks the button;
    // after invalidateAll, 0x2 & 0x3 is nonzero and the button takes the current value.
    if ((dirtyFlags & 0x3L) != 0) {
      // android:checked="@{isChecked}"
      CompoundButtonBindingAdapter.setChecked(this.mboundView0, ViewDataBinding.safeUnbox(isChecked));
    }
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
}
