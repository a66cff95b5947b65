/*
 * Reads the "abandon-dialog" module from the atoms configuration to supply a cadence value and to
 * build a cart-abandonment alert. getCadence falls back to a resource integer when the module is
 * absent, but showAbandonDialog has no fallback. The dialog's positive button passes control to
 * the caller's CartAbandonmentHandler, and showing the dialog and pressing either button each send
 * an analytics event.
 */
package com.alravik.android.news.features.subscription_selection

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.alravik.android.news.R
import com.alravik.android.news.features.base.analytics.AnalyticsUtility
import com.alravik.android.news.features.configuration.entities.atoms.AtomsConfiguration
import com.alravik.android.news.utils.SubscriptionMessagingHelper

class CartAbandonmentHelper
{
  companion object
  {
    // Returns the module's cadenceDay, or the cart_abandonment_cadence resource integer when that
    // lookup yields null.
    fun getCadence(context: Context): Int
    {
      val abandonModule = AtomsConfiguration.getAtomsConfig(context)["abandon-dialog"]
      return abandonModule?.cadenceDay ?: context.resources.getInteger(R.integer.cart_abandonment_cadence)
    }

    fun showAbandonDialog(context: Context, handler: CartAbandonmentHandler)
    {
      // Unlike getCadence, there is no fallback here: a missing module or "default" expression
      // throws NullPointerException before any dialog is built.
      val abandonModule = AtomsConfiguration.getAtomsConfig(context)["abandon-dialog"]!!

      val default = abandonModule.expressions["default"]!!
      val header = default.header
      val body = default.body
      val primary = default.positiveButton
      val secondary = default.negativeButton

      val alertDialog = AlertDialog.Builder(context).apply {
        setTitle(header)
        setMessage(body)
        setPositiveButton(primary) { dialog, _ ->
          handler.onSubscribeFromAbandonment()
          AnalyticsUtility.trackGenericEvent("abandonmessage|start", context)
          dialog.dismiss()
        }
        setNegativeButton(secondary) { dialog, _ ->
          AnalyticsUtility.trackGenericEvent("abandonmessage|nothanks", context)
          dialog.dismiss()
        }
        // Back press and outside touches cannot close the dialog, so the user must pick a button
        // and trigger its event.
        setCancelable(false)
        create()
      }

      alertDialog.show()

      // These impression events fire once per call, right after show(), whatever the user later
      // picks; the promotion impression passes the default product id and the positive button
      // text.
      AnalyticsUtility.trackGenericEvent("abandonmessage|display", context)
      AnalyticsUtility.gaPromotionImpression(
        context,
        SubscriptionMessagingHelper(context).getDefaultProductId(),
        primary,
        "abandonmessage"
      )
    }
  }

  interface CartAbandonmentHandler
  {
    fun onSubscribeFromAbandonment()
  }
}
