// Plain stand-in for the optional Custom Camera mod (not Minecraft), for running this mod here.
package dev.custom_camera.client;

/** Only the calls the health bar mod makes by reflection; off until the host switches it on. */
public final class CameraClient {
    public record Settings(boolean meleeAssist) {}

    public static final class Store {
        private Settings settings = new Settings(false);

        public Settings get() {
            return settings;
        }
    }

    private static final Store STORE = new Store();
    private static boolean active;

    private CameraClient() {}

    public static boolean active() {
        return active;
    }

    public static Store store() {
        return STORE;
    }

    /** Host side: turns the camera and its melee assist on or off. */
    public static void set(boolean cameraActive, boolean meleeAssist) {
        active = cameraActive;
        STORE.settings = new Settings(meleeAssist);
    }
}
