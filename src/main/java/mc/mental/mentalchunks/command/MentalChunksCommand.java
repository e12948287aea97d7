/*
 * Registers a "quantumchunks" command that, for sources passing its requirement check, prints a
 * framed four-line chat report. The report shows the average CPU percent with a coloured bar, and
 * chunk-load counts over the last 10 and 60 seconds with per-second rates. Small helpers build the
 * coloured and bold text components, and the bar helper clamps utilisation to 0..1 and picks its
 * colour from thresholds.
 */
package mc.mental.mentalchunks.command;

import com.mojang.brigadier.CommandDispatcher;

import mc.mental.mentalchunks.metrics.ChunkLoadMetrics;
import mc.mental.mentalchunks.metrics.CpuMonitor;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;

public class MentalChunksCommand {
    private static final int ACCENT = 0x55FFAA;
    private static final int FG = 0xCFCFCF;                    // soft white
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.m_82127_("quantumchunks")
                        .requires(src -> src.m_6761_(2))
                        .executes(ctx -> {
                            double overall = CpuMonitor.overallPercent();
                            // Both windows fall inside the two minutes of stamps ChunkLoadMetrics
                            // keeps, so neither count is cut short by trimming.
                            int last10s = ChunkLoadMetrics.countInLast(10_000);
                            int last60s = ChunkLoadMetrics.countInLast(60_000);

                            ctx.getSource().m_288197_(() ->
                                    bold(color("╭─ QuantumChunks Monitor ─╮", ACCENT)), false);

                            // The percent is divided by 100 to give the bar a fraction; for
                            // example 73.4% becomes 0.734, which fills 21 of 28 cells in amber.
                            var cpu = color("│ CPU avg: ", FG)
                                    .m_7220_(color(String.format("%.1f%%  ", overall), FG))
                                    .m_7220_(bar(overall / 100.0, 28));
                            ctx.getSource().m_288197_(() -> cpu, false);

                            // Rates are averaged over each whole window, so 25 loads in 10s show
                            // as ~2.50/s.
                            var loads = color(String.format(
                                    "│ Chunks: 10s=%d (~%.2f/s)  |  60s=%d (~%.2f/s)",
                                    last10s, last10s / 10.0, last60s, last60s / 60.0), FG);
                            ctx.getSource().m_288197_(() -> loads, false);

                            ctx.getSource().m_288197_(
                                    () -> color("╰──────────────────────╯", ACCENT), false);
                            return 1;
                        })
        );
    }

    // ---------- helpers ----------
    private static MutableComponent color(String s, int rgb) {
        return Component.m_237113_(s).m_6270_(Style.f_131099_.m_131148_(TextColor.m_131266_(rgb)));
    }


    private static MutableComponent bold(MutableComponent c) {
        return c.m_130940_(ChatFormatting.BOLD);
    }

    private static MutableComponent bar(double util01, int width) {
        util01 = clamp01(util01);
        // Rounding gives the nearest cell count, so 0.5 of 28 fills exactly 14 cells; clamping
        // first keeps it within 0..width.
        int filled = (int) Math.round(util01 * width);
        StringBuilder sb = new StringBuilder(width);
        for (int i = 0; i < width; i++) sb.append(i < filled ? '█' : '░'); // block chars
        return color(sb.toString(), colorFor(util01));
    }

    /**
     * Values below 0.60 are green and values from 0.60 up to 0.85 are amber; 0.85 and above,
     * including a clamped 1.0, are red.
     */
    private static int colorFor(double u) {
        if (u < 0.60) return 0x55FF55;   // green-ish
        if (u < 0.85) return 0xFFD37F;   // amber
        return 0xFF5555;                 // red
    }

    private static double clamp01(double v) { return v < 0 ? 0 : (v > 1 ? 1 : v); }
}
