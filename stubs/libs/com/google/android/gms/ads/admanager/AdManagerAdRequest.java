// Stand-in for the Google Mobile Ads SDK's Ad Manager request (play-services-ads 20 or later; the
// registry here serves only 19.0.1): holds what the app puts into a request.
package com.google.android.gms.ads.admanager;

import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AdManagerAdRequest {
    private final String contentUrl;
    private final String publisherProvidedId;
    private final Bundle customTargeting;
    private final Set<String> categoryExclusions;
    private final Map<Class<? extends MediationExtrasReceiver>, Bundle> networkExtras;

    private AdManagerAdRequest(Builder builder) {
        contentUrl = builder.contentUrl;
        publisherProvidedId = builder.publisherProvidedId;
        customTargeting = new Bundle(builder.customTargeting);
        categoryExclusions = new LinkedHashSet<>(builder.categoryExclusions);
        networkExtras = new HashMap<>(builder.networkExtras);
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public String getPublisherProvidedId() {
        return publisherProvidedId;
    }

    public Bundle getCustomTargeting() {
        return customTargeting;
    }

    public Set<String> getCategoryExclusions() {
        return categoryExclusions;
    }

    public Bundle getNetworkExtrasBundle(Class<? extends MediationExtrasReceiver> adapterClass) {
        return networkExtras.get(adapterClass);
    }

    public static final class Builder {
        private String contentUrl;
        private String publisherProvidedId;
        private final Bundle customTargeting = new Bundle();
        private final Set<String> categoryExclusions = new LinkedHashSet<>();
        private final Map<Class<? extends MediationExtrasReceiver>, Bundle> networkExtras = new HashMap<>();

        public Builder addCustomTargeting(String key, String value) {
            customTargeting.putString(key, value);
            return this;
        }

        public Builder addCustomTargeting(String key, List<String> values) {
            customTargeting.putStringArrayList(key, new ArrayList<>(values));
            return this;
        }

        public Builder addCategoryExclusion(String category) {
            categoryExclusions.add(category);
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<? extends MediationExtrasReceiver> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass, extras);
            return this;
        }

        public Builder setContentUrl(String contentUrl) {
            // Any value is kept here, whereas the SDK throws for a null or empty content URL or
            // one longer than 512 characters.
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setPublisherProvidedId(String publisherProvidedId) {
            this.publisherProvidedId = publisherProvidedId;
            return this;
        }

        public AdManagerAdRequest build() {
            return new AdManagerAdRequest(this);
        }
    }
}
