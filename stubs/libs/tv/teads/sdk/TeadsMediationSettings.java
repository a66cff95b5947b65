// Stand-in for the Teads SDK and its Ad Manager adapter, which no registry here serves: the
// settings an Ad Manager request hands the Teads adapter, as an extras bundle.
package tv.teads.sdk;

import android.os.Bundle;

public final class TeadsMediationSettings {
    private final int mediationListenerKey;
    private final String usPrivacy;

    private TeadsMediationSettings(Builder builder) {
        mediationListenerKey = builder.mediationListenerKey;
        usPrivacy = builder.usPrivacy;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("mediationListenerKey", mediationListenerKey);
        if (usPrivacy != null) bundle.putString("usPrivacy", usPrivacy);
        return bundle;
    }

    public static final class Builder {
        private int mediationListenerKey = -1;
        private String usPrivacy;

        public Builder setMediationListenerKey(int key) {
            mediationListenerKey = key;
            return this;
        }

        public Builder setUsPrivacy(String usPrivacy) {
            this.usPrivacy = usPrivacy;
            return this;
        }

        public TeadsMediationSettings build() {
            return new TeadsMediationSettings(this);
        }
    }
}
