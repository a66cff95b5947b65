/*
 * A settings bar for a quiet-time schedule: a switch turns it on or off and, while it is on, a
 * tappable time range opens a picker. The stored state is read at construction to set the switch
 * and labels, and each change is written back at once. While attached, the bar follows two signals
 * that set its visibility. One is Boolean updates from AlertsHelper for its alert category; the
 * other is the view model's notification permission status. All time conversions share one
 * file-level Calendar and formatter.
 */
package com.alravik.android.news.features.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner

import com.alravik.android.news.R
import com.alravik.android.news.features.base.utils.AlertsHelper
import com.alravik.android.news.features.notifications.AlertTagsRepository
import com.alravik.android.news.features.notifications.NotificationModalViewModel
import com.alravik.android.news.utils.getQuietTimeFrom
import com.alravik.android.news.utils.getQuietTimeTo
import com.alravik.android.news.utils.isQuietTimeEnabled
import com.alravik.android.news.utils.setQuietTime
import com.alravik.android.news.utils.setQuietTimeEnabled
import com.alravik.android.utils.PermissionStatus

import dagger.hilt.android.AndroidEntryPoint

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.Observable
import java.util.Observer

import javax.inject.Inject

import kotlinx.coroutines.CoroutineDispatcher

@AndroidEntryPoint
class QuietTimeBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttrs: Int = 0,
) : Hilt_QuietTimeBar(context, attrs, defStyleAttrs), OnTimeRangeSetListener, Observer {
    /**
     * Created on first use from the view tree's ViewModelStoreOwner; checkNotNull throws if none
     * is found, so the first access has to happen once the view sits in such a tree.
     */
    private val viewModel: NotificationModalViewModel by lazy {
        ViewModelProvider(
            checkNotNull(findViewTreeViewModelStoreOwner()),
            NotificationModalViewModel.provideFactory(alertTagsRepository, defaultDispatcher)
        )[NotificationModalViewModel::class.java]
    }

    /**
     * Only ShowRationale and Denied hide the bar; other statuses leave its visibility as it is, so
     * this never shows it again.
     */
    private val modalVisibilityObserver =
        androidx.lifecycle.Observer<PermissionStatus> { status ->
            if (status is PermissionStatus.ShowRationale || status is PermissionStatus.Denied) {
                this.visibility = GONE
            }
        }

    @Inject
    lateinit var defaultDispatcher: CoroutineDispatcher

    @Inject
    lateinit var alertTagsRepository: AlertTagsRepository

    private lateinit var fromTimeView: TextView
    private lateinit var toTimeView: TextView
    private lateinit var quietTimeSchedule: SwitchCompat
    private lateinit var quietTimeScheduleTitle: TextView
    private lateinit var divider: View
    private lateinit var timeRange: View
    /**
     * Stays null when no attributes are given, and is passed as is to AlertsHelper on attach.
     */
    private var alertCategory: String? = null

    /**
     * getAttributes must run first so alertCategory is set; init assigns every lateinit view
     * before updateUIState reads them.
     */
    init {
        getAttributes(attrs)
        init()
    }

    private fun getAttributes(attrs: AttributeSet?) {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.QuietTimeBar)
            // First attribute of the QuietTimeBar styleable holds the alert category
            alertCategory = typedArray.getString(0)
            typedArray.recycle()
        }
    }

    private fun init() {
        inflate(context, R.layout.quiet_time_bar, this)
        quietTimeScheduleTitle = findViewById(R.id.quiet_time_schedule_title)
        quietTimeSchedule = findViewById(R.id.preference_switch)
        divider = findViewById(R.id.quiet_time_settings_divider)
        timeRange = findViewById(R.id.quiet_time_range)
        timeRange.setOnClickListener {
            manageTimeRange()
        }
        fromTimeView = findViewById(R.id.quiet_time_from)
        toTimeView = findViewById(R.id.quiet_time_to)

        val isChecked = isQuietTimeEnabled(context)
        quietTimeSchedule.isChecked = isChecked
        // A click has already toggled the switch when this listener runs, so toggleQuietTime reads
        // and stores the new state.
        quietTimeSchedule.setOnClickListener { qtSwitch -> toggleQuietTime(qtSwitch as SwitchCompat) }

        updateUIState(isChecked)
        fromTimeView.text = formatTime(getQuietTimeFrom(context))
        toTimeView.text = formatTime(getQuietTimeTo(context))

    }

    private fun toggleQuietTime(qtSwitch: SwitchCompat) {
        val isChecked = qtSwitch.isChecked
        setQuietTimeEnabled(context, isChecked)
        updateUIState(isChecked)
    }

    /**
     * Off hides both the divider and the time range, so the picker can only be opened while quiet
     * time is on.
     */
    private fun updateUIState(isChecked: Boolean) {
        quietTimeScheduleTitle.setText(if (isChecked) R.string.quiet_time_schedule_title_on else R.string.quiet_time_schedule_title_off)
        divider.visibility = if (isChecked) View.VISIBLE else View.GONE
        timeRange.visibility = if (isChecked) View.VISIBLE else View.GONE
    }

    private fun manageTimeRange() {
        val fromTime = toClockTime(getQuietTimeFrom(context))
        val toTime = toClockTime(getQuietTimeTo(context))
        // Passing this makes onTimeSet the callback for the chosen range.
        val dialog = TimeRangePickerDialog(context, this, fromTime, toTime, false)
        dialog.show()
    }

    override fun onTimeSet(fromTime: ClockTime, toTime: ClockTime) {
        val fromTimeMillis = toMillis(fromTime)
        val toTimeMillis = toMillis(toTime)
        setQuietTime(context, fromTimeMillis, toTimeMillis)
        fromTimeView.text = formatTime(fromTimeMillis)
        toTimeView.text = formatTime(toTimeMillis)
    }

    private fun toClockTime(millis: Long): ClockTime {
        calendar.timeInMillis = millis
        return ClockTime(calendar)
    }

    private fun toMillis(time: ClockTime): Long {
        // Only hour and minute are replaced, so the date, seconds and milliseconds come from
        // whatever the shared calendar last held, such as the value set by the preceding
        // toClockTime or formatTime call.
        calendar[Calendar.HOUR_OF_DAY] = time.hour
        calendar[Calendar.MINUTE] = time.minute
        return calendar.timeInMillis
    }

    private fun formatTime(alertTime: Long): String {
        calendar.timeInMillis = alertTime
        return FORMATTER.format(calendar.time)
    }

    /**
     * Observer callback registered through AlertsHelper; only a Boolean argument changes
     * visibility, and any other value is ignored.
     */
    override fun update(o: Observable?, arg: Any?) {
        if (arg is Boolean) {
            setVisibility(arg)
        }
    }

    private fun setVisibility(visible: Boolean) {
        if (visible) {
            visibility = VISIBLE
        } else {
            visibility = GONE
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        AlertsHelper.addAlertsEnabledObserver(context, this, alertCategory)
        // Added on each attach; a newly added observer still gets onCreate if the owner is already
        // created, and observeForever is not tied to that lifecycle, so onDetachedFromWindow
        // removes it.
        findViewTreeLifecycleOwner()?.lifecycle?.addObserver(object :
            DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                super.onCreate(owner)
                viewModel.notificationPermissionStatus.observeForever(modalVisibilityObserver)
            }
        })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        AlertsHelper.removeAlertsEnabledObserver(this)
        viewModel.notificationPermissionStatus.removeObserver(modalVisibilityObserver)
    }
}

/**
 * Shared by every QuietTimeBar; each conversion overwrites its fields.
 */
private val calendar = Calendar.getInstance()
/**
 * 12-hour clock with an AM/PM marker in the default locale read when the file is first loaded; for
 * example, 22:05 formats as 10:05 PM in an English locale.
 */
private val FORMATTER = SimpleDateFormat("hh:mm a", Locale.getDefault())
