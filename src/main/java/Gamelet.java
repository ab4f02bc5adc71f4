/*
 * On first start, stores itself and its display in static fields, builds the canvas and runs the
 * canvas's loop on a new thread. Every start, including a resume, puts the canvas back on screen.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: it creates the canvas once, shows it and sets its game loop going.
 */
public final class Gamelet extends MIDlet {
    public static Display display;
    public static Gamelet app;
    public PaymentCanvas mainScreen;

    protected final void startApp() {
        // Keeps a resume from making a second canvas and loop thread.
        if (this.mainScreen == null) {
            Gamelet.app = this;
            Gamelet.display = Display.getDisplay(this);
            this.mainScreen = new PaymentCanvas();
            new Thread(this.mainScreen).start();
        }
        Gamelet.display.setCurrent(this.mainScreen);
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(final boolean unconditional) {
        if (this.mainScreen != null) {
            this.mainScreen.running = false;
        }
        Sound.reset();
    }
}
