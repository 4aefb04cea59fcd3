/*
 * Takes the first public constructor whose parameter count equals the argument count and whose
 * types accept every non-null argument, and throws when none fits.
 */
package evnotra.service.analytics;

import java.lang.reflect.Constructor;

/**
 * Creates the heartbeat library's objects: calls the public constructor of the type whose
 * parameters take the given arguments.
 */
final class AdobeFactory {

    private AdobeFactory() {
    }

    static <T> T create(Class<T> type, Object... args) {
        for (Constructor<?> constructor : type.getConstructors()) {
            Class<?>[] params = constructor.getParameterTypes();
            if (params.length != args.length) {
                continue;
            }
            boolean matches = true;
            for (int i = 0; i < params.length; i++) {
                // A null argument fits any parameter, so create(T, null) matches the first
                // one-parameter constructor found.
                if (args[i] != null && !params[i].isInstance(args[i])) {
                    matches = false;
                    break;
                }
            }
            if (matches) {
                try {
                    return type.cast(constructor.newInstance(args));
                } catch (ReflectiveOperationException e) {
                    // Reflection failures, including an exception thrown inside the constructor,
                    // become IllegalStateException with the cause kept.
                    throw new IllegalStateException("Cannot create " + type.getName(), e);
                }
            }
        }
        throw new IllegalArgumentException("No constructor of " + type.getName() + " takes " + args.length + " arguments");
    }
}
