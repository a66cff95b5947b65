/*
 * Jackson builds this bean through its no-arg constructor and setters, and builds the nested
 * children from the document's children arrays. Defaults stand in for absent fields: free is true,
 * and attributes and children start empty. The setters turn null into the same empty values.
 */
package com.alravik.android.content.nav.impl;

import com.alravik.android.content.nav.entities.NavModule;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A module of the navigation document. Setting the children makes this module their parent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NavModuleImpl implements NavModule {
    private String name;
    private String displayName;
    private String analyticsTrackingName;
    private String url;
    private NavType navigationType;
    /**
     * A module whose document has no free field counts as free.
     */
    private boolean free = true;
    private Attributes attributes = new Attributes();
    private List<NavModuleImpl> children = new ArrayList<>();
    /**
     * Set only by the parent's setChildren; stays null for a top-level module.
     */
    private NavModule parent;

    public NavModuleImpl() {
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public String getAnalyticsTrackingName() {
        return analyticsTrackingName;
    }

    public void setAnalyticsTrackingName(String analyticsTrackingName) {
        this.analyticsTrackingName = analyticsTrackingName;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public NavType getNavigationType() {
        return navigationType;
    }

    public void setNavigationType(NavType navigationType) {
        this.navigationType = navigationType;
    }

    @Override
    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    @Override
    public Attributes getAttributes() {
        return attributes;
    }

    public void setAttributes(Attributes attributes) {
        this.attributes = attributes != null ? attributes : new Attributes();
    }

    @Override
    public List<NavModule> getChildren() {
        // A read-only view, so callers can't add children that would lack a parent link; the view
        // still reflects the backing list.
        return Collections.unmodifiableList(children);
    }

    public void setChildren(List<NavModuleImpl> children) {
        this.children = children != null ? children : new ArrayList<>();
        // Each child is pointed at this module when the list is set, so getParent works for every
        // child that Jackson reads.
        for (NavModuleImpl child : this.children) {
            child.parent = this;
        }
    }

    /**
     * Ignored by Jackson, because writing the parent would loop back through its children to this
     * module without end.
     */
    @JsonIgnore
    @Override
    public NavModule getParent() {
        return parent;
    }
}
