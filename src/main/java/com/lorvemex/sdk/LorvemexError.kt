/*
 * Defines the SDK's closed set of failures as subclasses of one sealed Throwable, each pairing a
 * numeric code with a readable description built when the error is constructed. Singleton objects
 * cover fixed conditions such as initialization state. Classes take the failing URL, class, value
 * or underlying message and splice it into a template with String.format. The description becomes
 * the Throwable message and no cause is ever attached. Many classes also keep their inputs as
 * public vals, so handlers can read the details without parsing the text, and can branch on the
 * subclass or on code.
 */
package com.lorvemex.sdk

import java.net.URL
import java.net.URLConnection
import kotlin.reflect.KClass

/**
 * Extends Throwable directly, not Exception, so a catch of Exception does not catch these; catch
 * LorvemexError or Throwable instead. All subclasses are nested here, so a when over a
 * LorvemexError can be exhaustive without an else. Codes run from 0 to 86 with gaps, and four
 * classes share 0, so code is neither unique nor usable as an array index.
 */
sealed class LorvemexError(
    val code: Int,
    val description: String?
): Throwable(description, null) {

    /**
     * As an object there is one shared instance, and Throwable records its stack trace once, when
     * the object is first initialized, not at each throw site.
     */
    object LorvemexNotInitialized: LorvemexError(
        code = 3,
        description = "Lorvemex SDK: SDK is not initialized"
    )

    /**
     * Declaration order does not follow code order (9 sits between 3 and 1), so compare codes
     * explicitly rather than relying on position.
     */
    object RuntimeIntegrationFailed: LorvemexError(
        code = 9,
        description = "Runtime: integration failed error"
    )

    /**
     * Code 1 reports a finished initialization and code 2, next, one still in progress; the two
     * descriptions differ only in those words.
     */
    object LorvemexAlreadyInitialized: LorvemexError(
        code = 1,
        description = "Lorvemex SDK: SDK is already initialized"
    )

    object LorvemexIsAlreadyBeingInitialized: LorvemexError(
        code = 2,
        description = "Lorvemex SDK: SDK is already being initialized"
    )

    object RuntimeAlreadyInitialized: LorvemexError(
        code = 5,
        description = "Runtime: runtime already initialized"
    )

    class HookError5: LorvemexError(0, null) {
        // Constructing this error always fails.
        init {
            throw NullPointerException()
        }
    }

    /**
     * The backslash in %1\$s stops Kotlin from reading $s as a string template, so String.format
     * sees a positional specifier; for example "boom" gives "Lorvemex SDK: initialization wait
     * interrupted with error <boom>".
     */
    class InitializationInterrupted(
        val exceptionDescription: String
    ): LorvemexError(
        code = 4,
        description = "Lorvemex SDK: initialization wait interrupted with error <%1\$s>".format(exceptionDescription)
    )

    /**
     * The build spec text is kept as a property and also embedded in the message; codes 6, 7 and 8
     * all describe a build spec that could not be matched to exactly one usable option.
     */
    class HardwareNotSupported(
        val buildSpecDescription: String
    ): LorvemexError(
        code = 6,
        description = "Runtime: hardware not supported <%1\$s>".format(buildSpecDescription)
    )

    /**
     * Two strings fill the template in order, for example "A" and "[x, y]" give "...for build spec
     * <A>; integration specs <[x, y]>".
     */
    class HardwareSupportToManyMatches(
        val buildSpecDescription: String,
        val availableIntegrationSpecsDescription: String
    ): LorvemexError(
        code = 7,
        description = "Runtime: more than 1 integration option available for build spec <%1\$s>; integration specs <%2\$s>".format(
            buildSpecDescription, availableIntegrationSpecsDescription
        )
    )

    class HardwareBlacklisted(
        val buildSpecDescription: String
    ): LorvemexError(
        code = 8,
        description = "Runtime: hardware blacklisted <%1\$s>".format(buildSpecDescription)
    )

    /**
     * Only the underlying error's text is kept, not the Throwable, so the original stack trace is
     * lost here.
     */
    class IntegrationLoadFailed(
        val errorDescription: String
    ): LorvemexError(
        code = 10,
        description = "Runtime: integration load failed with error <%1\$s>".format(errorDescription)
    )

    /**
     * The whole searched string is copied into the message, so a large input yields an equally
     * large message.
     */
    class ConfigInWebViewClosingBracketNotFound(
        val string: String
    ): LorvemexError(
        code = 11,
        description = "InWebView Config: last closing bracket not found in <%1\$s>".format(string)
    )

    /**
     * Code 12 pairs with code 11: 11 reports a missing closing bracket, 12 any other failure while
     * generating the config text.
     */
    class ConfigInWebViewGeneratingFailed(
        val string: String
    ): LorvemexError(
        code = 12,
        description = "InWebView Config: error generating <%1\$s>".format(string)
    )

    /**
     * taskName and methodName are plain constructor parameters, not properties, so only the
     * message keeps them; in this file each HookErrorN for N in 0, 1, 4, 6, 7, 8 carries code 13 +
     * N, for example HookError7 gets 20.
     */
    class HookError0(taskName: String, methodName: String): LorvemexError(
        code = 13,
        description = "Hook <%1\$s>: error 0 parameter <%2\$s>".format(taskName, methodName)
    )

    class HookError1(taskName: String, methodName: String): LorvemexError(
        code = 14,
        description = "Hook <%1\$s>: error 1 parameter <%2\$s>".format(taskName, methodName)
    )

    /**
     * Takes only a task name, so its message has a single slot, for example "t" gives "Hook <t>:
     * error 4".
     */
    class HookError4(taskName: String): LorvemexError(
        code = 17,
        description = "Hook <%1\$s>: error 4".format(taskName)
    )

    class HookError6(taskName: String): LorvemexError(
        code = 19,
        description = "Hook <%1\$s>: error 6".format(taskName)
    )

    class HookError7(taskName: String): LorvemexError(
        code = 20,
        description = "Hook <%1\$s>: error 7".format(taskName)
    )

    class HookError8(taskName: String): LorvemexError(
        code = 21,
        description = "Hook <%1\$s>: error 8".format(taskName)
    )

    class ParserDecodingError(
        val errorDescription: String
    ): LorvemexError(
        code = 22,
        description = "Decoding: error <%1\$s>".format(errorDescription)
    )

    class ParserEncodingError(
        val errorDescription: String
    ): LorvemexError(
        code = 23,
        description = "Encoding: error <%1\$s>".format(errorDescription)
    )

    /**
     * requiredType is formatted through its toString, and is also kept as a property so a handler
     * can compare types without reading the message.
     */
    class ParserDecodeSingleValueInvalidInputType(
        val decodeErrorDescription: String,
        val requiredType: KClass<*>
    ): LorvemexError(
        code = 24,
        description = "Decoding: error with single value <%1\$s>; required type <%2\$s>".format(decodeErrorDescription, requiredType.toString())
    )

    class ParserDecodingBase64StringToDataFailed(
        val base64EncodedString: String,
        val errorDescription: String
    ): LorvemexError(
        code = 25,
        description = "Decoding: converting base64 string <%1\$s> to data failed with error <%2\$s>".format(base64EncodedString, errorDescription)
    )

    /**
     * The parameter named base64EncodedString fills the "data" slot of the template.
     */
    class ParserDecodingDataToUTF8Failed(
        val base64EncodedString: String,
        val errorDescription: String
    ): LorvemexError(
        code = 26,
        description = "Decoding: converting data <%1\$s> to utf8 string failed with error <%2\$s>".format(base64EncodedString, errorDescription)
    )

    /**
     * Carries both the pattern text and the regex error text, so the message shows which pattern
     * failed to compile.
     */
    class ParserRegexCreationFailed(
        val pattern: String,
        val regexErrorDescription: String
    ): LorvemexError(
        code = 27,
        description = "Decoding: creating regex from pattern <%1\$s> failed with error <%2\$s>".format(pattern, regexErrorDescription)
    )

    /**
     * The constructor passes code 0 and a null description, so message is null; obj and
     * serializationErrorDescription start null and only this class can assign them.
     */
    class ParserSerializationToJSONError protected constructor(): LorvemexError(0, null) {
        var obj: Any? = null
            private set
        var serializationErrorDescription: String? = null
            private set
    }

    class ParserPercentEscapingPathFailed(
        val string: String,
        val errorDescription: String
    ): LorvemexError(
        code = 29,
        description = "Percent Escaping Path: failed for string <%1\$s> with error <%2\$s>".format(string, errorDescription)
    )

    class ParserEncodeSingleValueInvalidInputType(
        val encodeErrorDescription: String,
        val requiredType: KClass<*>
    ): LorvemexError(
        code = 30,
        description = "Encoding: error with single value <%1\$s>; required type <%2\$s>".format(encodeErrorDescription, requiredType.toString())
    )

    class ParserEncodingBase64DataToStringFailed(
        val errorDescription: String
    ): LorvemexError(
        code = 31,
        description = "Encoding: converting base64 data to string failed with error <%1\$s>".format(errorDescription)
    )

    class ParserEncodingBase64DataToDataFailed(
        val errorDescription: String
    ): LorvemexError(
        code = 32,
        description = "Encoding: converting base64 data to data failed with error <%1\$s>".format(errorDescription)
    )

    class ParserEncodingUTF8ToDataFailed(
        val string: String,
        val errorDescription: String
    ): LorvemexError(
        code = 33,
        description = "Encoding: converting utf8 string <%1\$s> to data failed with error <%2\$s>".format(string, errorDescription)
    )

    /**
     * Same shape as the serialization error: code 0, null message, and fields that only the class
     * itself can set.
     */
    class ParserConvertJsonElementToTypedValue protected constructor(): LorvemexError(0, null) {
        var value: Any? = null
            private set
        var underlyingErrorDescription: String? = null
            private set
    }

    /**
     * Adds valueType next to value, so the source type is recorded separately from the value
     * itself.
     */
    class ParserConvertTypedValueToJsonElement protected constructor(): LorvemexError(0, null) {
        var value: Any? = null
            private set
        var valueType: KClass<*>? = null
            private set
        var underlyingErrorDescription: String? = null
            private set
    }

    /**
     * Holds the same three fields as the typed-value variant, with code 0 and a null message.
     */
    class ParserConvertGenericValueToJsonElement protected constructor(): LorvemexError(0, null) {
        var value: Any? = null
            private set
        var valueType: KClass<*>? = null
            private set
        var underlyingErrorDescription: String? = null
            private set
    }

    /**
     * Codes 37 to 39 each wrap only a decoder's error text for one kind of field.
     */
    class TimeIntervalDecodingFailed(
        val errorDescription: String
    ): LorvemexError(
        code = 37,
        description = "Time Interval: decoding failed with error <%1\$s>".format(errorDescription)
    )

    class URLDecodingFailed(
        val errorDescription: String
    ): LorvemexError(
        code = 38,
        description = "URL: decoding failed with error <%1\$s>".format(errorDescription)
    )

    class PropertyIdDecodingFailed(
        val errorDescription: String
    ): LorvemexError(
        code = 39,
        description = "Property ID: propertyId decoding failed with error <%1\$s>".format(errorDescription)
    )

    /**
     * Code 40 is for a string that could not be turned into an ID, 41 for a string whose format
     * was rejected, and 42 for a check that itself raised an error.
     */
    class PropertyIdCreationFromStringFailed(
        val propertyIdValue: String,
        val errorDescription: String
    ): LorvemexError(
        code = 40,
        description = "Property ID: propertyId creation from string <%1\$s> failed with error <%2\$s>".format(propertyIdValue, errorDescription)
    )

    /**
     * Carries only the rejected value, since there is no underlying error to report.
     */
    class PropertyIdInvalidFormat(
        val propertyIdValue: String
    ): LorvemexError(
        code = 41,
        description = "Property ID: invalid format <%1\$s>".format(propertyIdValue)
    )

    class PropertyIdCheckFailed(
        val propertyIdValue: String,
        val regexErrorDescription: String
    ): LorvemexError(
        code = 42,
        description = "Property ID: propertyId check for string <%1\$s> failed with error <%2\$s>".format(propertyIdValue, regexErrorDescription)
    )

    /**
     * The full payload is embedded in the message, so its length grows with the submitted content.
     */
    class WerrorSubmissionFailed(
        val payload: String,
        val errorDescription: String
    ): LorvemexError(
        code = 43,
        description = "Werror: submission of werror with payload <%1\$s> failed with error <%2\$s>".format(payload, errorDescription)
    )

    /**
     * Same layout as code 43, for one-off scan results instead of werrors.
     */
    class OneOffScanResultSubmissionFailed(
        val payload: String,
        val errorDescription: String
    ): LorvemexError(
        code = 44,
        description = "OneOff Scan Result: submission of one off scan result with payload <%1\$s> failed with error <%2\$s>".format(payload, errorDescription)
    )

    /**
     * The URL object is kept and rendered with toString in the message.
     */
    class ConfigCDNRetrievalError(
        val url: URL,
        val exceptionDescription: String
    ): LorvemexError(
        code = 45,
        description = "Config CDN Retrieval: retrieval from <%1\$s> failed with error <%2\$s>".format(url.toString(), exceptionDescription)
    )

    /**
     * Alternatives 1 and 2 differ only in code (46 and 47) and in the trailing word of the
     * message.
     */
    class ConfigCDNResolutionMissingAdditionalConfig1(
        val additionalConfigName: String
    ): LorvemexError(
        code = 46,
        description = "Config CDN Resolution: missing additional config name <%1\$s>, alternative 1".format(additionalConfigName)
    )

    class ConfigCDNResolutionMissingAdditionalConfig2(
        val additionalConfigName: String
    ): LorvemexError(
        code = 47,
        description = "Config CDN Resolution: missing additional config name <%1\$s>, alternative 2".format(additionalConfigName)
    )

    /**
     * Same template as code 45 but for integration scripts, so the code, not the URL, tells them
     * apart.
     */
    class IntegrationScriptError(
        val url: URL,
        val exceptionDescription: String
    ): LorvemexError(
        code = 48,
        description = "Integration Script: retrieval from <%1\$s> failed with error <%2\$s>".format(url.toString(), exceptionDescription)
    )

    class DownloadFailed(
        val url: URL,
        val exceptionDescription: String
    ): LorvemexError(
        code = 49,
        description = "Download: retrieval from <%1\$s> failed with error <%2\$s>".format(url.toString(), exceptionDescription)
    )

    /**
     * Codes 49 to 54 split download failures into an exception, no data, a non-OK status, a null
     * connection and a null input stream.
     */
    class DownloadNoData(
        val url: URL
    ): LorvemexError(
        code = 50,
        description = "Download: <%1\$s> returned no data".format(url.toString())
    )

    /**
     * headerFields is kept as a property but left out of the message. The status is formatted with
     * %d in the default locale, for example 503 with message "Busy" gives "...responded with
     * failure code <503> and message <Busy>".
     */
    class DownloadHTTPResponseNotOK(
        val url: URL,
        val responseCode: Int,
        val responseMessage: String,
        val headerFields: Map<String, List<String>>
    ): LorvemexError(
        code = 51,
        description = "Download: <%1\$s> responded with failure code <%2\$d> and message <%3\$s>".format(url.toString(), responseCode, responseMessage)
    )

    /**
     * The message reads as null content, although the class name refers to the connection.
     */
    class DownloadConnectionIsNull(
        val url: URL
    ): LorvemexError(
        code = 53,
        description = "Download: retrieved from <%1\$s> content <null>".format(url.toString())
    )

    class DownloadInputStreamIsNull(
        val url: URL
    ): LorvemexError(
        code = 54,
        description = "Download: <%1\$s> input stream missing".format(url.toString())
    )

    /**
     * Codes 55 and 58 to 61 mirror the download errors for the upload path.
     */
    class UploadFailed(
        val url: URL,
        val exceptionDescription: String
    ): LorvemexError(
        code = 55,
        description = "Upload: <%1\$s> failed with error: <%2\$s>".format(url.toString(), exceptionDescription)
    )

    class UploadConnectionIsNull(
        val url: URL
    ): LorvemexError(
        code = 58,
        description = "Upload: <%1\$s> could not connect".format(url.toString())
    )

    class UploadOutputStreamIsNull(
        val url: URL
    ): LorvemexError(
        code = 59,
        description = "Upload: <%1\$s> output stream missing".format(url.toString())
    )

    class UploadInputStreamIsNull(
        val url: URL
    ): LorvemexError(
        code = 60,
        description = "Upload: <%1\$s> input stream missing".format(url.toString())
    )

    /**
     * Formats type.canonicalName without a fallback, so a class with no canonical name renders as
     * "null"; the native-ad errors below use an empty string instead.
     */
    class UploadConnectionUnexpectedType(
        val url: URL,
        val type: Class<out URLConnection>
    ): LorvemexError(
        code = 61,
        description = "Upload: <%1\$s> connection has unexpected class <%2\$s>".format(url.toString(), type.canonicalName)
    )

    /**
     * Keeps the original URL and the modified URI string, so both sides of a failed rewrite are
     * visible.
     */
    class CacheBreakerCompositionError(
        val url: URL,
        val modifiedURIString: String
    ): LorvemexError(
        code = 62,
        description = "Cache Breaker: composition error for <%1\$s> from <%2\$s>".format(url.toString(), modifiedURIString)
    )

    /**
     * Only the input URL is recorded, since a failed decomposition has no output to report.
     */
    class CacheBreakerDecompositionError(
        val url: URL
    ): LorvemexError(
        code = 63,
        description = "Cache Breaker: decomposition error for <%1\$s>".format(url.toString())
    )

    class IntegrationScriptVersionDecodingFailed(
        val errorDescription: String
    ): LorvemexError(
        code = 64,
        description = "Integration Script Version: decoding failed with error <%1\$s>".format(errorDescription)
    )

    /**
     * The string argument fills the slot labelled "failed with error".
     */
    class EnvironmentMatchingURLRegexDecodingFailed(
        val string: String
    ): LorvemexError(
        code = 65,
        description = "Environment Matching URL Regex: decoding failed with error <%1\$s>".format(string)
    )

    /**
     * Codes 66 to 76 report native-ad submission failures by short tags; detail is not stored and
     * survives only in the message.
     */
    class SubmitNativeAdGC(
        detail: String
    ): LorvemexError(
        code = 66,
        description = "Native Ad: GC error <%1\$s>".format(detail)
    )

    /**
     * Only clazz is kept as a property; otherClass appears solely in the message, and either name
     * becomes "" when canonicalName is null, as for anonymous classes.
     */
    class SubmitNativeAdUC(
        val clazz: Class<*>,
        otherClass: Class<*>
    ): LorvemexError(
        code = 67,
        description = "Native Ad: UC error <%1\$s> <%2\$s>".format(clazz.canonicalName ?: "", otherClass.canonicalName ?: "")
    )

    /**
     * Slot order is class, label, value, value class; code 73 below uses class, value, value
     * class, label, so the same inputs land in different positions.
     */
    class SubmitNativeAdOT(
        clazz: Class<*>,
        val value: Any,
        label: String
    ): LorvemexError(
        code = 68,
        description = "Native Ad: OT error <%1\$s> <%2\$s> <%3\$s> <%4\$s>".format(clazz.canonicalName ?: "",
            label,
            value.toString(),
            value.javaClass.canonicalName ?: ""
        )
    )

    class SubmitNativeAdLM(
        detail: String
    ): LorvemexError(
        code = 69,
        description = "Native Ad: LM error <%1\$s>".format(detail)
    )

    class SubmitNativeAdMM(
        clazz: Class<*>,
        label: String
    ): LorvemexError(
        code = 70,
        description = "Native Ad: MM error <%1\$s> <%2\$s>".format(clazz.canonicalName ?: "", label)
    )

    class SubmitNativeAdMS(
        clazz: Class<*>,
        label: String
    ): LorvemexError(
        code = 71,
        description = "Native Ad: MS error <%1\$s> <%2\$s>".format(clazz.canonicalName ?: "", label)
    )

    /**
     * Three strings fill the slots in order; a null canonical name leaves the first slot empty,
     * for example "<> <a> <b>".
     */
    class SubmitNativeAdMC(
        clazz: Class<*>,
        label: String,
        detail: String
    ): LorvemexError(
        code = 72,
        description = "Native Ad: MC error <%1\$s> <%2\$s> <%3\$s>".format(clazz.canonicalName ?: "", label, detail)
    )

    /**
     * value is kept as a property and also rendered with toString and its runtime class name.
     */
    class SubmitNativeAdILM(
        clazz: Class<*>,
        val value: Any,
        label: String
    ): LorvemexError(
        code = 73,
        description = "Native Ad: ILM error <%1\$s> <%2\$s> <%3\$s> <%4\$s>".format(clazz.canonicalName ?: "",
            value.toString(),
            value.javaClass.canonicalName ?: "",
            label
        )
    )

    /**
     * The fourth slot is always the fixed literal, so only the class and value vary in this
     * message.
     */
    class SubmitNativeAdIMS(
        clazz: Class<*>,
        val value: Any
    ): LorvemexError(
        code = 74,
        description = "Native Ad: IMS error <%1\$s> <%2\$s> <%3\$s> <%4\$s>".format(clazz.canonicalName ?: "",
            value.toString(),
            value.javaClass.canonicalName ?: "",
            "GURIM"
        )
    )

    /**
     * Adds a detail after the fixed literal, filling five slots.
     */
    class SubmitNativeAdIMC(
        clazz: Class<*>,
        val value: Any,
        detail: String
    ): LorvemexError(
        code = 75,
        description = "Native Ad: IMC error <%1\$s> <%2\$s> <%3\$s> <%4\$s> <%5\$s>".format(clazz.canonicalName ?: "",
            value.toString(),
            value.javaClass.canonicalName ?: "",
            "GURIM",
            detail
        )
    )

    /**
     * Its message starts "Native Ad: OT error" like code 68, so only the code and the six slots
     * (two values, each with its runtime class name) tell them apart.
     */
    class SubmitNativeAdIOT(
        clazz: Class<*>,
        val value: Any,
        val otherValue: Any
    ): LorvemexError(
        code = 76,
        description = "Native Ad: OT error <%1\$s> <%2\$s> <%3\$s> <%4\$s> <%5\$s> <%6\$s>".format(clazz.canonicalName ?: "",
            value.toString(),
            value.javaClass.canonicalName ?: "",
            "GURIM",
            otherValue.toString(),
            otherValue.javaClass.canonicalName ?: ""
        )
    )

    /**
     * Wraps only the underlying error text for native-ad data, not the value or class.
     */
    class SubmitNativeAdData(
        val errorDescription: String
    ): LorvemexError(
        code = 84,
        description = "Native Ad Data: error <%1\$s>".format(errorDescription)
    )

    /**
     * Wraps any Throwable. A cause with a null message gives "Lorvemex: unexpected error <>". The
     * wrapped error is kept in the error field, but it is not passed to Throwable as a cause.
     */
    class UnexpectedError(
        val error: Throwable
    ): LorvemexError(
        code = 86,
        description = "Lorvemex: unexpected error <%1\$s>".format(error.message ?: "")
    )

}
