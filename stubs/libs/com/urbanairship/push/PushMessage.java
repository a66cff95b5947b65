// Stand-in for Airship's PushMessage (com.urbanairship.android:urbanairship-core), which no registry
// here serves: only what the app calls. A push is the bundle of its data: the alert, title and
// notification tag under the keys below, the actions as a JSON object, and the sender's own extras.
package com.urbanairship.push;

import android.os.Bundle;

import com.urbanairship.actions.ActionValue;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PushMessage {
    /**
     * These keys are plain names here; Airship's own keys carry a com.urbanairship prefix, so a
     * push bundle made for one is not read by the other.
     */
    public static final String EXTRA_ALERT = "alert";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_ACTIONS = "actions";
    public static final String EXTRA_NOTIFICATION_TAG = "notification_tag";

    private final Bundle pushBundle;

    public PushMessage(Bundle pushBundle) {
        this.pushBundle = new Bundle(pushBundle);
    }

    public String getAlert() {
        return pushBundle.getString(EXTRA_ALERT);
    }

    public String getTitle() {
        return pushBundle.getString(EXTRA_TITLE);
    }

    public String getNotificationTag() {
        return pushBundle.getString(EXTRA_NOTIFICATION_TAG);
    }

    public String getExtra(String key) {
        return pushBundle.getString(key);
    }

    public String getExtra(String key, String defaultValue) {
        String value = getExtra(key);
        return value != null ? value : defaultValue;
    }

    /** The actions by name; empty when the push has none or they aren't a JSON object. */
    public Map<String, ActionValue> getActions() {
        Map<String, ActionValue> actions = new HashMap<>();
        String json = pushBundle.getString(EXTRA_ACTIONS);
        if (json == null) {
            return actions;
        }
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                actions.put(key, new ActionValue(object.get(key)));
            }
        } catch (JSONException e) {
            actions.clear();
        }
        return actions;
    }

    public Bundle getPushBundle() {
        return new Bundle(pushBundle);
    }

    @Override
    public String toString() {
        return pushBundle.toString();
    }
}
