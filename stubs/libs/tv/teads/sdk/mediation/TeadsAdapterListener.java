// Stand-in for the Teads SDK and its Ad Manager adapter, which no registry here serves.
package tv.teads.sdk.mediation;

import androidx.annotation.NonNull;

import tv.teads.sdk.AdOpportunityTrackerView;
import tv.teads.sdk.AdRatio;

public interface TeadsAdapterListener {
    void onRatioUpdated(@NonNull AdRatio adRatio);

    void adOpportunityTrackerView(@NonNull AdOpportunityTrackerView adOpportunityView);
}
