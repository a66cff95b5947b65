/*
 * Keeps the saved ids in one static ordered set behind the class lock. onAppStartUp loads the set
 * from PreferencesManager and records the application context. Each change that alters the set
 * rewrites the whole list through store(), and single saves, removals and clearing also call
 * GupBucketUtil. Readers get snapshots, not the live set.
 */
package com.alravik.android.news.features.saved;

import android.content.Context;

import com.alravik.android.content.utils.prefs.PreferencesManager;
import com.alravik.android.news.R;
import com.alravik.android.news.utils.GupBucketUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * The articles the reader saved, by content id, in the order they were saved. The ids are kept
 * in the content library's preferences; onAppStartUp reads them, and every change writes them
 * back. At most R.integer.max_saved_articles can be saved. A signed-in reader's saves, removals and
 * clearing reach the reader's GUP bucket too (GupBucketUtil does nothing for a reader signed out);
 * putAll, which takes in the bucket's bookmarks at sign-in, sends nothing back.
 */
public final class SavedContent {

    /**
     * A LinkedHashSet keeps the save order and drops duplicates; add and remove report whether
     * anything changed.
     */
    private static final LinkedHashSet<String> savedIds = new LinkedHashSet<>();
    /**
     * Null until onAppStartUp runs; until then, changes stay in memory only and nothing is stored
     * or sent.
     */
    private static Context appContext;

    private SavedContent() {
    }

    /** Reads the saved ids; the other calls use this context to store changes. */
    public static synchronized void onAppStartUp(Context context) {
        // The application context is kept so the static field never holds an activity.
        appContext = context.getApplicationContext();
        // Clearing first makes a second start-up replace the set instead of merging with it.
        savedIds.clear();
        savedIds.addAll(PreferencesManager.getSavedArticleIds(appContext));
    }

    /** A snapshot of the saved articles. */
    public static synchronized SavedArticles getSavedArticles() {
        return new SavedArticles(new ArrayList<>(savedIds));
    }

    public static synchronized int size() {
        return savedIds.size();
    }

    public static synchronized boolean containsKey(String contentId) {
        return savedIds.contains(contentId);
    }

    public static synchronized boolean isFavorite(String contentId) {
        return savedIds.contains(contentId);
    }

    /** True while another article can be saved. */
    public static synchronized boolean isSavedArticlesSpaceAvailable(Context context) {
        // With a limit of 3, three saved ids give 3 < 3, which is false; put itself never checks
        // this limit.
        return savedIds.size() < context.getResources().getInteger(R.integer.max_saved_articles);
    }

    /** Saves the article; one already saved keeps its place. */
    public static synchronized void put(String contentId) {
        // Null ids and ids already saved change nothing, so nothing is written or sent.
        if (contentId != null && savedIds.add(contentId)) {
            store();
            if (appContext != null) {
                GupBucketUtil.INSTANCE.addBookmark(appContext, contentId);
            }
        }
    }

    public static synchronized void putAll(Collection<String> contentIds) {
        boolean changed = false;
        for (String contentId : contentIds) {
            // The non-short-circuit |= keeps adding every id, and the whole batch is written once.
            changed |= contentId != null && savedIds.add(contentId);
        }
        if (changed) {
            store();
        }
    }

    public static synchronized void remove(String contentId) {
        if (savedIds.remove(contentId)) {
            store();
            if (appContext != null) {
                GupBucketUtil.INSTANCE.removeBookmark(appContext, contentId);
            }
        }
    }

    public static synchronized void clear() {
        // An empty set is left alone, with no write and no bucket call.
        if (!savedIds.isEmpty()) {
            savedIds.clear();
            store();
            if (appContext != null) {
                GupBucketUtil.INSTANCE.clearBookmarks(appContext);
            }
        }
    }

    /**
     * Not synchronized itself; every caller already holds the class lock.
     */
    private static void store() {
        if (appContext != null) {
            PreferencesManager.setSavedArticleIds(appContext, new ArrayList<>(savedIds));
        }
    }

    /**
     * The saved articles at one moment.
     */
    public static final class SavedArticles {
        private final List<String> ids;

        SavedArticles(List<String> ids) {
            // Wraps the copy made in getSavedArticles, so callers can neither change it nor see
            // later saves.
            this.ids = Collections.unmodifiableList(ids);
        }

        /** The saved ids, oldest first. */
        public List<String> getSavedArticlesIds() {
            return ids;
        }

        public int size() {
            return ids.size();
        }
    }
}
