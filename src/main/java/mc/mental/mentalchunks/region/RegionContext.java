/*
 * Keeps a per-thread stack of region ids, so code can ask which region the current thread is
 * working for.
 */
package mc.mental.mentalchunks.region;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.world.level.ChunkPos;

public final class RegionContext {
    private RegionContext() {}
    private static final ThreadLocal<Deque<Long>> STACK = ThreadLocal.withInitial(ArrayDeque::new);

    // 32x32 chunk region
    public static final int REGION_SHIFT = 5;

    public static long toRegionId(ChunkPos pos) {
        int rx = pos.f_45578_ >> REGION_SHIFT;
        int rz = pos.f_45579_ >> REGION_SHIFT;
        // The low half is masked so that a negative second value doesn't sign-extend over the
        // first. For example, 70 and -3 shift to 2 and -1 (the shift rounds down), giving
        // 0x00000002FFFFFFFF.
        return ((long) rx << 32) ^ (rz & 0xFFFFFFFFL);
    }

    public static void push(long regionId) { STACK.get().addLast(regionId); }
    public static void pop() { Deque<Long> s = STACK.get(); if (!s.isEmpty()) s.removeLast(); }
    public static Long currentRegion() {
        Deque<Long> s = STACK.get(); return s.isEmpty() ? null : s.peekLast();
    }
}
