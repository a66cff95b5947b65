// Stand-in for Airship's AirshipConfigOptions (com.urbanairship.android:urbanairship-core), which no
// registry here serves: only what the app calls. The app key and secret are those of the chosen
// environment.
package com.urbanairship;

public class AirshipConfigOptions {
    public final boolean inProduction;
    public final String appKey;
    public final String appSecret;
    public final String[] urlAllowList;
    public final String fcmFirebaseAppName;
    public final String notificationChannel;

    private AirshipConfigOptions(Builder builder) {
        inProduction = builder.inProduction;
        appKey = builder.inProduction ? builder.productionAppKey : builder.developmentAppKey;
        appSecret = builder.inProduction ? builder.productionAppSecret : builder.developmentAppSecret;
        urlAllowList = builder.urlAllowList;
        fcmFirebaseAppName = builder.fcmFirebaseAppName;
        notificationChannel = builder.notificationChannel;
    }

    public static final class Builder {
        private boolean inProduction;
        private String developmentAppKey;
        private String developmentAppSecret;
        private String productionAppKey;
        private String productionAppSecret;
        private String[] urlAllowList = new String[0];
        private String fcmFirebaseAppName;
        private String notificationChannel;

        public Builder setInProduction(boolean inProduction) {
            this.inProduction = inProduction;
            return this;
        }

        public Builder setDevelopmentAppKey(String key) {
            developmentAppKey = key;
            return this;
        }

        public Builder setDevelopmentAppSecret(String secret) {
            developmentAppSecret = secret;
            return this;
        }

        public Builder setProductionAppKey(String key) {
            productionAppKey = key;
            return this;
        }

        public Builder setProductionAppSecret(String secret) {
            productionAppSecret = secret;
            return this;
        }

        public Builder setUrlAllowList(String[] urls) {
            urlAllowList = urls;
            return this;
        }

        public Builder setFcmFirebaseAppName(String name) {
            fcmFirebaseAppName = name;
            return this;
        }

        public Builder setNotificationChannel(String channel) {
            notificationChannel = channel;
            return this;
        }

        public AirshipConfigOptions build() {
            return new AirshipConfigOptions(this);
        }
    }
}
