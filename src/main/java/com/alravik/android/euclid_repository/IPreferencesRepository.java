/*
 * Declares the reader's stored settings as getter and setter pairs, some of them read-only.
 * PreferencesRepository keeps each one under its own preference key, so every getter reads storage
 * again.
 */
package com.alravik.android.euclid_repository;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alravik.android.content.news.FollowedTopic;

import java.util.List;

/**
 * The reader's stored settings and state. Values written here are kept in step with the Flutter
 * side's preferences.
 * <p>
 * Written in Java so that Kotlin callers can use each getter and setter pair both as a property
 * and as methods.
 */
public interface IPreferencesRepository {
    /** The attribution token of the last Rec AI answer, sent back with the next reader event. */
    @Nullable
    String getAttributionToken();

    /**
     * Accepts null, the same value the getter gives when no token is stored.
     */
    void setAttributionToken(@Nullable String attributionToken);

    /** The ids of the breaking news the reader closed, oldest first. */
    @NonNull
    List<String> getClosedBreakingNewsIds();

    /**
     * Replaces the whole list, so adding an id means writing back the list that was read, with the
     * new id appended.
     */
    void setClosedBreakingNewsIds(@NonNull List<String> closedBreakingNewsIds);

    /** The topics the reader follows; empty when none. */
    @NonNull
    List<FollowedTopic> getFollowedTopicsList();

    /** The name of the front picked as home, or null when none was picked. */
    @Nullable
    String getDefaultHomeSelection();

    /**
     * Accepts only non-null values, so no setter here can return the getter to null.
     */
    void setDefaultHomeSelection(@NonNull String defaultHomeSelection);

    /**
     * Read-only here; PreferencesRepository gives false when nothing is stored.
     */
    boolean getNightModeEnabled();

    /** The Rec AI environment chosen in the test options, or null for the default. */
    @Nullable
    String getRecAiEnvironmentTag();

    /** The remote config URLs saved in the test options, or null when none were saved. */
    @Nullable
    String[] getSavedRemoteConfigURLs();

    /** Saves the remote config URLs, joined by commas. */
    void setSavedRemoteConfigURLs(@NonNull String urls);

    /** The targeting URLs saved in the test options: three slots, empty when unset. */
    @NonNull
    String[] getSavedTargetingURLs();

    /** Saves the targeting URLs, joined by commas. */
    void setSavedTargetingURLs(@NonNull String urls);

    /** The remote config URL picked in the test options; empty when none. */
    @NonNull
    String getSelectedRemoteConfigURL();

    /**
     * Stores the URL as given, including the empty string the getter also returns when nothing is
     * stored.
     */
    void setSelectedRemoteConfigURL(@NonNull String url);

    /** The targeting URL picked in the test options; empty when none. */
    @NonNull
    String getSelectedTargetingURL();

    /**
     * Stored as given, like the remote config URL, and read back through getSelectedTargetingURL.
     */
    void setSelectedTargetingURL(@NonNull String url);

    /** Whether the followed topics were synced with the reader's GUP bucket. */
    boolean getGupBucketsSynced();

    /**
     * The getter gives false until this has stored true.
     */
    void setGupBucketsSynced(boolean synced);

    /** The reader's last known latitude and longitude, or null when unknown. */
    @Nullable
    double[] getLastKnownLatLong();

    /**
     * Stored as comma-joined numbers, e.g. 40.7,-74.0; an array of any length is joined and later
     * split back, and null is stored as null.
     */
    void setLastKnownLatLong(@Nullable double[] latLong);

    /**
     * The zip stored last by setLastKnownZip; null when none is stored.
     */
    @Nullable
    String getLastKnownZip();

    /**
     * Null is passed through to storage unchanged.
     */
    void setLastKnownZip(@Nullable String zip);

    /** Whether the reader went through onboarding. */
    boolean getOnBoardingAcknowledged();

    /** Stores the JSON map of section to read count. */
    void setSectionEngagementProfile(@Nullable String profile);

    /** The JSON array of the sections suggested to the reader, or null when none. */
    @Nullable
    String getSuggestedSectionChannels();

    /**
     * Takes the same JSON array text the getter returns and stores it without checking it.
     */
    void setSuggestedSectionChannels(@Nullable String channels);

    /** Stores the push channel id of this install. */
    void setUaChannelId(@Nullable String channelId);
}
