/*
 * Holds the top-level module list read from the document and derives everything else from it on
 * each call. getAllModules walks the tree depth-first into a new list, and the name list and the
 * name lookup both go through that walk. Nothing is cached, so a change of the AR flag applies on
 * the next call.
 */
package com.alravik.android.content.nav.impl;

import com.alravik.android.content.nav.entities.NavModule;
import com.alravik.android.content.nav.entities.Navigation;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * The navigation document: {"modules": [...]}, each module with its "children".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NavigationImpl extends Navigation {
    private List<NavModuleImpl> modules = new ArrayList<>();

    public NavigationImpl() {
    }

    /**
     * The top-level modules, in order.
     */
    public void setModules(List<NavModuleImpl> modules) {
        this.modules = modules != null ? modules : new ArrayList<>();
    }

    @JsonIgnore
    @Override
    public List<NavModule> getAllModules() {
        List<NavModule> all = new ArrayList<>();
        addModules(modules, all);
        return all;
    }

    @JsonIgnore
    @Override
    public List<String> getAllModulesNames() {
        List<String> names = new ArrayList<>();
        for (NavModule module : getAllModules()) {
            names.add(module.getName());
        }
        return names;
    }

    @Override
    public NavModule getModuleByName(String name) {
        if (name != null) {
            for (NavModule module : getAllModules()) {
                // name.equals keeps a module with a null name from matching; the first match in
                // walk order wins when names repeat.
                if (name.equals(module.getName())) {
                    return module;
                }
            }
        }
        return null;
    }

    private static void addModules(List<? extends NavModule> from, List<NavModule> to) {
        for (NavModule module : from) {
            // continue also skips the recursion, so an AR folder hides all its descendants; for
            // example, [A, AR{B}, C] flattens to [A, C].
            if (module.getNavigationType() == NavModule.NavType.AR && !isARSupported()) {
                continue;
            }
            to.add(module);
            addModules(module.getChildren(), to);
        }
    }
}
