public final class Camera {
    // How many pixels the background scrolls left each frame.
    public static int speed = 2;
}
