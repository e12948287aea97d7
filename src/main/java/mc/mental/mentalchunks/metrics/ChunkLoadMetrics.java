package mc.mental.mentalchunks.metrics;

import java.util.ArrayDeque;
import java.util.Deque;

/** Thread-safe-ish chunk load counter with a two-minute rolling window and totals. */
public final class ChunkLoadMetrics {
    private ChunkLoadMetrics() {}

    private static final Deque<Long> STAMPS = new ArrayDeque<>();
    private static long total = 0;

    public static synchronized void recordLoad() {
        long now = System.currentTimeMillis();
        STAMPS.addLast(now);
        total++;
        trimOlderThan(now - 120_000L); // keep last ~2 minutes in RAM
    }

    /** Loads in the last N milliseconds. */
    public static synchronized int countInLast(long windowMillis) {
        long now = System.currentTimeMillis();
        trimOlderThan(now - 120_000L);
        long cutoff = now - windowMillis;
        int c = 0;
        for (var it = STAMPS.descendingIterator(); it.hasNext();) {
            if (it.next() >= cutoff) c++; else break;
        }
        return c;
    }

    public static synchronized long totalSinceStart() { return total; }

    private static void trimOlderThan(long cutoff) {
        while (!STAMPS.isEmpty() && STAMPS.peekFirst() < cutoff) STAMPS.removeFirst();
    }
}
