/*
 * Tests ConsentHandler. A handler is built with only a CCPA string, reading GPP values from the
 * "iab" preferences. hasGppConsent takes the section of the given state, or falls back to another
 * section when the state's own keys are missing. It gives null when no GPP values exist.
 * hasConsent and didCCPAConsentChange check the shape and content of the strings.
 */
package com.selmemex.ats

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.selmemex.ats.model.Geolocation
import com.selmemex.ats.persistance.SharedPreferencesStorage
import com.selmemex.ats.util.ConsentHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConsentHandlerTest {
    private val preferences = ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("iab", Context.MODE_PRIVATE)

    /**
     * Only the CCPA string is given, and the three other inputs are null.
     */
    private fun handler(ccpa: String?) = ConsentHandler(ccpa, null, null, null, SharedPreferencesStorage(preferences))

    @Test
    fun aGppStateReadsItsOwnSectionWhileACcpaOnlyStateFallsBackToTheNationalOne() {
        // One section stores its opt-outs as ints and the other as strings, so the handler reads
        // both forms.
        preferences.edit().putInt("IABGPP_8_SaleOptOut", 2).putInt("IABGPP_8_SharingOptOut", 1)
            .putString("IABGPP_7_SaleOptOut", "2").putString("IABGPP_7_SharingOptOut", "2")
            .putString("IABGPP_7_TargetedAdvertisingOptOut", "2").commit()
        val handler = handler("1YNN")

        assertEquals(false, handler.hasGppConsent(Geolocation("CA")))
        assertEquals(true, handler.hasGppConsent(Geolocation("TX")))
        // Virginia's own keys are missing, so the national section decides there too.
        assertEquals(true, handler.hasGppConsent(Geolocation("VA")))
        assertTrue(handler.hasConsent("1YNN"))
        assertFalse(handler.hasConsent("1YYN"))
        // With "1YNN" stored, "1YYN" counts as a change, but "1NYY" does not.
        assertTrue(handler.didCCPAConsentChange("1YYN"))
        assertFalse(handler.didCCPAConsentChange("1NYY"))
    }

    @Test
    fun missingOrMalformedConsentIsNoConsent() {
        val handler = handler(null)

        // With no GPP keys stored, the result is null rather than false.
        assertNull(handler.hasGppConsent(Geolocation("CA")))
        assertFalse(handler.hasConsent(null))
        // Both a three-character string and a string with X where Y or N goes give no consent.
        assertFalse(handler.hasConsent("1YN"))
        assertFalse(handler.hasConsent("1YXN"))
        // With a 97-character first string, a ten-character second string gives consent, while a
        // nine-character one does not. A null first string gives none.
        assertFalse(handler.hasConsent(null, "1111111111"))
        assertFalse(handler.hasConsent("1".repeat(97), "111111111"))
        assertTrue(handler.hasConsent("1".repeat(97), "1111111111"))
    }
}
