package com.alravik.android.news.features.settings.test_options

// Passes the selected option to onConfirm
internal class ConfirmSelectedOption(private val onConfirm: (String) -> Unit, private val selectedOption: String) : () -> Unit {
    /**
     * Sends the selection captured when this object was built.
     */
    override fun invoke() {
        onConfirm(selectedOption)
    }
}
