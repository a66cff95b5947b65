// Stand-in for the Amazon Publisher Services (TAM) SDK, which no registry here serves: a bid
// request. No bidder can be reached from here, so a request ends in onFailure on the calling
// thread: an internal error before the app has registered, "no fill" after, as offline.
package com.amazon.device.ads;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DTBAdRequest implements DTBAdLoader {
    private final List<DTBAdSize> sizes = new ArrayList<>();

    public void setSizes(DTBAdSize... sizes) {
        this.sizes.clear();
        this.sizes.addAll(Arrays.asList(sizes));
    }

    @Override
    public void loadAd(DTBAdCallback callback) {
        if (!AdRegistration.isInitialized()) {
            callback.onFailure(new AdError(AdError.ErrorCode.INTERNAL_ERROR, "AdRegistration is not initialized"));
        } else if (sizes.isEmpty()) {
            callback.onFailure(new AdError(AdError.ErrorCode.INTERNAL_ERROR, "No ad size set"));
        } else {
            callback.onFailure(new AdError(AdError.ErrorCode.NO_FILL, "No bid"));
        }
    }
}
