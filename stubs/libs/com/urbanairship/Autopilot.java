// Stand-in for Airship's Autopilot (com.urbanairship.android:urbanairship-core), which no registry
// here serves: only what the app calls. The app's subclass is named in the manifest's
// "com.urbanairship.autopilot" meta-data; automaticTakeOff makes it, takes off with the options it
// builds and hands it the ready instance.
package com.urbanairship;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Autopilot {
    public static final String AUTOPILOT_MANIFEST_KEY = "com.urbanairship.autopilot";

    public static synchronized void automaticTakeOff(Application application) {
        if (UAirship.isFlying() && UAirship.getApplicationContext() == application) {
            return;
        }
        String className;
        try {
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            className = info.metaData == null ? null : info.metaData.getString(AUTOPILOT_MANIFEST_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            className = null;
        }
        if (className == null) {
            return;
        }
        Autopilot autopilot;
        try {
            autopilot = (Autopilot) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Autopilot " + className + " can't be made", e);
        }
        UAirship.takeOff(application, autopilot.createAirshipConfigOptions(application));
        autopilot.onAirshipReady(UAirship.shared());
    }

    public void onAirshipReady(UAirship airship) {
    }

    public AirshipConfigOptions createAirshipConfigOptions(Context context) {
        // This stub returns options built with no app key or secret, and no config file is read,
        // unlike Airship, whose default returns null so that take-off loads the app's
        // airshipconfig.properties.
        return new AirshipConfigOptions.Builder().build();
    }
}
