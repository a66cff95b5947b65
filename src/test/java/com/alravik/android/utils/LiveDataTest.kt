/*
 * Tests the app's LiveData types. The record helper gathers every value an observer receives, with
 * no lifecycle owner. SharedPreferences-backed kinds must emit only on their own key, fall back to
 * defaults, and turn bad JSON into null. BooleanAnd and BooleanOr must emit only when the combined
 * value changes. ActionLiveData must deliver each action once.
 */
package com.alravik.android.utils

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.MutableLiveData
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LiveDataTest {
    private val prefs: SharedPreferences = ApplicationProvider.getApplicationContext<Context>()
        .getSharedPreferences("test", Context.MODE_PRIVATE)

    /**
     * observeForever needs no owner and is never removed, and the current value is recorded on
     * attach.
     */
    private fun <T> androidx.lifecycle.LiveData<T>.record() = mutableListOf<T>().also { seen -> observeForever { seen.add(it) } }

    @Test
    fun sharedPreferenceLiveDataFollowsItsKeyOnly() {
        prefs.edit().putString("city", "Oslo").commit()
        val city = object : SharedPreferenceLiveData<String>(prefs, "city", "none") {
            override fun getValueFromPreferences(key: String, defValue: String) = sharedPrefs.getString(key, defValue)!!
        }
        // The first entry, Oslo, is delivered on attach. The change to "other" is not delivered,
        // and removing the key gives the default, "none".
        val seen = city.record()
        prefs.edit().putString("city", "Bergen").commit()
        prefs.edit().putString("other", "x").commit()
        prefs.edit().remove("city").commit()
        assertEquals(listOf("Oslo", "Bergen", "none"), seen)
    }

    @Test
    fun nullableAndNonNullPreferenceLiveData() {
        val nullable = object : SharedPreferenceNullableLiveData<String>(prefs, "zip", null) {
            override fun getValueFromPreferences(key: String, defValue: String?) = sharedPrefs.getString(key, defValue)
        }
        // Although the override returns the string, this LiveData emits whether the key is
        // present, as the Boolean list asserted below shows.
        val present = object : SharedPreferenceNonNullLiveData<String>(prefs, "zip") {
            override fun getValueFromPreferences(key: String) = sharedPrefs.getString(key, null)
        }
        val values = nullable.record()
        val presence = present.record()
        prefs.edit().putString("zip", "0150").commit()
        prefs.edit().remove("zip").commit()
        assertEquals(listOf(null, "0150", null), values)
        assertEquals(listOf(false, true, false), presence)
    }

    /**
     * A var with a default gives the class a no-argument constructor.
     */
    data class Location(var zip: String = "")

    @Test
    fun objectPreferenceLiveDataParsesJsonAndGivesNullForBadJson() {
        prefs.edit().putString("loc", """{"zip":"0150"}""").commit()
        val location = object : SharedPreferenceObjectLiveData<Location>(prefs, "loc", Location::class.java) {
            override fun getValueFromPreferences(key: String) = sharedPrefs.getString(key, "")!!
        }
        val seen = location.record()
        /**
         * The bad JSON produces null rather than an exception.
         */
        prefs.edit().putString("loc", "not json").commit()
        assertEquals(listOf(Location("0150"), null), seen)
    }

    @Test
    fun booleanAndOrLiveDataCombineTheirSources() {
        val a = MutableLiveData(true)
        val b = MutableLiveData<Boolean>()
        // Neither combination emits a repeated value. AND starts false while b is unset, becomes
        // true when b is set to true, and becomes false when a is set to false. OR starts true and
        // stays true until both are false.
        val and = BooleanAndLiveData(a, b).record()
        val or = BooleanOrLiveData(a, b).record()
        b.value = true
        a.value = false
        b.value = false
        assertEquals(listOf(false, true, false), and)
        assertEquals(listOf(true, false), or)
    }

    @Test
    fun actionLiveDataDeliversOnceAndNotToLateObservers() {
        val owner = object : LifecycleOwner {
            // createUnsafe skips main-thread checks. Being RESUMED makes observers active at once.
            override val lifecycle = LifecycleRegistry.createUnsafe(this).apply { currentState = Lifecycle.State.RESUMED }
        }
        val action = ActionLiveData<String>()
        val first = mutableListOf<String?>()
        action.observe(owner) { first.add(it) }
        action.sendAction("open")
        // Neither the null set here nor the consumed action reaches the later observer, and the
        // first observer gets only "open".
        action.value = null
        val late = mutableListOf<String?>()
        action.observe(owner) { late.add(it) }
        assertEquals(listOf("open"), first)
        assertEquals(emptyList<String>(), late)
    }
}
