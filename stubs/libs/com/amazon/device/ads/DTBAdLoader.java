// Stand-in for the Amazon Publisher Services (TAM) SDK, which no registry here serves.
package com.amazon.device.ads;

public interface DTBAdLoader {
    void loadAd(DTBAdCallback callback);
}
