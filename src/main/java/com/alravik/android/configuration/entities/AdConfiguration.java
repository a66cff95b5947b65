/*
 * Holds the ad settings that Jackson reads from the configuration. Fields are filled by key
 * through their annotations and read back through plain getters, with no logic in between. Unknown
 * keys are ignored at every level, so added server fields don't break parsing. A missing key
 * leaves the field's default: zero for counts, false for flags, an empty string, an empty bucket
 * list or an empty position map. The two Amazon fields of a position are the exception and stay
 * null.
 */
package com.alravik.android.configuration.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ad settings of the app configuration, read from its "adConfiguration" object. Ad lookups
 * go through the device buckets: one per device type, each with the sizes of its ad positions.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AdConfiguration {

    /**
     * How long an ad request waits for the Amazon bid before going out without it.
     */
    @JsonProperty("amazonTimeoutInMillis")
    private int amazonTimeoutInMillis;

    /**
     * Character counts at which article ads are placed. 0 means "not configured", so callers keep
     * their own defaults.
     */
    @JsonProperty("articleBottomAdCharacterCount")
    private int articleBottomAdCharacterCount;

    /**
     * The tablet counterpart of the count above; it is also 0 when the key is missing.
     */
    @JsonProperty("tabletArticleBottomAdCharacterCount")
    private int tabletArticleBottomAdCharacterCount;

    @JsonProperty("articleBrandedContentCharacterCount")
    private int articleBrandedContentCharacterCount;

    /**
     * Both flags are false when their keys are missing.
     */
    @JsonProperty("isMediaVoiceEnabled")
    private boolean isMediaVoiceEnabled;

    @JsonProperty("isAdFreedomEnabled")
    private boolean isAdFreedomEnabled;

    /**
     * Empty when the key is absent, but an explicit JSON null still sets it to null.
     */
    @JsonProperty("a9slotUuidVideo")
    private String a9slotUuidVideo = "";

    /**
     * Empty rather than null when the key is absent, so iterating needs no null check.
     */
    @JsonProperty("deviceBuckets")
    private List<DeviceBucket> deviceBuckets = new ArrayList<>();

    /**
     * 0 when the key is absent, which is the int default.
     */
    public int getAmazonTimeoutInMillis() {
        return amazonTimeoutInMillis;
    }

    public int getArticleBottomAdCharacterCount() {
        return articleBottomAdCharacterCount;
    }

    public int getTabletArticleBottomAdCharacterCount() {
        return tabletArticleBottomAdCharacterCount;
    }

    public int getArticleBrandedContentCharacterCount() {
        return articleBrandedContentCharacterCount;
    }

    public boolean getIsMediaVoiceEnabled() {
        return isMediaVoiceEnabled;
    }

    public boolean isAdFreedomEnabled() {
        return isAdFreedomEnabled;
    }

    public String getA9slotUuidVideo() {
        return a9slotUuidVideo;
    }

    /**
     * The buckets in configuration order; a device type is expected at most once.
     */
    public List<DeviceBucket> getDeviceBuckets() {
        // Returns the field itself, not a copy, so a caller's changes show in this configuration.
        return deviceBuckets;
    }

    /**
     * The ads of one device type ("phone", "tablet"): the DFP ad-unit root they are requested
     * under and the sizes of each ad position, keyed by ad id.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DeviceBucket {

        /**
         * Both strings are empty when their keys are absent.
         */
        @JsonProperty("deviceType")
        private String deviceType = "";

        @JsonProperty("adUnit")
        private String adUnit = "";

        /**
         * Empty when the key is absent.
         */
        @JsonProperty("positionSizes")
        private Map<String, PositionSizes> positionSizes = new HashMap<>();

        public String getDeviceType() {
            return deviceType;
        }

        public String getAdUnit() {
            return adUnit;
        }

        /**
         * Returns the field itself, as getDeviceBuckets does.
         */
        public Map<String, PositionSizes> getPositionSizes() {
            return positionSizes;
        }

        /**
         * How one ad position is requested and laid out.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class PositionSizes {

            /**
             * Empty when the key is absent.
             */
            @JsonProperty("dfpPosition")
            private String dfpPosition = "";

            /**
             * The size the position's layout is chosen by, such as "300x250".
             */
            @JsonProperty("adLayout")
            private String adLayout = "";

            /**
             * Both flags are false when their keys are absent.
             */
            @JsonProperty("canFlex")
            private boolean canFlex;

            @JsonProperty("doNotWaitForOnScreen")
            private boolean doNotWaitForOnScreen;

            /**
             * Null when the position takes no Amazon bid.
             */
            @JsonProperty("a9SlotUuid")
            private String a9SlotUuid;

            /**
             * The Amazon bid size, "WIDTHxHEIGHT".
             */
            @JsonProperty("a9Size")
            private String a9Size;

            public String getDfpPosition() {
                return dfpPosition;
            }

            public String getAdLayout() {
                return adLayout;
            }

            public boolean getCanFlex() {
                return canFlex;
            }

            public boolean getDoNotWaitForOnScreen() {
                return doNotWaitForOnScreen;
            }

            /**
             * Has no default, unlike the other strings here, so a missing key leaves it null.
             */
            public String getA9SlotUuid() {
                return a9SlotUuid;
            }

            /**
             * Also null when the key is absent, since the field has no default.
             */
            public String getA9Size() {
                return a9Size;
            }
        }
    }
}
