/*
 * A Serializable Jackson bean for one tag: its id, filed name, display name and an optional list
 * of legal disclaimers. Unknown JSON keys are skipped, and every field is null until set.
 */
package com.alravik.android.content.news.articles.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * A tag of a piece of content.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Topic implements Serializable {
    /**
     * A fixed serialVersionUID keeps instances serialized earlier readable after compatible
     * changes such as adding a field.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String displayName;
    /**
     * Held as given, not copied, so changes to the caller's list show through getLegalDisclaimer.
     */
    private List<String> legalDisclaimer;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The topic's name, as the content API files it.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * The disclaimers to show with content of this topic, or null.
     */
    public List<String> getLegalDisclaimer() {
        return legalDisclaimer;
    }

    public void setLegalDisclaimer(List<String> legalDisclaimer) {
        this.legalDisclaimer = legalDisclaimer;
    }
}
