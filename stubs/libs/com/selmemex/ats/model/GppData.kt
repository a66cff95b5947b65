// Stand-in for the SelmeMex ATS SDK, which no registry here serves: the
// opt-outs of one GPP section, as the consent tool stores them under the IAB GPP keys
// (0: not applicable, 1: opted out, 2: did not opt out).
package com.selmemex.ats.model

/** The reader consents unless any opt-out of the section is 1 (opted out). */
private fun noOptOut(vararg optOuts: Int?) = optOuts.none { it == 1 }

data class UsNationalData(val saleOptOut: Int?, val sharingOptOut: Int?, val targetedAdvertisingOptOut: Int?) {
    enum class IabKeys(val keyName: String) {
        SALE_OPT_OUT("IABGPP_7_SaleOptOut"),
        SHARING_OPT_OUT("IABGPP_7_SharingOptOut"),
        TARGETED_ADVERTISING_OPT_OUT("IABGPP_7_TargetedAdvertisingOptOut"),
    }

    fun hasConsent() = noOptOut(saleOptOut, sharingOptOut, targetedAdvertisingOptOut)
}

data class UsCaData(val saleOptOut: Int?, val sharingOptOut: Int?) {
    enum class IabKeys(val keyName: String) {
        SALE_OPT_OUT("IABGPP_8_SaleOptOut"),
        SHARING_OPT_OUT("IABGPP_8_SharingOptOut"),
    }

    fun hasConsent() = noOptOut(saleOptOut, sharingOptOut)
}

data class UsVaData(val saleOptOut: Int?, val targetedAdvertisingOptOut: Int?) {
    enum class IabKeys(val keyName: String) {
        SALE_OPT_OUT("IABGPP_9_SaleOptOut"),
        TARGETED_ADVERTISING_OPT_OUT("IABGPP_9_TargetedAdvertisingOptOut"),
    }

    fun hasConsent() = noOptOut(saleOptOut, targetedAdvertisingOptOut)
}

data class UsCoData(val saleOptOut: Int?, val targetedAdvertisingOptOut: Int?) {
    enum class IabKeys(val keyName: String) {
        SALE_OPT_OUT("IABGPP_10_SaleOptOut"),
        TARGETED_ADVERTISING_OPT_OUT("IABGPP_10_TargetedAdvertisingOptOut"),
    }

    fun hasConsent() = noOptOut(saleOptOut, targetedAdvertisingOptOut)
}

data class UsUtData(val saleOptOut: Int?, val targetedAdvertisingOptOut: Int?) {
    enum class IabKeys(val keyName: String) {
        SALE_OPT_OUT("IABGPP_11_SaleOptOut"),
        TARGETED_ADVERTISING_OPT_OUT("IABGPP_11_TargetedAdvertisingOptOut"),
    }

    fun hasConsent() = noOptOut(saleOptOut, targetedAdvertisingOptOut)
}

data class UsCtData(val saleOptOut: Int?, val targetedAdvertisingOptOut: Int?) {
    enum class IabKeys(val keyName: String) {
        SALE_OPT_OUT("IABGPP_12_SaleOptOut"),
        TARGETED_ADVERTISING_OPT_OUT("IABGPP_12_TargetedAdvertisingOptOut"),
    }

    fun hasConsent() = noOptOut(saleOptOut, targetedAdvertisingOptOut)
}
