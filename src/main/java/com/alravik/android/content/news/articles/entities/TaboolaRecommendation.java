/*
 * Holds a recommendation response as plain Jackson beans: a list of items, each with a name, a
 * link url and thumbnail urls. Unknown JSON keys are skipped at every level. Any field missing
 * from the JSON stays null, so callers must check the lists before iterating.
 */
package com.alravik.android.content.news.articles.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Taboola's recommendations: the promoted items to show on a front.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TaboolaRecommendation {
    private List<TaboolaAsset> list;

    public List<TaboolaAsset> getList() {
        return list;
    }

    public void setList(List<TaboolaAsset> list) {
        this.list = list;
    }

    /**
     * One recommended item.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class TaboolaAsset {
        /**
         * The nested classes are static so that Jackson can build them without an outer instance.
         * Each carries its own ignoreUnknown because the outer class's annotation does not apply
         * to them.
         */
        private String name;
        private String url;
        private List<Thumbnail> thumbnails;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public List<Thumbnail> getThumbnails() {
            return thumbnails;
        }

        public void setThumbnails(List<Thumbnail> thumbnails) {
            this.thumbnails = thumbnails;
        }
    }

    /**
     * A thumbnail of a recommended item.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Thumbnail {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
