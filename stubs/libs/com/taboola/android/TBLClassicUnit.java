// Stand-in for the Taboola Android SDK's classic unit (com.taboola:android-sdk), which no registry
// here serves: only what the app calls. The unit is a view keeping its placement; no Taboola server
// is reached, so a fetch brings no recommendations and the unit stays empty.
package com.taboola.android;

import android.content.Context;
import android.widget.FrameLayout;
import java.util.HashMap;
import java.util.Map;

public class TBLClassicUnit extends FrameLayout {
    private final String pageUrl;
    private final String pageType;
    private final String placement;
    private final String mode;
    private final int placementType;
    private final Map<String, String> unitExtraProperties = new HashMap<>();

    TBLClassicUnit(Context context, String pageUrl, String pageType, String placement, String mode, int placementType) {
        super(context);
        this.pageUrl = pageUrl;
        this.pageType = pageType;
        this.placement = placement;
        this.mode = mode;
        this.placementType = placementType;
    }

    public TBLClassicUnit setUnitExtraProperties(Map<String, String> properties) {
        unitExtraProperties.putAll(properties);
        return this;
    }

    public void fetchContent() {
    }
}
