/*
 * Describes one node of a navigation tree: what it is called, where its feed lives, what it shows
 * and whether it is free. getChildren and getParent link nodes in both directions. Navigation
 * flattens the tree depth-first, so a module's place in getAllModules follows from its parent and
 * siblings.
 */
package com.alravik.android.content.nav.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * A module of the app's navigation: a front, or a folder (a section) of modules.
 */
public interface NavModule {

    /**
     * What a module shows.
     */
    enum NavType {
        FOLDER,
        HEADLINES,
        LOCAL,
        POPULAR,
        PROMO,
        PHOTOGALLERYINDEX,
        TAGGALLERYINDEX,
        VIDEOINDEX,
        VRVIDEOINDEX,
        USATFEATURE,
        /**
         * NavigationImpl drops a module of this type, and every module under it, while AR is
         * unsupported.
         */
        AR
    }

    /**
     * Extra settings of a module.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class Attributes implements Serializable {
        /**
         * The fixed serialVersionUID keeps stored copies readable for as long as the fields stay
         * compatible.
         */
        private static final long serialVersionUID = 1L;

        private String feedUrlSuffixPhone;
        private String feedUrlSuffixTablet;

        public String getFeedUrlSuffixPhone() {
            return feedUrlSuffixPhone;
        }

        public void setFeedUrlSuffixPhone(String feedUrlSuffixPhone) {
            this.feedUrlSuffixPhone = feedUrlSuffixPhone;
        }

        public String getFeedUrlSuffixTablet() {
            return feedUrlSuffixTablet;
        }

        public void setFeedUrlSuffixTablet(String feedUrlSuffixTablet) {
            this.feedUrlSuffixTablet = feedUrlSuffixTablet;
        }
    }

    /**
     * The module's unique name.
     */
    String getName();

    String getDisplayName();

    /**
     * The name that analytics reports the module under.
     */
    String getAnalyticsTrackingName();

    String getUrl();

    NavType getNavigationType();

    boolean isFree();

    Attributes getAttributes();

    /**
     * The modules in this folder, in order; empty for a module that is not a folder.
     */
    List<NavModule> getChildren();

    /**
     * The folder this module is in, or null for a top-level module.
     */
    NavModule getParent();
}
