/*
 * Turns a layout resource ID and a root view into the matching binding object for 18 layouts, and
 * answers reverse lookups from tag strings and variable numbers. getDataBinder first maps the
 * resource ID to a local constant from 1 to 18 through INTERNAL_LAYOUT_ID_LOOKUP. It then checks
 * the root view's tag against the one expected string for that layout and builds the binding
 * class. getLayoutId goes the other way, from tag string to resource ID, through
 * InnerLayoutIdLookup, while convertBrIdToString reads names from InnerBrLookup.
 * collectDependencies hands back two further mappers, so lookups can reach layouts outside this
 * table.
 */
package com.alravik.android.news;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.alravik.android.news.databinding.CreateAccountCtaBindingImpl;
import com.alravik.android.news.databinding.FragmentFollowableTopicListBindingImpl;
import com.alravik.android.news.databinding.FragmentFollowableTopicListContactCtaBindingImpl;
import com.alravik.android.news.databinding.FragmentFollowableTopicListItemBindingImpl;
import com.alravik.android.news.databinding.FragmentUserGupTopicPrefsEmptyBindingImpl;
import com.alravik.android.news.databinding.FragmentUserGupTopicPrefsListBindingImpl;
import com.alravik.android.news.databinding.FragmentUserGupTopicPrefsListFooterItemBindingImpl;
import com.alravik.android.news.databinding.FragmentUserGupTopicPrefsListHeaderItemBindingImpl;
import com.alravik.android.news.databinding.FragmentUserGupTopicPrefsListItemBindingImpl;
import com.alravik.android.news.databinding.MultiSubscriptionSelectionViewBindingImpl;
import com.alravik.android.news.databinding.OnboardingAccountViewBindingImpl;
import com.alravik.android.news.databinding.PaywallBlockerModalBindingImpl;
import com.alravik.android.news.databinding.PaywallViewBindingImpl;
import com.alravik.android.news.databinding.PaywallViewBlockingBindingImpl;
import com.alravik.android.news.databinding.PaywallViewNavigationBindingImpl;
import com.alravik.android.news.databinding.SubscriptionRadioButtonBindingImpl;
import com.alravik.android.news.databinding.SubscriptionSelectionViewBindingImpl;
import com.alravik.android.news.databinding.TopicNotificationsSnackBarBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * All tables are static and are filled in static initializers, so every instance answers the same
 * way and holds no state of its own.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local constants run from 1 to 18 and are used only as switch labels. They must stay above
   * zero, because a SparseIntArray miss returns 0 and getDataBinder treats 0 as an unknown layout.
   */
  private static final int LAYOUT_CREATEACCOUNTCTA = 1;

  private static final int LAYOUT_FRAGMENTFOLLOWABLETOPICLIST = 2;

  private static final int LAYOUT_FRAGMENTFOLLOWABLETOPICLISTCONTACTCTA = 3;

  private static final int LAYOUT_FRAGMENTFOLLOWABLETOPICLISTITEM = 4;

  private static final int LAYOUT_FRAGMENTUSERGUPTOPICPREFSEMPTY = 5;

  private static final int LAYOUT_FRAGMENTUSERGUPTOPICPREFSLIST = 6;

  private static final int LAYOUT_FRAGMENTUSERGUPTOPICPREFSLISTFOOTERITEM = 7;

  private static final int LAYOUT_FRAGMENTUSERGUPTOPICPREFSLISTHEADERITEM = 8;

  private static final int LAYOUT_FRAGMENTUSERGUPTOPICPREFSLISTITEM = 9;

  private static final int LAYOUT_MULTISUBSCRIPTIONSELECTIONVIEW = 10;

  private static final int LAYOUT_ONBOARDINGACCOUNTVIEW = 11;

  private static final int LAYOUT_PAYWALLBLOCKERMODAL = 12;

  private static final int LAYOUT_PAYWALLVIEW = 13;

  private static final int LAYOUT_PAYWALLVIEWBLOCKING = 14;

  private static final int LAYOUT_PAYWALLVIEWNAVIGATION = 15;

  private static final int LAYOUT_SUBSCRIPTIONRADIOBUTTON = 16;

  private static final int LAYOUT_SUBSCRIPTIONSELECTIONVIEW = 17;

  private static final int LAYOUT_TOPICNOTIFICATIONSSNACKBAR = 18;

  /**
   * Keyed by R.layout resource ID, with one of the LAYOUT_ constants as the value. The initial
   * capacity of 18 equals the number of entries put below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(18);

  static {
    // Adding a layout takes four matching edits: a constant, an entry here, a case in
    // getDataBinder, and a tag entry in InnerLayoutIdLookup. If the entry here is missing,
    // getDataBinder quietly returns null for that layout.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.create_account_cta, LAYOUT_CREATEACCOUNTCTA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_followable_topic_list, LAYOUT_FRAGMENTFOLLOWABLETOPICLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_followable_topic_list_contact_cta, LAYOUT_FRAGMENTFOLLOWABLETOPICLISTCONTACTCTA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_followable_topic_list_item, LAYOUT_FRAGMENTFOLLOWABLETOPICLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_user_gup_topic_prefs_empty, LAYOUT_FRAGMENTUSERGUPTOPICPREFSEMPTY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_user_gup_topic_prefs_list, LAYOUT_FRAGMENTUSERGUPTOPICPREFSLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_user_gup_topic_prefs_list_footer_item, LAYOUT_FRAGMENTUSERGUPTOPICPREFSLISTFOOTERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_user_gup_topic_prefs_list_header_item, LAYOUT_FRAGMENTUSERGUPTOPICPREFSLISTHEADERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_user_gup_topic_prefs_list_item, LAYOUT_FRAGMENTUSERGUPTOPICPREFSLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.multi_subscription_selection_view, LAYOUT_MULTISUBSCRIPTIONSELECTIONVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.onboarding_account_view, LAYOUT_ONBOARDINGACCOUNTVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.paywall_blocker_modal, LAYOUT_PAYWALLBLOCKERMODAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.paywall_view, LAYOUT_PAYWALLVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.paywall_view_blocking, LAYOUT_PAYWALLVIEWBLOCKING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.paywall_view_navigation, LAYOUT_PAYWALLVIEWNAVIGATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.subscription_radio_button, LAYOUT_SUBSCRIPTIONRADIOBUTTON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.subscription_selection_view, LAYOUT_SUBSCRIPTIONSELECTIONVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.topic_notifications_snack_bar, LAYOUT_TOPICNOTIFICATIONSSNACKBAR);
  }

  /**
   * Builds the binding for a single root view. The result is null when the layout is not in this
   * table, and an exception is thrown when the layout is known but the tag is missing or wrong.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for an absent key, so a foreign layout ID gives 0 and skips
    // straight to the final return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // The null check comes before the switch, so a known layout whose root has no tag fails with
      // RuntimeException rather than IllegalArgumentException.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each of the 18 constants has a case here, and every case either returns or throws. With no
      // default, control only falls through to return null when the lookup missed.
      switch(localizedLayoutId) {
        case  LAYOUT_CREATEACCOUNTCTA: {
          // Calling equals on the literal accepts an Object tag: a tag that is not a String never
          // matches and goes to the exception. For example, R.layout.paywall_view maps to 13 and
          // needs the tag "layout/paywall_view_0"; a tag of "layout/paywall_view_1" throws.
          if ("layout/create_account_cta_0".equals(tag)) {
            return new CreateAccountCtaBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for create_account_cta is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFOLLOWABLETOPICLIST: {
          if ("layout/fragment_followable_topic_list_0".equals(tag)) {
            return new FragmentFollowableTopicListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_followable_topic_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFOLLOWABLETOPICLISTCONTACTCTA: {
          if ("layout/fragment_followable_topic_list_contact_cta_0".equals(tag)) {
            return new FragmentFollowableTopicListContactCtaBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_followable_topic_list_contact_cta is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFOLLOWABLETOPICLISTITEM: {
          if ("layout/fragment_followable_topic_list_item_0".equals(tag)) {
            return new FragmentFollowableTopicListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_followable_topic_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTUSERGUPTOPICPREFSEMPTY: {
          if ("layout/fragment_user_gup_topic_prefs_empty_0".equals(tag)) {
            return new FragmentUserGupTopicPrefsEmptyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_user_gup_topic_prefs_empty is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTUSERGUPTOPICPREFSLIST: {
          if ("layout/fragment_user_gup_topic_prefs_list_0".equals(tag)) {
            return new FragmentUserGupTopicPrefsListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_user_gup_topic_prefs_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTUSERGUPTOPICPREFSLISTFOOTERITEM: {
          if ("layout/fragment_user_gup_topic_prefs_list_footer_item_0".equals(tag)) {
            return new FragmentUserGupTopicPrefsListFooterItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_user_gup_topic_prefs_list_footer_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTUSERGUPTOPICPREFSLISTHEADERITEM: {
          if ("layout/fragment_user_gup_topic_prefs_list_header_item_0".equals(tag)) {
            return new FragmentUserGupTopicPrefsListHeaderItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_user_gup_topic_prefs_list_header_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTUSERGUPTOPICPREFSLISTITEM: {
          if ("layout/fragment_user_gup_topic_prefs_list_item_0".equals(tag)) {
            return new FragmentUserGupTopicPrefsListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_user_gup_topic_prefs_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_MULTISUBSCRIPTIONSELECTIONVIEW: {
          if ("layout/multi_subscription_selection_view_0".equals(tag)) {
            return new MultiSubscriptionSelectionViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for multi_subscription_selection_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ONBOARDINGACCOUNTVIEW: {
          if ("layout/onboarding_account_view_0".equals(tag)) {
            return new OnboardingAccountViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for onboarding_account_view is invalid. Received: " + tag);
        }
        case  LAYOUT_PAYWALLBLOCKERMODAL: {
          if ("layout/paywall_blocker_modal_0".equals(tag)) {
            return new PaywallBlockerModalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for paywall_blocker_modal is invalid. Received: " + tag);
        }
        case  LAYOUT_PAYWALLVIEW: {
          if ("layout/paywall_view_0".equals(tag)) {
            return new PaywallViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for paywall_view is invalid. Received: " + tag);
        }
        case  LAYOUT_PAYWALLVIEWBLOCKING: {
          if ("layout/paywall_view_blocking_0".equals(tag)) {
            return new PaywallViewBlockingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for paywall_view_blocking is invalid. Received: " + tag);
        }
        case  LAYOUT_PAYWALLVIEWNAVIGATION: {
          if ("layout/paywall_view_navigation_0".equals(tag)) {
            return new PaywallViewNavigationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for paywall_view_navigation is invalid. Received: " + tag);
        }
        case  LAYOUT_SUBSCRIPTIONRADIOBUTTON: {
          if ("layout/subscription_radio_button_0".equals(tag)) {
            // This binding's constructor takes a View array, so the single root is wrapped in a
            // one-element array, the same shape the array overload passes on.
            return new SubscriptionRadioButtonBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for subscription_radio_button is invalid. Received: " + tag);
        }
        case  LAYOUT_SUBSCRIPTIONSELECTIONVIEW: {
          if ("layout/subscription_selection_view_0".equals(tag)) {
            return new SubscriptionSelectionViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for subscription_selection_view is invalid. Received: " + tag);
        }
        case  LAYOUT_TOPICNOTIFICATIONSSNACKBAR: {
          if ("layout/topic_notifications_snack_bar_0".equals(tag)) {
            return new TopicNotificationsSnackBarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for topic_notifications_snack_bar is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId had no entry in INTERNAL_LAYOUT_ID_LOOKUP.
    return null;
  }

  /**
   * Array overload for layouts bound over several root views. Only subscription_radio_button is
   * handled here.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, which also keeps views[0] below from
    // failing.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read and checked. The other views in the array are passed to
      // the constructor unchecked.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Any known layout other than subscription_radio_button matches no case and falls through to
      // return null. It does not throw, even with a valid tag.
      switch(localizedLayoutId) {
        case  LAYOUT_SUBSCRIPTIONRADIOBUTTON: {
          if ("layout/subscription_radio_button_0".equals(tag)) {
            return new SubscriptionRadioButtonBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for subscription_radio_button is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /**
   * Reverse of the tag check in getDataBinder: maps a tag string such as "layout/paywall_view_0"
   * back to R.layout.paywall_view. A null or unknown tag gives 0, the same value
   * INTERNAL_LAYOUT_ID_LOOKUP uses for "not found".
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // HashMap.get returns null for a missing key, which is why the result is held as an Integer
    // before unboxing.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxing only happens on the non-null branch, so an unknown tag never causes a
    // NullPointerException here.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Translates a variable number into its name, for example 16 gives "paywallViewModel" and 20
   * gives "viewModel". SparseArray.get returns null for a number outside 0 to 20, and that null is
   * returned as is.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Each call builds a fresh list with new instances of the two mappers. Nothing is cached, so
   * callers that need the list more than once should keep it.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.alravik.android.common.DataBinderMapperImpl());
    return result;
  }

  /**
   * Held in a nested class so its table is filled by Java class initialization only when sKeys is
   * first read, which here means the first convertBrIdToString call.
   */
  private static class InnerBrLookup {
    /**
     * The capacity of 21 matches the keys 0 to 20 put below, which are consecutive with no gaps.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(21);

    static {
      // Key 0 maps to "_all", while keys 1 to 20 name single variables in alphabetical order.
      sKeys.put(0, "_all");
      sKeys.put(1, "createAccountEvent");
      sKeys.put(2, "dismissEvent");
      sKeys.put(3, "event");
      sKeys.put(4, "followableTopicConfig");
      sKeys.put(5, "followableTopicListListener");
      sKeys.put(6, "footer");
      sKeys.put(7, "header");
      sKeys.put(8, "interactionHandler");
      sKeys.put(9, "isChecked");
      sKeys.put(10, "isEmpty");
      sKeys.put(11, "isInitialized");
      sKeys.put(12, "itemListener");
      sKeys.put(13, "listener");
      sKeys.put(14, "onCheckedChangeListener");
      sKeys.put(15, "paywallBlockingViewModel");
      sKeys.put(16, "paywallViewModel");
      sKeys.put(17, "signInEvent");
      sKeys.put(18, "topic");
      sKeys.put(19, "topicListListener");
      sKeys.put(20, "viewModel");
    }
  }

  /**
   * Same lazy holder pattern as InnerBrLookup, here first filled on the first getLayoutId call.
   * Its 18 entries pair each tag with the resource ID keyed in INTERNAL_LAYOUT_ID_LOOKUP.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(18);

    static {
      // Each key must equal, character for character, the string its layout's case in
      // getDataBinder compares against. Otherwise getLayoutId and getDataBinder would disagree
      // about the same view.
      sKeys.put("layout/create_account_cta_0", R.layout.create_account_cta);
      sKeys.put("layout/fragment_followable_topic_list_0", R.layout.fragment_followable_topic_list);
      sKeys.put("layout/fragment_followable_topic_list_contact_cta_0", R.layout.fragment_followable_topic_list_contact_cta);
      sKeys.put("layout/fragment_followable_topic_list_item_0", R.layout.fragment_followable_topic_list_item);
      sKeys.put("layout/fragment_user_gup_topic_prefs_empty_0", R.layout.fragment_user_gup_topic_prefs_empty);
      sKeys.put("layout/fragment_user_gup_topic_prefs_list_0", R.layout.fragment_user_gup_topic_prefs_list);
      sKeys.put("layout/fragment_user_gup_topic_prefs_list_footer_item_0", R.layout.fragment_user_gup_topic_prefs_list_footer_item);
      sKeys.put("layout/fragment_user_gup_topic_prefs_list_header_item_0", R.layout.fragment_user_gup_topic_prefs_list_header_item);
      sKeys.put("layout/fragment_user_gup_topic_prefs_list_item_0", R.layout.fragment_user_gup_topic_prefs_list_item);
      sKeys.put("layout/multi_subscription_selection_view_0", R.layout.multi_subscription_selection_view);
      sKeys.put("layout/onboarding_account_view_0", R.layout.onboarding_account_view);
      sKeys.put("layout/paywall_blocker_modal_0", R.layout.paywall_blocker_modal);
      sKeys.put("layout/paywall_view_0", R.layout.paywall_view);
      sKeys.put("layout/paywall_view_blocking_0", R.layout.paywall_view_blocking);
      sKeys.put("layout/paywall_view_navigation_0", R.layout.paywall_view_navigation);
      sKeys.put("layout/subscription_radio_button_0", R.layout.subscription_radio_button);
      sKeys.put("layout/subscription_selection_view_0", R.layout.subscription_selection_view);
      sKeys.put("layout/topic_notifications_snack_bar_0", R.layout.topic_notifications_snack_bar);
    }
  }
}
