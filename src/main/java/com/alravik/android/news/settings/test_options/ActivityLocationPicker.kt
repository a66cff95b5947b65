/*
 * A test-options screen for overriding the device location with a typed zip code. On tap, the
 * entry is geocoded with the platform Geocoder; the first match's coordinates become the last
 * known latitude and longitude. The zip is then saved, and LocationUtility is told not to update
 * the location.
 */
package com.alravik.android.news.settings.test_options

import android.location.Geocoder
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import com.alravik.android.euclid_repository.IPreferencesRepository
import com.alravik.android.news.settings.R
import com.alravik.android.utils.LocationUtility
import dagger.hilt.android.AndroidEntryPoint
import java.io.IOException
import javax.inject.Inject

@AndroidEntryPoint
class ActivityLocationPicker : Hilt_ActivityLocationPicker() {

    lateinit var zipCodeTextView: EditText

    lateinit var placePickerBtn: Button
    @Inject
    lateinit var preferences: IPreferencesRepository

    val PLACE_PICKER_REQUEST = 12551

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_location_picker)

        placePickerBtn = findViewById(R.id.location_add_btn)
        zipCodeTextView = findViewById(R.id.location_zip_code)

        placePickerBtn.setOnClickListener {
            val geocoder = Geocoder(this)
            val zipEntry = zipCodeTextView.text.toString()
            try {
                // At most one match is requested; when there is none, a toast is shown and the
                // stored coordinates keep their previous value.
                val geocodes = geocoder.getFromLocationName(zipEntry, 1)
                if (geocodes == null || geocodes.isEmpty()) {
                    Toast.makeText(this, "Unable to geocode zipcode", Toast.LENGTH_LONG).show()
                } else {
                    val geocode = geocodes[0]
                    preferences.lastKnownLatLong = doubleArrayOf(geocode.latitude, geocode.longitude)
                }
            }catch (io: IOException){
                // no op
            }

            // The zip is stored even when geocoding fails, returns nothing or throws IOException,
            // and even when the field is empty.
            preferences.lastKnownZip = zipEntry
            LocationUtility.dontUpdateLocation()
        }
        // The field is prefilled with the stored zip when the screen opens.
        zipCodeTextView.setText(preferences.lastKnownZip)
    }
}
