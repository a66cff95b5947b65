/*
 * Holds the filing of content from section down to subtopic, plus a display name, as a mutable
 * bean that Jackson fills through its setters while skipping unknown JSON keys. Every field stays
 * null until its setter runs.
 */
package com.alravik.android.content.news.articles.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Where a piece of content is filed.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Classification implements Serializable {
    /**
     * A fixed serialVersionUID keeps instances serialized earlier readable after compatible
     * changes such as adding a field.
     */
    private static final long serialVersionUID = 1L;

    private String section;
    private String subsection;
    private String topic;
    private String subtopic;
    private String displayName;

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getSubsection() {
        return subsection;
    }

    public void setSubsection(String subsection) {
        this.subsection = subsection;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getSubtopic() {
        return subtopic;
    }

    public void setSubtopic(String subtopic) {
        this.subtopic = subtopic;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
