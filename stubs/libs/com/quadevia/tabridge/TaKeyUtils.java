// Stand-in for the Quadevia e-edition reader SDK (tabridge), which no registry here serves: hands
// key presses to the reader as broadcasts.
package com.quadevia.tabridge;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

public final class TaKeyUtils {
    private TaKeyUtils() {
    }

    public static void sendKeysEvent(Activity activity, String action, KeyEvent event) {
        if (activity == null || event == null) return;
        Intent intent = new Intent(action);
        intent.setPackage(activity.getPackageName());
        intent.putExtra("keyCode", event.getKeyCode());
        intent.putExtra("metaState", event.getMetaState());
        intent.putExtra("unicodeChar", event.getUnicodeChar());
        activity.sendBroadcast(intent);
    }
}
