// Stand-in for the Criteo Publisher SDK, which no registry here serves: its start
// with the app's ad units, bid requests and adding a bid to an Ad Manager request. No bidder can be
// reached from here, so every bid request answers "no bid" (null) on the main thread, as offline.
package com.criteo.publisher;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.criteo.publisher.model.AdUnit;
import com.criteo.publisher.model.BannerAdUnit;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Criteo {
    private static volatile Criteo instance;

    private final String criteoPublisherId;
    private final List<AdUnit> adUnits;

    private Criteo(String criteoPublisherId, List<AdUnit> adUnits) {
        this.criteoPublisherId = criteoPublisherId;
        this.adUnits = adUnits;
    }

    public static Criteo getInstance() {
        Criteo criteo = instance;
        if (criteo == null) {
            throw new CriteoNotInitializedException("You must initialize the SDK before calling Criteo.getInstance()");
        }
        return criteo;
    }

    public void loadBid(BannerAdUnit adUnit, BidResponseListener listener) {
        // The ad unit is ignored and the listener always hears null, whereas the SDK asks the
        // bidder for that unit and passes on any bid.
        new Handler(Looper.getMainLooper()).post(() -> listener.onResponse(null));
    }

    /** Adds the bid's targeting to an Ad Manager request builder; other objects and no bid are left as they are. */
    public void enrichAdObjectWithBid(Object object, Bid bid) {
        if (bid == null || !(object instanceof AdManagerAdRequest.Builder)) return;
        for (Map.Entry<String, String> entry : bid.getTargeting().entrySet()) {
            ((AdManagerAdRequest.Builder) object).addCustomTargeting(entry.getKey(), entry.getValue());
        }
    }

    public static final class Builder {
        private final Application application;
        private final String criteoPublisherId;
        private final List<AdUnit> adUnits = new ArrayList<>();

        public Builder(Application application, String criteoPublisherId) {
            this.application = application;
            this.criteoPublisherId = criteoPublisherId;
        }

        public Builder adUnits(List<? extends AdUnit> adUnits) {
            this.adUnits.clear();
            this.adUnits.addAll(adUnits);
            return this;
        }

        /** Starts the SDK once; later calls keep the first start. */
        public Criteo init() throws CriteoInitException {
            if (application == null || criteoPublisherId == null || criteoPublisherId.isEmpty()) {
                throw new CriteoInitException("Criteo needs an application and a publisher id");
            }
            synchronized (Criteo.class) {
                if (instance == null) {
                    // The ad units and publisher id are only kept here, whereas the SDK prefetches
                    // bids for these ad units when it starts.
                    instance = new Criteo(criteoPublisherId, new ArrayList<>(adUnits));
                }
                return instance;
            }
        }
    }
}
