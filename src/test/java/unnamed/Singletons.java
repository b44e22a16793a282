package unnamed;

import java.lang.reflect.Field;

/**
 * Robolectric keeps the app's static fields from one test to the next (one class loader), while
 * each test gets a new Application: tests that build one of the app's singletons drop it before
 * and after, so that it is made again with the test's own context.
 */
public final class Singletons {

    private Singletons() {
    }

    public static void drop(Class<?> owner, String field) {
        try {
            Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
