/*
 * Samples CPU usage once a second on a daemon scheduler thread and publishes per-CPU percentages
 * in the volatile lastPerCore array, which overallPercent averages without locking. On Linux it
 * reads the per-CPU lines of /proc/stat and derives usage from the change in idle and total ticks
 * since the previous sample, held in prevIdle and prevTotal. Elsewhere, or when parsing fails, it
 * takes the whole-machine load from OperatingSystemMXBean and copies it into every entry. start
 * and stop are synchronized and do nothing when repeated, and every value reads 0 until the first
 * sample.
 */
package mc.mental.mentalchunks.metrics;

import com.sun.management.OperatingSystemMXBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Simple CPU monitor: overall + per-hardware-thread (Linux via /proc/stat).
 * Works without JNA. Falls back to a single overall value if per-core
 * sampling isn't possible on the platform.
 */
public final class CpuMonitor {
    private CpuMonitor() {}

    // ---- config / state ----
    private static final boolean IS_LINUX =
            System.getProperty("os.name", "").toLowerCase().contains("linux");

    private static final Path PROC_STAT = Path.of("/proc/stat");

    private static final ScheduledExecutorService SCHED =
            Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "QuantumChunks-CPU-Monitor");
                t.setDaemon(true);
                return t;
            });

    /**
     * Pre-sized so overallPercent has entries from the start; each sample assigns a new array
     * instead of writing into this one, so a reader always sees one complete sample.
     */
    private static volatile double[] lastPerCore = new double[Math.max(1, Runtime.getRuntime().availableProcessors())];

    // sampling state (Linux /proc/stat)
    private static long[] prevIdle = new long[0];
    /**
     * Only the single scheduler thread reads or writes the prev arrays, which is why they need no
     * volatile or locking.
     */
    private static long[] prevTotal = new long[0];

    private static volatile boolean started = false;
    private static ScheduledFuture<?> sampling;

    public static synchronized void start() {
        if (started) return;
        started = true;
        // With no initial delay and zeroed prev arrays, the first Linux reading covers all ticks
        // since boot rather than the last second.
        sampling = SCHED.scheduleAtFixedRate(CpuMonitor::sampleOnce, 0, 1, TimeUnit.SECONDS);
    }

    public static synchronized void stop() {
        if (!started) return;
        started = false;
        // cancel(false) lets a sample already running finish.
        sampling.cancel(false); // keep SCHED: a later start samples again
    }

    /** Returns average of per-hardware-thread utilization (0..100). */
    public static double overallPercent() {
        double[] a = lastPerCore;
        double sum = 0;
        for (double v : a) sum += v;
        return a.length == 0 ? 0 : sum / a.length;
    }

    // ---- internals ----

    private static void sampleOnce() {
        try {
            if (IS_LINUX && Files.isReadable(PROC_STAT)) {
                sampleLinuxProcStatAllCores();
            } else {
                // Fallback: whole-machine load only (no per-core), spread evenly
                sampleFallbackMxBean();
            }
        } catch (Throwable ignored) {
            // never let metrics crash
            sampleFallbackMxBean();
        }
    }

    private static void sampleLinuxProcStatAllCores() {
        long[] idle = new long[0];
        long[] total = new long[0];
        int maxIdx = -1;
        int filled = 0;

        try (BufferedReader br = Files.newBufferedReader(PROC_STAT)) {
            String line;
            while ((line = br.readLine()) != null) {
                // Lines are: cpu0 ..., cpu1 ..., ... and first line starts with "cpu " (aggregate)
                if (!line.startsWith("cpu") || line.startsWith("cpu ")) continue;

                String[] tok = line.trim().split("\\s+");
                int idx;
                // Lines whose suffix after "cpu" is not an integer are ignored.
                try { idx = Integer.parseInt(tok[0].substring(3)); } catch (Exception e) { continue; }
                if (idx < 0) continue;

                // ensure arrays big enough
                if (idx >= idle.length) {
                    // Growing to idx+1 leaves gaps for unlisted CPUs at zero; for example, with
                    // cpu0 and cpu2 only, index 1 keeps total 0, so its delta is 0 and it reports
                    // 0%.
                    int newLen = idx + 1;
                    idle  = Arrays.copyOf(idle,  newLen);
                    total = Arrays.copyOf(total, newLen);
                }

                // columns: cpuN user nice system idle iowait irq softirq steal guest guest_nice
                long user   = parse(tok, 1);
                long nice   = parse(tok, 2);
                long system = parse(tok, 3);
                long idleT  = parse(tok, 4);
                long iowait = parse(tok, 5);
                long irq    = parse(tok, 6);
                long softirq= parse(tok, 7);
                long steal  = parse(tok, 8);

                // iowait is counted as idle time, so a CPU waiting on disk does not raise usage.
                long idleAll  = idleT + iowait;
                long nonIdle  = user + nice + system + irq + softirq + steal;
                long totalAll = idleAll + nonIdle;

                idle[idx]  = idleAll;
                total[idx] = totalAll;
                filled++;
                if (idx > maxIdx) maxIdx = idx;
            }
        } catch (IOException e) {
            sampleFallbackMxBean();
            return;
        }

        if (filled == 0 || maxIdx < 0) {
            // fallback if we couldn't parse anything
            sampleFallbackMxBean();
            return;
        }

        int n = maxIdx + 1;
        // Growing pads with zeros, so a newly seen CPU's first delta also spans the time since
        // boot.
        ensurePrevSize(n);

        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long totald = total[i] - prevTotal[i];
            long idled  = idle[i]  - prevIdle[i];
            // For example, a total delta of 200 with an idle delta of 50 gives 1 - 0.25 = 0.75,
            // stored as 75.0; no elapsed ticks gives 0.
            double usage = totald > 0 ? (1.0 - (double) idled / (double) totald) : 0.0;
            out[i] = clamp01(usage) * 100.0;
        }

        // roll
        prevIdle  = Arrays.copyOf(idle,  n);
        prevTotal = Arrays.copyOf(total, n);
        lastPerCore = out;
    }

    private static void ensurePrevSize(int n) {
        if (prevIdle.length != n) {
            prevIdle  = Arrays.copyOf(prevIdle,  n);
        }
        if (prevTotal.length != n) {
            prevTotal = Arrays.copyOf(prevTotal, n);
        }
        // Kept values only matter until lastPerCore is replaced at the end of this sample.
        if (lastPerCore.length != n) {
            double[] copy = new double[n];
            System.arraycopy(lastPerCore, 0, copy, 0, Math.min(lastPerCore.length, n));
            lastPerCore = copy;
        }
    }

    private static long parse(String[] tok, int idx) {
        // A line with fewer columns than expected contributes 0 for each missing one.
        return idx < tok.length ? safeParse(tok[idx]) : 0L;
    }

    private static long safeParse(String s) {
        // Non-numeric tokens count as 0 rather than dropping the whole line.
        try { return Long.parseLong(s); } catch (Exception e) { return 0L; }
    }

    // ---- fallback: overall only, across detected CPUs ----

    private static void sampleFallbackMxBean() {
        final int n = Math.max(1, Runtime.getRuntime().availableProcessors());
        double overall;
        try {
            var os = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
            // getSystemCpuLoad() exists on com.sun.management (Oracle/OpenJDK). Value in [0,1] or -1 if unavailable.
            double v = os.getSystemCpuLoad();
            // For example, a load of 0.42 becomes 42.0 in every entry, and the -1 "unavailable"
            // value becomes 0.
            overall = (v < 0) ? 0 : v * 100.0;
        } catch (Throwable t) {
            overall = 0;
        }
        double[] out = new double[n];
        // Clamping keeps each entry within 0..100 even if the bean reports slightly over 1.
        Arrays.fill(out, clamp01(overall / 100.0) * 100.0);
        lastPerCore = out;
    }

    // ---- utils ----
    private static double clamp01(double v) {
        if (v < 0) return 0;
        if (v > 1) return 1;
        return v;
    }
}
