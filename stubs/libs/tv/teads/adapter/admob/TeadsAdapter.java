// Stand-in for the Teads SDK and its Ad Manager adapter, which no registry here serves: the
// adapter class requests key the Teads extras bundle by.
package tv.teads.adapter.admob;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

public final class TeadsAdapter implements MediationExtrasReceiver {
}
