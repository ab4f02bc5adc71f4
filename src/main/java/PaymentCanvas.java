import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The full-screen 240x320 canvas that runs the game loop. Each frame is drawn into an off-screen
 * picture by MenuScreen, or by the purchase screen while paymentMode is set, and then shown.
 */
public final class PaymentCanvas extends Canvas implements Runnable {
    public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static final int lineHeight = PaymentCanvas.smallFont.getHeight();
    // 10 until a purchase is confirmed; GameScene asks for the purchase screen at the second level
    // while it is 10.
    public static int paidCount = 10;
    public static boolean paymentMode = false;
    // The Graphics of the frame being drawn, for the drawing code that is not handed one.
    static Graphics graphics;
    static final int IDLE = 268435455;
    private static final int FRAME_MILLIS = 60;
    public Dialog helper;
    public int entryCount;
    public int pageCount;
    int page;
    String notice;
    int keyCode = PaymentCanvas.IDLE;
    public int releasedKey = PaymentCanvas.IDLE;
    volatile boolean running = true;
    final MenuScreen menu;
    private final Image frame;

    public PaymentCanvas() {
        this.setFullScreenMode(true);
        this.frame = Image.createImage(240, 320);
        PaymentCanvas.graphics = this.frame.getGraphics();
        this.menu = new MenuScreen(this);
        this.menu.loadResources();
        this.menu.loadSecondaryResources();
        this.menu.setPendingState(7);
    }

    public final void run() {
        while (this.running) {
            final long start = System.currentTimeMillis();
            synchronized (this) {
                if (PaymentCanvas.paymentMode) {
                    this.paintPurchase(PaymentCanvas.graphics);
                }
                else {
                    this.menu.changeState();
                    this.menu.keyCode = this.keyCode;
                    this.menu.paint(PaymentCanvas.graphics);
                }
                this.keyCode = PaymentCanvas.IDLE;
                this.releasedKey = PaymentCanvas.IDLE;
            }
            this.repaint();
            this.serviceRepaints();
            try {
                Thread.sleep(Math.max(1, PaymentCanvas.FRAME_MILLIS - (System.currentTimeMillis() - start)));
            }
            catch (InterruptedException ex) {}
        }
    }

    protected final void paint(final Graphics g) {
        g.drawImage(this.frame, 0, 0, 20);
    }

    protected final synchronized void keyPressed(final int keyCode) {
        this.keyCode = keyCode;
    }

    protected final synchronized void keyReleased(final int keyCode) {
        this.releasedKey = keyCode;
    }

    // A game hidden while on screen comes back paused.
    protected final synchronized void hideNotify() {
        if (this.menu.state == 16) {
            this.menu.setPendingState(6);
        }
    }

    public final void stop() {
        Gamelet.app.destroyApp(true);
        Gamelet.app.notifyDestroyed();
    }

    public static void drawLeftSoftkey(final Graphics g, final String label, final int colour) {
        g.setColor(colour);
        g.drawString(label, 2, 319, Graphics.BOTTOM | Graphics.LEFT);
    }

    public static void drawRightSoftkey(final Graphics g, final String label, final int colour) {
        g.setColor(colour);
        g.drawString(label, 238, 319, Graphics.BOTTOM | Graphics.RIGHT);
    }

    /**
     * The purchase screen: the helper's entries, 13 a page. Left soft key or OK buys; the game goes
     * on only once the billing service confirms it. Right soft key leaves for the thanks screen.
     */
    private void paintPurchase(final Graphics g) {
        switch (this.keyCode) {
            case 50:
            case -1: {
                if (this.page > 0) {
                    --this.page;
                }
                break;
            }
            case 56:
            case -2: {
                if (this.page < this.pageCount - 1) {
                    ++this.page;
                }
                break;
            }
            case 53:
            case -5:
            case -6: {
                if (BillingService.purchase()) {
                    PaymentCanvas.paidCount = 0;
                    PaymentCanvas.paymentMode = false;
                    this.notice = null;
                }
                else {
                    this.notice = "The purchase did not go through.";
                }
                break;
            }
            case -7: {
                PaymentCanvas.paymentMode = false;
                this.notice = null;
                this.page = 0;
                GameScene.requestState(10);
                break;
            }
        }
        this.menu.fillScreen(g, 0);
        g.setFont(PaymentCanvas.smallFont);
        g.setColor(16777215);
        for (int i = 0; i < 13 && this.page * 13 + i < this.entryCount; ++i) {
            g.drawString(this.helper.entries[this.page * 13 + i], 4, 4 + i * (PaymentCanvas.lineHeight + 2), 20);
        }
        g.drawString((this.page + 1) + "/" + this.pageCount, 120, 300, 33);
        if (this.notice != null) {
            g.setColor(16711680);
            g.drawString(this.notice, 120, 280, 33);
        }
        PaymentCanvas.drawLeftSoftkey(g, "Buy", 16777215);
        PaymentCanvas.drawRightSoftkey(g, "Exit", 16777215);
    }
}
