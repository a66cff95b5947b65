/*
 * Base of the navigation tree's queries: subclasses supply the flattened module list and the name
 * lookup, and getFirstModuleOfType is built on that list. The AR flag is one static value for the
 * whole process, and subclasses read it while flattening.
 */
package com.alravik.android.content.nav.entities;

import java.util.List;

/**
 * The app's navigation: its modules, top-level ones and the ones in folders.
 */
public abstract class Navigation {
    /**
     * volatile, so a change made on one thread is seen by flattening on another.
     */
    private static volatile boolean arSupported;

    /**
     * Whether this device supports AR; modules of type AR are left out when it does not.
     */
    public static void setARSupported(boolean supported) {
        arSupported = supported;
    }

    protected static boolean isARSupported() {
        return arSupported;
    }

    /**
     * Every module, folders before the modules in them, in navigation order.
     */
    public abstract List<NavModule> getAllModules();

    /**
     * The names of getAllModules(), in the same order.
     */
    public abstract List<String> getAllModulesNames();

    /**
     * The module with the given name, or null.
     */
    public abstract NavModule getModuleByName(String name);

    /**
     * The first of getAllModules() of the given type, or null.
     */
    public NavModule getFirstModuleOfType(NavModule.NavType type) {
        // The walk follows getAllModules order, so a folder of the wanted type is found before any
        // module inside it.
        for (NavModule module : getAllModules()) {
            if (module.getNavigationType() == type) {
                return module;
            }
        }
        return null;
    }
}
