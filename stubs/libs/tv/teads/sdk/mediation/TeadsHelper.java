// Stand-in for the Teads SDK and its Ad Manager adapter, which no registry here serves: keeps
// the listeners the adapter finds by key.
package tv.teads.sdk.mediation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class TeadsHelper {
    private static final Map<Integer, TeadsAdapterListener> listeners = new ConcurrentHashMap<>();
    private static final AtomicInteger nextKey = new AtomicInteger();
    private static volatile boolean initialized;

    private TeadsHelper() {
    }

    public static void initialize() {
        initialized = true;
    }

    /** Keeps the listener and returns the key a request's settings name it by. */
    public static int attachListener(TeadsAdapterListener listener) {
        int key = nextKey.incrementAndGet();
        listeners.put(key, listener);
        return key;
    }
}
