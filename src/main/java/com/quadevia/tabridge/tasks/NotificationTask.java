/*
 * Builds and posts one Android notification from a Bundle of fields, off the main thread, and
 * reports the outcome through an optional promise. doInBackground copies the Bundle's keys into a
 * NotificationCompat builder, resolves a sound URI and the launcher icon from the app's resources,
 * attaches a tap intent, then posts under an ID derived from message_id. Failures that stop the
 * post reject the promise with one shared error code, and success resolves it with null. A missing
 * tap-intent class or launcher icon only leaves that part out.
 */
package com.quadevia.tabridge.tasks;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.quadevia.tabridge.R;

public class NotificationTask extends AsyncTask<ReactContext, Void, Void> {
    private static final String TAG = "NotificationTask";

    private final Promise promise;
    private final Bundle notification;
    private final NotificationManager notificationManager;

    public NotificationTask(NotificationManager notificationManager, Bundle notification, Promise promise) {
        this.promise = promise;
        this.notification = notification;
        this.notificationManager = notificationManager;
    }

    @Override
    protected Void doInBackground(ReactContext... contexts) {
        try {
            // The first execute argument is the context; calling execute with none throws here,
            // and the outer catch rejects the promise.
            ReactContext context = contexts[0];

            if (context == null) {
                if (promise != null) {
                    promise.reject("notification/display_notification_error", "Could not find main activity class");
                }

                return null;
            }

            // message_id drives both the notification ID and the tap intent's request code; if it
            // is absent, id is null and the hashCode call below throws into the outer catch.
            String id = this.notification.getString("message_id");

            Log.d(TAG, "ID: " + id);

            NotificationCompat.Builder builder = null;

            try {
                // If making the builder throws, builder stays null and the check below turns that
                // into a rejection.
                String channelId = this.notification.getString("channelId");
                builder = new NotificationCompat.Builder(context, channelId);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (builder == null) {
                if (promise != null) {
                    promise.reject("notification/display_notification_error", "Could not find notification builder");
                }

                return null;
            }

            // Each optional key is applied only when present, so absent keys keep the builder's
            // defaults.
            if (this.notification.containsKey("body"))
                builder = builder.setContentText(this.notification.getString("body"));

            if (this.notification.containsKey("data"))
                builder = builder.setExtras(this.notification.getBundle("data"));

            if (this.notification.containsKey("sound"))
                builder = builder.setSound(getSound(context, this.notification.getString("sound")));

            if (this.notification.containsKey("subtitle"))
                builder = builder.setSubText(this.notification.getString("subtitle"));

            if (this.notification.containsKey("title"))
                builder = builder.setContentTitle(this.notification.getString("title"));

            // The large icon is the app's launcher image; when it cannot be decoded, the
            // notification has no large icon.
            Bitmap picture = getBitmap(context, "ic_launcher");

            if (picture != null) {
                builder = builder.setLargeIcon(picture);
            }

            try {
                // If the target activity class cannot be loaded, the notification is still posted,
                // just without a content intent.
                PendingIntent contentIntent = createIntent(context, this.notification, id);
                builder = builder.setContentIntent(contentIntent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

            // Auto-cancel removes the notification once tapped, and public visibility shows its
            // full content on the lock screen.
            Notification notification = builder
                    .setSmallIcon(R.drawable.icon_push)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setAutoCancel(true)
                    .build();

            // Posting under id.hashCode() replaces any earlier notification with the same
            // message_id; for "abc" the ID is 96354.
            this.notificationManager.notify(id.hashCode(), notification);

            if (promise != null) {
                promise.resolve(null);
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to send notification", e);

            if (promise != null) {
                promise.reject("notification/display_notification_error", "Could not send notification", e);
            }
        }

        return null;
    }

    private PendingIntent createIntent(Context context, Bundle bundle, String id) throws ClassNotFoundException {
        Class<?> mainClass = Class.forName("com.tecnaviaapplication.SplashActivity");
        Intent intent = new Intent(context, mainClass);
        // NEW_TASK lets the activity start from a non-activity context, and CLEAR_TASK starts it
        // in a fresh task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The whole notification Bundle, not only its data entry, becomes the launched activity's
        // extras.
        intent.putExtras(bundle);
        // The request code matches the notification ID, and FLAG_UPDATE_CURRENT makes a repeated
        // message_id refresh the existing PendingIntent's extras.
        return PendingIntent.getActivity(context, id.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private Bitmap getBitmap(ReactContext reactContext, String image) {
        int icon = getIcon(reactContext, image);

        return BitmapFactory.decodeResource(reactContext.getResources(), icon);
    }

    /**
     * Returns 0 when neither a mipmap nor a drawable has the given name, since getIdentifier gives
     * 0 for a missing resource.
     */
    private int getIcon(ReactContext reactContext, String icon) {
        /* Look for the icon among the mipmaps. */
        int result = this.getResourceId(reactContext, "mipmap", icon);

        /* If there is no such mipmap, try to find it among the drawables. */
        if (result == 0) {
            result = this.getResourceId(reactContext, "drawable", icon);
        }

        return result;
    }

    /**
     * Looks names up only within this app's own package.
     */
    private int getResourceId(Context context, String type, String image) {
        return context.getResources().getIdentifier(image, type,
                context.getPackageName());
    }

    /**
     * Maps the sound setting to a URI in this order: a full URI, the word default in any case,
     * then a raw resource by name.
     */
    private Uri getSound(Context context, String sound) {
        /* Check for sound. */
        if (sound == null)
            return null;

        /* If the sound is one of the protocol schemes, use that directly. */
        if (sound.contains("://")) {
            return Uri.parse(sound);
        }

        if (sound.equalsIgnoreCase("default")) {
            return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }

        /* Try to find the resource among the raw resources. */
        int result = this.getResourceId(context, "raw", sound);

        /* If not, the sound may have contained a file extension. */
        if (result == 0 && sound.lastIndexOf('.') >= 0) {
            // For example "chime.mp3" is retried as "chime", cutting at the last dot only.
            String base = sound.substring(0, sound.lastIndexOf('.'));
            result = this.getResourceId(context, "raw", base);
        }

        // The URI uses the numeric resource ID; if both raw lookups failed, that ID is 0.
        return Uri.parse("android.resource://" + context.getPackageName() + "/" + result);
    }
}
