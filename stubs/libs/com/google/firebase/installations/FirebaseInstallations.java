/*
 * Stand-in for Firebase Installations (com.google.firebase:firebase-installations), whose service is
 * Google's and is not reached from this machine. An installation gets its id here, as the library
 * makes one before registering it, and keeps it in the app's preferences; the auth token needs the
 * registration with the service, so asking for one fails.
 */
package com.google.firebase.installations;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseException;
import com.google.firebase.installations.internal.FidListener;
import com.google.firebase.installations.internal.FidListenerHandle;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseInstallations implements FirebaseInstallationsApi {
    private static final String PREFERENCES = "com.google.firebase.installations";
    private static final String ID = "fid";

    private final Context context;
    private final List<FidListener> listeners = new CopyOnWriteArrayList<>();

    FirebaseInstallations(FirebaseApp app) {
        context = app.getApplicationContext();
    }

    public static FirebaseInstallations getInstance() {
        return getInstance(FirebaseApp.getInstance());
    }

    public static FirebaseInstallations getInstance(FirebaseApp app) {
        return (FirebaseInstallations) app.get(FirebaseInstallationsApi.class);
    }

    /** The installation's id, made at the first call: 22 URL-safe base64 characters. */
    @Override
    public synchronized Task<String> getId() {
        SharedPreferences preferences = preferences();
        String id = preferences.getString(ID, null);
        if (id == null) {
            id = newId();
            preferences.edit().putString(ID, id).apply();
            for (FidListener listener : listeners) listener.onFidChanged(id);
        }
        return Tasks.forResult(id);
    }

    @Override
    public Task<InstallationTokenResult> getToken(boolean forceRefresh) {
        return Tasks.forException(new FirebaseException("The installations service is not reachable from this machine"));
    }

    @Override
    public synchronized Task<Void> delete() {
        preferences().edit().remove(ID).apply();
        return Tasks.forResult(null);
    }

    @Override
    public FidListenerHandle registerFidListener(FidListener listener) {
        listeners.add(listener);
        return () -> listeners.remove(listener);
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** A random id whose first four bits are 0111, as installation ids have. */
    private static String newId() {
        UUID uuid = UUID.randomUUID();
        byte[] bytes = ByteBuffer.allocate(17).putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits()).array();
        bytes[16] = bytes[0];
        bytes[0] = (byte) (0x70 | (bytes[0] & 0x0F));
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING).substring(0, 22);
    }
}
