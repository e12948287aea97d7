// Stand-in for Mixin's Mixins (HOST.md). There is no bytecode weaving here: a host method that a
// mixin targets calls inject(...) at its HEAD (and RETURN), which calls each matching @Inject.
package org.spongepowered.asm.mixin;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public final class Mixins {
    private static final List<Class<?>> MIXINS = new CopyOnWriteArrayList<>();
    private static final Map<Class<?>, Object> INSTANCES = new ConcurrentHashMap<>();

    private Mixins() {}

    /** Reads a mixin config ({@code package} and {@code mixins}) from the classpath. */
    public static void addConfiguration(String configFile) {
        ClassLoader loader = Mixins.class.getClassLoader();
        try (InputStream in = loader.getResourceAsStream(configFile)) {
            String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            String pkg = find(json, "\"package\"\\s*:\\s*\"([^\"]*)\"");
            // Only the mixins array is read, where Mixin also applies the classes listed under
            // server and client.
            Matcher names = Pattern.compile("\"([^\"]+)\"").matcher(find(json, "\"mixins\"\\s*:\\s*\\[([^]]*)]"));
            while (names.find()) MIXINS.add(Class.forName(pkg + "." + names.group(1), false, loader));
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Mixin config " + configFile + " could not be applied", e);
        }
    }

    private static String find(String json, String regex) {
        Matcher m = Pattern.compile(regex).matcher(json);
        return m.find() ? m.group(1) : "";
    }

    /** Calls each @Inject of a mixin of {@code target} whose method and @At match, with {@code args} and {@code cir}. */
    public static void inject(Class<?> target, String method, String at, CallbackInfoReturnable<?> cir, Object... args) {
        Object[] withCallback = Arrays.copyOf(args, args.length + 1);
        withCallback[args.length] = cir;
        for (Class<?> mixin : MIXINS) {
            if (!Arrays.asList(mixin.getAnnotation(Mixin.class).value()).contains(target)) continue;
            for (Method handler : mixin.getDeclaredMethods()) {
                Inject inject = handler.getAnnotation(Inject.class);
                if (inject == null || Arrays.stream(inject.at()).noneMatch(a -> a.value().equals(at))
                        || Arrays.stream(inject.method()).noneMatch(m -> m.split("\\(")[0].equals(method))) continue;
                try {
                    handler.setAccessible(true);
                    // A non-static handler runs on one shared instance of the mixin class, whereas
                    // woven Mixin code runs it on the target object.
                    handler.invoke(Modifier.isStatic(handler.getModifiers()) ? null : instance(mixin), withCallback);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                if (cir.isCancelled()) return;
            }
        }
    }

    private static Object instance(Class<?> mixin) {
        return INSTANCES.computeIfAbsent(mixin, c -> {
            try {
                var constructor = c.getDeclaredConstructor();
                constructor.setAccessible(true);
                return constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
