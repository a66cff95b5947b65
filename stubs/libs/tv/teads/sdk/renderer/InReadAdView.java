// Stand-in for the Teads SDK and its Ad Manager adapter, which no registry here serves: the
// in-read ad view. No Teads ad is ever served here, so it stays empty.
package tv.teads.sdk.renderer;

import android.content.Context;
import android.widget.FrameLayout;

public class InReadAdView extends FrameLayout {
    public InReadAdView(Context context) {
        super(context);
    }
}
