// Stand-in for Airship's UAirship (com.urbanairship.android:urbanairship-core), which no registry
// here serves: only what the app calls. takeOff makes the one instance with its push, privacy,
// channel and contact parts; nothing leaves this machine.
package com.urbanairship;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.urbanairship.channel.AirshipChannel;
import com.urbanairship.contact.Contact;
import com.urbanairship.push.PushManager;

public class UAirship {
    private static UAirship instance;
    private static Application application;

    private final AirshipConfigOptions airshipConfigOptions;
    private final PushManager pushManager;
    private final PrivacyManager privacyManager = new PrivacyManager();
    private final AirshipChannel channel = new AirshipChannel();
    private final Contact contact = new Contact();

    private UAirship(Application application, AirshipConfigOptions options) {
        this.airshipConfigOptions = options;
        this.pushManager = new PushManager(application, options);
    }

    /** Takes off once for an application; another application (each test has its own) starts over. */
    public static synchronized void takeOff(Application app, AirshipConfigOptions options) {
        // A second takeOff with the same application is ignored, but a different application
        // replaces the instance in this stub, unlike Airship, which ignores every takeOff after
        // the first.
        if (instance != null && application == app) {
            return;
        }
        application = app;
        // Null options give an all-default configuration in this stub, whereas Airship builds its
        // defaults from the app's airshipconfig.properties.
        AirshipConfigOptions config = options != null ? options : new AirshipConfigOptions.Builder().build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && config.notificationChannel != null) {
            NotificationManager manager = app.getSystemService(NotificationManager.class);
            if (manager.getNotificationChannel(config.notificationChannel) == null) {
                manager.createNotificationChannel(new NotificationChannel(
                        config.notificationChannel, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
        instance = new UAirship(app, config);
    }

    public static synchronized boolean isFlying() {
        return instance != null;
    }

    public static synchronized UAirship shared() {
        if (instance == null) {
            throw new IllegalStateException("Take off must be called before shared()");
        }
        return instance;
    }

    public static Context getApplicationContext() {
        if (application == null) {
            throw new IllegalStateException("TakeOff must be called first.");
        }
        return application.getApplicationContext();
    }

    public AirshipConfigOptions getAirshipConfigOptions() {
        return airshipConfigOptions;
    }

    public PushManager getPushManager() {
        return pushManager;
    }

    public PrivacyManager getPrivacyManager() {
        return privacyManager;
    }

    public AirshipChannel getChannel() {
        return channel;
    }

    public Contact getContact() {
        return contact;
    }
}
