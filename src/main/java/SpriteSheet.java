import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * The resources of one folder: 'm' holds the menu's pictures /m/n.png, 'r' the text data /r/0.txt.
 * Pictures are loaded on first use and kept, since the screens ask for them every frame.
 */
public final class SpriteSheet {
    public Image image;
    private final char folder;
    private Image[] frames;
    private byte[] data;

    /**
     * count is how many entries the folder holds; the last number is not used on MIDP 2.0.
     */
    public SpriteSheet(final char folder, final int count, final int unused) {
        this.folder = folder;
        this.frames = new Image[count];
    }

    public final void setFrame(final int n) {
        if (this.frames[n] == null) {
            try {
                this.frames[n] = Image.createImage("/" + this.folder + "/" + n + ".png");
            }
            catch (IOException ex) {
                Log.log("no picture " + this.folder + n);
            }
        }
        this.image = this.frames[n];
    }

    public final void load(final int n) {
        this.setFrame(n);
    }

    public final byte[] getData() {
        if (this.data == null) {
            try {
                final InputStream in = this.getClass().getResourceAsStream("/" + this.folder + "/0.txt");
                final ByteArrayOutputStream out = new ByteArrayOutputStream();
                final byte[] buffer = new byte[512];
                for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                    out.write(buffer, 0, n);
                }
                in.close();
                this.data = out.toByteArray();
            }
            catch (Exception ex) {
                Log.log("no data " + this.folder + ": " + ex);
                this.data = new byte[0];
            }
        }
        return this.data;
    }

    public final void release() {
        this.data = null;
        this.frames = new Image[this.frames.length];
        this.image = null;
    }
}
