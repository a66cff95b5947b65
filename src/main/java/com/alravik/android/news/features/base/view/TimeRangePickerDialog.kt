/*
 * Shows an alert dialog with two TimePickers, "From" and "To", in a tabbed ViewPager, and reports
 * both times to a listener when OK is pressed. Index 0 of the picker array is always the start
 * time and index 1 the end time; the pager adapter, the click handler, the update methods and
 * state save/restore all rely on that order. show() replaces the default OK handling so focus is
 * cleared before the values are read and the dialog is then dismissed by hand. Cancel calls
 * cancel() and does not notify the listener.
 */
package com.alravik.android.news.features.base.view

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TimePicker

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.alravik.android.news.R
import com.google.android.material.tabs.TabLayout

class TimeRangePickerDialog(context: Context,
                            private val timeRangeSetListener: OnTimeRangeSetListener?,
                            fromTime: ClockTime,
                            toTime: ClockTime,
                            is24HourView: Boolean):
    AlertDialog(context), DialogInterface.OnClickListener
{
    // Assigned once in init and shared with the pager adapter, which shows these same instances as
    // its pages.
    private lateinit var timePickers: Array<TimePicker>

    init {
        val view = LayoutInflater.from(getContext()).inflate(R.layout.time_range_picker, null)
        setView(view)

        val tabLayout: TabLayout = view.findViewById(R.id.tabs)
        val viewPager: ViewPager = view.findViewById(R.id.viewpager)

        val fromTimePicker = TimePicker(context)
        fromTimePicker.setIs24HourView(is24HourView)
        fromTimePicker.currentHour = fromTime.hour
        fromTimePicker.currentMinute = fromTime.minute

        val toTimePicker = TimePicker(context)
        toTimePicker.setIs24HourView(is24HourView)
        toTimePicker.currentHour = toTime.hour
        toTimePicker.currentMinute = toTime.minute

        timePickers = arrayOf(fromTimePicker, toTimePicker)

        val pagerAdapter = TimePickerPagerAdapter(titles, timePickers)
        viewPager.adapter = pagerAdapter
        // With two pages this is 1, which keeps both pickers attached whichever tab is selected.
        viewPager.offscreenPageLimit = pagerAdapter.count - 1

        tabLayout.setupWithViewPager(viewPager)

        // Both buttons call this dialog's onClick, which branches on the button id.
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.okay_button), this)
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel_button_label), this)
    }

    override fun show()
    {
        super.show()

        // Replaces the default positive-button handler so focus is cleared before the dialog is
        // dismissed; focus is cleared first, so the listener reads the committed picker values.
        getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
            timePickers[0].clearFocus()
            timePickers[1].clearFocus()
            onClick(this, DialogInterface.BUTTON_POSITIVE)
            // The replaced handler must dismiss the dialog itself; the default handler would have
            // done it.
            dismiss() }
    }

    // For OK, builds one ClockTime from each picker and passes the from/to pair to the listener.
    // If the listener is null, OK does nothing here. Cancel calls cancel().
    override fun onClick(dialog: DialogInterface, which: Int)
    {
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> {
                if (timeRangeSetListener != null) {
                    val fromTime = ClockTime(timePickers[0].currentHour,
                                             timePickers[0].currentMinute)
                    val toTime = ClockTime(timePickers[1].currentHour,
                                           timePickers[1].currentMinute)

                    timeRangeSetListener.onTimeSet(fromTime, toTime)
                }
            }

            DialogInterface.BUTTON_NEGATIVE -> {
                cancel()
            }
        }
    }

    // Changes the start picker while the dialog is open without notifying the listener.
    fun updateFromTime(fromTime: ClockTime)
    {
        timePickers[0].currentHour = fromTime.hour
        timePickers[0].currentMinute = fromTime.minute
    }

    fun updateToTime(toTime: ClockTime)
    {
        timePickers[1].currentHour = toTime.hour
        timePickers[1].currentMinute = toTime.minute
    }

    // The 24-hour flag is read only from the first picker; the constructor gives both pickers the
    // same flag.
    override fun onSaveInstanceState(): Bundle
    {
        val bundle = super.onSaveInstanceState()

        bundle.putInt("from_hour", timePickers[0].currentHour)
        bundle.putInt("from_minute", timePickers[0].currentMinute)
        bundle.putInt("to_hour", timePickers[1].currentHour)
        bundle.putInt("to_minute", timePickers[1].currentMinute)
        bundle.putBoolean("is24hour", timePickers[0].is24HourView())

        return bundle
    }

    // Applies the saved 24-hour flag and the saved times to both pickers, using the keys written
    // by onSaveInstanceState.
    override fun onRestoreInstanceState(savedInstanceState: Bundle)
    {
        super.onRestoreInstanceState(savedInstanceState)

        timePickers[0].setIs24HourView(savedInstanceState.getBoolean("is24hour"))
        timePickers[0].currentHour = savedInstanceState.getInt("from_hour")
        timePickers[0].currentMinute = savedInstanceState.getInt("from_minute")
        timePickers[1].setIs24HourView(savedInstanceState.getBoolean("is24hour"))
        timePickers[1].currentHour = savedInstanceState.getInt("to_hour")
        timePickers[1].currentMinute = savedInstanceState.getInt("to_minute")
    }

    private class TimePickerPagerAdapter(private val titles: Array<String>,
                                         private val timePickers: Array<TimePicker>): PagerAdapter()
    {
        /**
         * Returns the existing picker for the position rather than creating a new view, so the
         * selected times survive page changes.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any
        {
            val pickerView: TimePicker = timePickers[position]
            container.addView(pickerView)
            return pickerView
        }

        override fun getPageTitle(position: Int): CharSequence?
        {
            return titles[position]
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any)
        {
            // nothing to do here
        }

        override fun getCount(): Int
        {
            // Fixed at 2 to match the sizes of the titles and timePickers arrays.
            return 2
        }

        override fun isViewFromObject(view: View, any: Any): Boolean
        {
            // instantiateItem returns the view itself as the page key, so an identity check is
            // enough.
            return view === any
        }
    }
}

/** The tab labels of the two pickers, "from" first. */
private val titles = arrayOf("From", "To")
