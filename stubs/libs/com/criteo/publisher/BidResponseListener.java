// Stand-in for the Criteo Publisher SDK, which no registry here serves.
package com.criteo.publisher;

import androidx.annotation.Nullable;

public interface BidResponseListener {
    void onResponse(@Nullable Bid bid);
}
