/*
 * Maps the onboarding account layout's views into the base class fields without binding any data.
 * Views are located by id into slots 1 to 8, and the root ScrollView sits in slot 0. The
 * dirty-flag cycle only schedules and then clears a pass, because executeBindings writes nothing.
 */
package com.alravik.android.news.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.alravik.android.news.R;

public class OnboardingAccountViewBindingImpl extends OnboardingAccountViewBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Each id maps to a fixed slot, and the private constructor reads these slot numbers, so
    // changing one here needs the same change there.
    sViewsWithIds.put(R.id.title, 1);
    sViewsWithIds.put(R.id.header, 2);
    sViewsWithIds.put(R.id.subheader, 3);
    sViewsWithIds.put(R.id.body, 4);
    sViewsWithIds.put(R.id.special, 5);
    sViewsWithIds.put(R.id.positive_button, 6);
    sViewsWithIds.put(R.id.signin, 7);
    sViewsWithIds.put(R.id.negative_button, 8);
  }

  @NonNull
  private final ScrollView mboundView0;

  public OnboardingAccountViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Nine slots: slot 0 for the root and slots 1 to 8 from the id map.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  private OnboardingAccountViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The casts follow the base constructor's parameter order, not slot order: body is slot 4,
    // header 2, negativeButton 8, positiveButton 6, signin 7, special 5, subheader 3 and title 1.
    super(bindingComponent, root, 0, (TextView) bindings[4], (TextView) bindings[2], (Button) bindings[8],
        (Button) bindings[6], (TextView) bindings[7], (TextView) bindings[5], (TextView) bindings[3],
        (TextView) bindings[1]);
    this.mboundView0 = (ScrollView) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Sets bit 0x1 and requests a pass, after which hasPendingBindings reports false.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x1L;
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
    // The layout declares no variables.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
}
