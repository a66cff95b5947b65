// Stand-in for Airship's ActionValue (com.urbanairship.android:urbanairship-core), which no registry
// here serves: only what the app calls. It holds one JSON value of a push's actions; toString gives
// its JSON text.
package com.urbanairship.actions;

import org.json.JSONObject;

public class ActionValue {
    private final Object value;

    public ActionValue(Object value) {
        this.value = value;
    }

    /** The value when it is a string, otherwise null. */
    public String getString() {
        return value instanceof String ? (String) value : null;
    }

    public String getString(String defaultValue) {
        String string = getString();
        return string != null ? string : defaultValue;
    }

    @Override
    public String toString() {
        if (value == null || value == JSONObject.NULL) {
            return "null";
        }
        return value instanceof String ? JSONObject.quote((String) value) : value.toString();
    }
}
