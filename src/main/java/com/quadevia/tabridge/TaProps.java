/*
 * Assembles the initial props Bundle for the React app: build props, then optional props, then
 * device values from TaUtils. When the launch intent qualifies, a "url" string built from it is
 * added. intentNotEmpty decides whether an intent qualifies. geBundleFromIntent builds the url
 * either from a data URI whose host equals the universalLinks prop, or from the extras under the
 * androidUrlSchema prop. Both setters must run before any getter, since the link and schema
 * lookups read the merged props.
 */
package com.quadevia.tabridge;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.quadevia.tabridge.utils.TaUtils;

class TaProps {

    private static final String TAG = "TA_INTENT_UTILS";
    private final Context mContext;
    private Bundle buildProps;
    private Bundle optionalProps;

    public TaProps(Context context) {
        mContext = context;
    }

    public Bundle getPropsFromIntent(Intent intent) throws Exception {

        // The intent's "url" entry is put last, so it overrides a same-named key from the other
        // sources; a non-qualifying intent adds nothing.
        Bundle props = getProps();
        Bundle bundle = new Bundle();

        if (intentNotEmpty(intent)) {
            bundle = geBundleFromIntent(intent);
            props.putAll(bundle);
        }

        arePropsValid(bundle);

        return props;
    }

    /**
     * Returns true when the build props or the given intent props are empty.
     */
    public boolean arePropsValid(Bundle intentProps) {
        boolean buildPropsEmpty = buildProps.isEmpty();
        optionalProps.isEmpty();
        boolean intentPropsEmpty = intentProps.isEmpty();
        return buildPropsEmpty || intentPropsEmpty;
    }

    public String getVersionName() {
        Bundle props = getProps();
        return props.getString("appVersionName");
    }

    public String getUniversalLinks() {
        Bundle props = getProps();
        return props.getString("universalLinks");
    }

    public String getUrlSchema() {
        Bundle props = getProps();
        return props.getString("androidUrlSchema");
    }

    public boolean intentNotEmpty(Intent intent) {
        boolean isIntentEmpty = true;
        // A data URI whose host equals universalLinks qualifies first. Otherwise extras qualify
        // with a non-empty path, or with both machine and pSetup non-empty. For example, path=""
        // with machine="m" and pSetup="p" qualifies, while machine alone does not.
        if (intent != null) {
            Uri data = intent.getData();
            if (data != null && getUniversalLinks().equals(data.getHost())) {
                isIntentEmpty = false;
            } else if (intent.getExtras() != null) {
                Bundle extra = intent.getExtras();
                //do not use extra unless it contains a path, or both pSetup and machine
                if (extra.containsKey("path") && !extra.getString("path").isEmpty()) {
                    isIntentEmpty = false;
                } else if (extra.containsKey("machine") && !extra.getString("machine", "").isEmpty() && extra.containsKey("pSetup") && !extra.getString("pSetup", "").isEmpty()) {
                    isIntentEmpty = false;
                }
            }
        }
        Log.d(TAG, "intent is empty: " + isIntentEmpty);
        return !isIntentEmpty;
    }

    public void setBuildProps(Bundle buildProps) {
        this.buildProps = buildProps;
    }

    public void setOptionalProps(Bundle optionalProps) {
        this.optionalProps = optionalProps;
    }

    private Bundle getProps() {
        // A fresh Bundle is built on each call. Later puts win on equal keys, so optional props
        // override build props and the device keys override both. If a device lookup throws, the
        // keys put before it remain and the rest are skipped.
        Bundle props = new Bundle();
        if (buildProps != null) {
            props.putAll(buildProps);
        }

        if (optionalProps != null) {
            props.putAll(optionalProps);
        }

        try {
            props.putDouble("densityDPI", TaUtils.getDensityDpi(mContext));
            props.putBoolean("isKindle", TaUtils.isKindle());
            props.putBoolean("isHuawei", TaUtils.isHuawei());
            props.putString("webviewPackageName", TaUtils.getSystemWebView(mContext));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return props;
    }

    private Bundle geBundleFromIntent(Intent intent) {
        Bundle bundle = new Bundle();
        if (intent != null) {
            Uri data = intent.getData();
            // A matching universal link wins over any extras and is stored as the full URI string.
            if (data != null && getUniversalLinks().equals(data.getHost())) {
                bundle.putString("url", data.toString());
            } else if (intent.getExtras() != null && intent.getExtras().size() > 0) {
                Bundle extras = intent.getExtras();
                String path = extras.getString("path", "load");
                StringBuilder urlBuilder = new StringBuilder(getUrlSchema() + "://" + path + "/?");
                for (String key : extras.keySet()) {
                    if (!excludeKey(key)) {
                        urlBuilder.append(key).append("=").append(extras.get(key)).append("&");
                    }
                }
                bundle.putString("url", urlBuilder.toString());
            }
        }
        return bundle;
    }

    private boolean excludeKey(String key) {
        // Extras whose keys start with these prefixes are left out of the query string.
        return key.startsWith("org.chromium") || key.startsWith("android.intent") || key.startsWith("com.android.browser");
    }
}
