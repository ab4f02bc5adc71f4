import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An explosion picture centred on x, y; it is drawn for the one frame it was queued for.
 */
public final class Scene {
    public Image image;
    private final int index;
    private final int x;
    private final int y;

    public Scene(final int index, final int x, final int y) {
        this.index = index;
        this.x = x;
        this.y = y;
    }

    public final void load() {
        this.image = Images.get(5, this.index);
    }

    public final void draw(final Graphics g) {
        g.drawImage(this.image, this.x, this.y, 3);
    }
}
