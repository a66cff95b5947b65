/*
 * Abstract binding type for the list layout; it declares no views or variables and only forwards
 * its constructor to ViewDataBinding.
 */
package com.alravik.android.news.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class FragmentUserGupTopicPrefsListBinding extends ViewDataBinding {
  protected FragmentUserGupTopicPrefsListBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
