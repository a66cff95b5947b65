// Stand-in for the Teads SDK and its Ad Manager adapter, which no registry here serves: the
// view that tracks an ad opportunity; it draws nothing.
package tv.teads.sdk;

import android.content.Context;
import android.view.View;

public class AdOpportunityTrackerView extends View {
    public AdOpportunityTrackerView(Context context) {
        super(context);
    }
}
