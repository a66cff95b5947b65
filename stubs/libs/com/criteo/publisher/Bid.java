// Stand-in for the Criteo Publisher SDK, which no registry here serves: a bid, as the
// key-value targeting it adds to an ad request. No bid is ever made here, so none is built.
package com.criteo.publisher;

import java.util.Collections;
import java.util.Map;

public class Bid {
    private final Map<String, String> targeting;

    Bid(Map<String, String> targeting) {
        this.targeting = Collections.unmodifiableMap(targeting);
    }

    Map<String, String> getTargeting() {
        return targeting;
    }
}
