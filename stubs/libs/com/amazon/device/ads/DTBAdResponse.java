// Stand-in for the Amazon Publisher Services (TAM) SDK, which no registry here serves: a bid,
// as the key-value targeting it adds to an ad request. No bid is ever made here, so none is built.
package com.amazon.device.ads;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DTBAdResponse {
    private final Map<String, List<String>> customParams;

    DTBAdResponse(Map<String, List<String>> customParams) {
        this.customParams = Collections.unmodifiableMap(customParams);
    }

    public Map<String, List<String>> getDefaultDisplayAdsRequestCustomParams() {
        return customParams;
    }
}
