/*
 * Looks up an optional camera client class and a chain of static and instance methods through
 * reflection, once, when the class loads. If any class or method is missing, the lookup result is
 * null and every query answers false. A query first calls the static `active` method and then
 * follows `store().get().meleeAssist()`.
 */
package dev.bradazo.obhpbar.client;

import java.lang.reflect.Method;

/**
 * Optional reflection bridge that reports whether Custom Camera's melee assist is active, without making
 * that mod a dependency.
 */
final class CustomCameraCompat {

    private record Access(Method active, Method store, Method settings, Method assist) {
    }

    private static final Access ACCESS = discover();

    private CustomCameraCompat() {
    }

    private static Access discover() {
        try {
            // `store` and `active` are invoked with a null receiver, so they are expected to be
            // static; `get` and `meleeAssist` are found on the declared return types of the
            // previous step.
            Class<?> client = Class.forName("dev.custom_camera.client.CameraClient");
            Method store = client.getMethod("store");
            Method settings = store.getReturnType().getMethod("get");
            return new Access(client.getMethod("active"), store, settings,
                    settings.getReturnType().getMethod("meleeAssist"));
        } catch (ReflectiveOperationException | LinkageError absent) {
            return null;
        }
    }

    static boolean meleeAssistActive() {
        if (ACCESS == null) return false;
        try {
            // Only a `Boolean.TRUE` result counts; `&&` skips the settings chain when the client
            // is not active.
            return Boolean.TRUE.equals(ACCESS.active.invoke(null))
                    && Boolean.TRUE.equals(ACCESS.assist.invoke(ACCESS.settings.invoke(ACCESS.store.invoke(null))));
        } catch (ReflectiveOperationException | LinkageError unavailable) {
            return false;
        }
    }
}
