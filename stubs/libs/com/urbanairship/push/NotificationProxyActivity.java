// Stand-in for Airship's notification proxy (com.urbanairship.android:urbanairship-core), which no
// registry here serves: an invisible activity that a notification's open or dismissal goes through,
// so that Airship hears of it, before the app's own intent is sent.
package com.urbanairship.push;

import android.app.Activity;
import android.app.PendingIntent;
import android.os.Bundle;

import com.urbanairship.UAirship;

public class NotificationProxyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle pushBundle = getIntent().getBundleExtra(PushManager.EXTRA_PUSH_MESSAGE_BUNDLE);
        if (pushBundle != null) {
            NotificationInfo info = new NotificationInfo(new PushMessage(pushBundle),
                    getIntent().getIntExtra(PushManager.EXTRA_NOTIFICATION_ID, -1));
            boolean dismissed = PushManager.ACTION_NOTIFICATION_DISMISSED.equals(getIntent().getAction());
            UAirship.shared().getPushManager().onNotificationResponse(info, dismissed);
        }
        PendingIntent intent = getIntent().getParcelableExtra(PushManager.EXTRA_NOTIFICATION_INTENT);
        if (intent != null) {
            try {
                intent.send();
            } catch (PendingIntent.CanceledException ignored) {
                // The app withdrew the intent: nothing more to do.
            }
        }
        finish();
    }
}
