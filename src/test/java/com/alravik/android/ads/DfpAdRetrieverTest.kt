/*
 * Checks DfpAdRetriever offline inside a Robolectric activity. The JSON config gives one phone
 * bucket, the privacy string is placed in default preferences, and the connectivity shadow reports
 * no network. The test then reads the ad unit and, by reflection, the request the retriever built,
 * comparing its content URL and network extras with the page parameters.
 */
package com.alravik.android.ads

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import androidx.preference.PreferenceManager
import com.alravik.android.configuration.entities.AdConfiguration
import com.alravik.android.content.Parser
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DfpAdRetrieverTest {
    private val adConfiguration = Parser.objectMapper.readValue("""{"amazonTimeoutInMillis": 500, "deviceBuckets": [
        {"deviceType": "phone", "adUnit": "/7070/news", "positionSizes": {"high_impact": {"dfpPosition": "top", "adLayout": "300x250"}}}]}""",
        AdConfiguration::class.java)

    @Test
    fun adRequestCarriesThePageTargetingAndConsentAndItsListenerHearsTheFailureOffline() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // commit writes synchronously; the test expects this stored value to appear as rdp 1 in
        // the extras and as gad_rdp 1 in preferences.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("IABUSPrivacy_String", "1YYN").commit()
        shadowOf(activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        val heard = mutableListOf<String>()
        val listener = object : AdUtility.AdRequestListener {
            override fun onAdRetrieved(adPosition: String) { heard += "retrieved $adPosition" }
            override fun onAdNotRetrieved(adPosition: String) { heard += "not retrieved $adPosition" }
        }
        val interactions = object : AdUtility.AdInteractionListener() {}
        val params = AdParams.MutableBuilder(activity).setContentUrl("https://news.example/story/1")
            .setCst("news/politics").setPageType(AdUtility.PageType.STORY).setAdCount(2).build()
        val retriever = DfpAdRetriever(activity, adConfiguration, "high_impact", "politics", params, listener, interactions, "Article", null)

        activity.setContentView(retriever.ad)
        // Runs the callbacks queued on the main looper, so the listener has heard the offline
        // failure before the first assertion.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("not retrieved high_impact"), heard)
        // The ad unit is the bucket's adUnit joined with the section: /7070/news and politics give
        // /7070/news/politics.
        assertEquals("/7070/news/politics", retriever.adView!!.adUnitId)
        val request = DfpAdRetriever::class.java.getDeclaredField("adReq").apply { isAccessible = true }.get(retriever) as AdManagerAdRequest
        assertEquals("https://news.example/story/1", request.contentUrl)
        val extras = request.getNetworkExtrasBundle(AdMobAdapter::class.java)
        // Each value traces back to an input: cst from setCst, story from PageType.STORY, phone
        // from the bucket's deviceType, phone_top from that device plus high_impact's dfpPosition
        // top, and tile 2 from setAdCount(2).
        assertEquals(listOf("news/politics", "story", "phone", "phone_top", "2", "1"),
            listOf(extras.getString("cst"), extras.getString("pagetype"), extras.getString("device"), extras.getString("pos"),
                extras.getInt("tile").toString(), extras.getInt("rdp").toString()))
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("gad_rdp", 0))
    }
}
