/*
 * EEditionConfig holds no instance state. Every setting lives in a mutable var on the companion
 * and is shared across the app. The nested data classes describe the blocker, the tutorial and the
 * native reader settings. Each of them defaults field by field, so a partial JSON object still
 * gives complete values. Until a load runs, readers see false flags, empty addresses and white
 * backgrounds.
 */
package com.alravik.android.configuration.impl

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The e-edition settings. The app reads them from the companion, which holds the settings in
 * use; loading the configuration replaces them there (for example with Jackson's updateValue on
 * EEditionConfig.Companion and the "eNewspaperConfig" object).
 */
class EEditionConfig {

    /**
     * A part of a message's text that is marked, found by its text.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    data class Span(
        @field:JsonProperty("spanText")
        val spanText: String = ""
    )

    /**
     * A text, its colour ("#RRGGBB") and its marked parts; spans is null when none are marked.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    data class Message(
        @field:JsonProperty("text")
        val text: String = "",
        @field:JsonProperty("textColor")
        val textColor: String = "#000000",
        @field:JsonProperty("spans")
        val spans: List<Span>? = null
    )

    /**
     * Colours are given as strings. The gradient ends and the plain colour all default to white,
     * so an absent background draws white whichever one a caller uses.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    data class Background(
        @field:JsonProperty("gradientStart")
        val gradientStart: String = "#FFFFFF",
        @field:JsonProperty("gradientEnd")
        val gradientEnd: String = "#FFFFFF",
        @field:JsonProperty("color")
        val color: String = "#FFFFFF"
    )

    /**
     * What readers without e-edition access see instead of it.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    data class Blocker(
        @field:JsonProperty("background")
        val background: Background = Background(),
        @field:JsonProperty("primaryMessage")
        val primaryMessage: Message = Message(),
        @field:JsonProperty("secondaryMessage")
        val secondaryMessage: Message = Message(),
        @field:JsonProperty("offerButton")
        val offerButton: Message = Message(),
        @field:JsonProperty("footerMessage")
        val footerMessage: Message = Message(),
        /**
         * The title of the e-edition's tab and toolbar.
         */
        @field:JsonProperty("toolbarTitle")
        val toolbarTitle: String = ""
    )

    /**
     * One tutorial page holding only a message. An absent message becomes empty black text with
     * null spans.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    data class TutorialPage(
        @field:JsonProperty("message")
        val message: Message = Message()
    )

    /**
     * The pages shown to readers new to the e-edition.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    data class Tutorial(
        @field:JsonProperty("enabled")
        val enabled: Boolean = false,
        @field:JsonProperty("pages")
        val pages: List<TutorialPage> = emptyList(),
        @field:JsonProperty("background")
        val background: Background = Background()
    )

    /**
     * The publication's settings for the native reader.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    data class Quadevia(
        @field:JsonProperty("psetup")
        val psetup: String = "",
        @field:JsonProperty("machine")
        val machine: String = "",
        @field:JsonProperty("apiKey")
        val apiKey: String = "",
        @field:JsonProperty("isAddOn")
        val isAddOn: Boolean = false,
        @field:JsonProperty("lockedOrientation")
        val lockedOrientation: String = "",
        @field:JsonProperty("lockedOrientationDevice")
        val lockedOrientationDevice: String = ""
    )

    /**
     * The setters carry the JSON names, so Jackson writes straight into these shared vars.
     * ignoreUnknown lets the loaded object carry keys that have no var here. A key left out of the
     * loaded object leaves its var as it was rather than resetting it.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    companion object {
        /**
         * The e-edition has its own tab in the bottom bar.
         */
        @set:JsonProperty("paperEnabled")
        var paperEnabled: Boolean = false

        /**
         * The e-edition is shown in the app's own reader rather than in a web view.
         */
        @set:JsonProperty("isNative")
        var isNative: Boolean = false

        // A loaded blocker object becomes a new Blocker, in which any key it leaves out takes its
        // default.
        @set:JsonProperty("blocker")
        var blocker: Blocker = Blocker()

        // An absent tutorial stays disabled with no pages. A loaded one that has pages but no
        // enabled key is still disabled.
        @set:JsonProperty("tutorial")
        var tutorial: Tutorial = Tutorial()

        /** The web edition's address. */
        @set:JsonProperty("url")
        var url: String = ""

        /** The native edition's sign-in address, whose redirect carries the reader's token. */
        @set:JsonProperty("nativeUrl")
        var nativeUrl: String = ""

        // Empty strings and false until a quadevia object is loaded.
        @set:JsonProperty("quadevia")
        var quadevia: Quadevia = Quadevia()
    }
}
