/*
 * Registers a "mixindesc" chat command that loads a class by its fully qualified name through
 * reflection and prints its declared methods, each with its JVM method descriptor built by ASM's
 * Type. The bare form takes the rest of the input as the class name and lists every declared
 * method, sorted by name. The "method" form takes a single-word owner and name and lists only the
 * methods with that exact name, so all overloads appear. Both paths return 1 on success and 0
 * after sending a red error line, and every output line is coloured through color.
 */
package mc.mental.mentalchunks.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Comparator;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;

import org.objectweb.asm.Type;

public class MixinDescCommand {

    public static void register(CommandDispatcher<CommandSourceStack> d) {
        d.register(Commands.m_82127_("mixindesc")
                .requires(src -> src.m_6761_(2))
                .then(Commands.m_82129_("owner", StringArgumentType.greedyString())
                        .executes(ctx -> {
                            // greedyString takes everything after the command, spaces included, so
                            // this form also accepts names that word() rejects, such as nested
                            // classes written as Outer$Inner.
                            String owner = StringArgumentType.getString(ctx, "owner");
                            return printAll(ctx.getSource(), owner);
                        })
                )
                .then(Commands.m_82127_("method")
                        .then(Commands.m_82129_("owner", StringArgumentType.word())
                                .then(Commands.m_82129_("name", StringArgumentType.word())
                                        .executes(ctx -> {
                                            // word() reads an unquoted token, which allows dots
                                            // but stops at whitespace and at characters like '$',
                                            // so nested class names cannot be given in this form.
                                            String owner = ctx.getArgument("owner", String.class);
                                            String name = ctx.getArgument("name", String.class);
                                            return printByName(ctx.getSource(), owner, name);
                                        })
                                )
                        )
                )
        );
    }

    private static int printAll(CommandSourceStack src, String owner) {
        try {
            // Class.forName(String) also initializes the class, so its static initializers run
            // here, and any error they raise lands in the catch below.
            Class<?> c = Class.forName(owner);
            // Declared methods include private and static ones but not inherited methods or
            // constructors, so an empty class prints only the header.
            Method[] methods = c.getDeclaredMethods();
            // The sort is stable and compares names only, so overloads keep whatever relative
            // order getDeclaredMethods returned.
            Arrays.sort(methods, Comparator.comparing(Method::getName));
            src.m_288197_(() -> color("Methods in " + owner + ":", 0x55FFAA), false);
            for (Method m : methods) {
                // For example, void f(int, String) yields (ILjava/lang/String;)V.
                String desc = Type.getMethodDescriptor(m);
                src.m_288197_(() -> color("  " + m.getName() + " " + desc, 0xAAAAAA), false);
            }
            return 1;
        } catch (Throwable t) {
            src.m_81352_(color("Failed: " + t, 0xFF5555));
            return 0;
        }
    }

    private static int printByName(CommandSourceStack src, String owner, String name) {
        try {
            Class<?> c = Class.forName(owner);
            Method[] methods = Arrays.stream(c.getDeclaredMethods())
                    .filter(m -> m.getName().equals(name))
                    .toArray(Method[]::new);

            // No match counts as a failed command (0), unlike an empty class in printAll, which
            // still returns 1.
            if (methods.length == 0) {
                src.m_81352_(color("No method named '" + name + "' in " + owner, 0xFF5555));
                return 0;
            }

            src.m_288197_(() -> color("Matches for " + owner + "." + name + ":", 0x55FFAA), false);
            for (Method m : methods) {
                String desc = Type.getMethodDescriptor(m);
                src.m_288197_(() -> color("  " + name + " " + desc, 0xAAAAAA), false);
            }
            return 1;
        } catch (Throwable t) {
            src.m_81352_(color("Failed: " + t, 0xFF5555));
            return 0;
        }
    }

    private static Component color(String s, int rgb) {
        // rgb is a packed 0xRRGGBB value, as the callers pass it, and is applied as the text
        // colour on top of the base style.
        return Component.m_237113_(s).m_6270_(Style.f_131099_.m_131148_(TextColor.m_131266_(rgb)));
    }
}
