/*
 * Runs the game's front end as a small state machine keyed by integer screen codes. Each paint
 * call reads the current keyCode, handles it for the active screen, draws that screen, and may
 * queue a new screen with setPendingState. A queued screen only takes effect when changeState
 * runs, which saves the old screen in prevState, clears the per-screen counters and sets defaults
 * such as the highlighted main-menu row. Screen 16 hands input, update and drawing to the
 * GameScene built in loadResources, while Help and About leave the canvas for a shared Form whose
 * static listener switches back to the main screen. Both load methods must run before the first
 * screen is painted or entered, because paint and changeState use the logic, sprites and sounds
 * they create.
 */
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen {
    /**
     * Screen code currently painted. The constructor sets it to -1, and no paint branch matches
     * that value, so nothing screen-specific is drawn until the first queued screen is applied.
     */
    protected int state;
    /**
     * Screen waiting for changeState to apply it. Any negative value means none is queued, and a
     * later setPendingState in the same frame overwrites an earlier one.
     */
    protected int pendingState;
    /**
     * Screen that was active before the last change; the pause screen resumes it.
     */
    protected int prevState;
    /**
     * Per-screen frame counter, zeroed on every screen change. The title screen wraps it at 8 and
     * the main menu wraps it at 4.
     */
    protected int animFrame;
    protected int transitionTimer;
    /**
     * Highlighted main-menu row, from 0 to 6 in the same order as menuItems. It is reset to 1
     * whenever screen 1 or screen 20 is entered.
     */
    private int subMenuIndex;
    public PaymentCanvas game;
    GameScene logic;
    private static Random random;
    SpriteSheet loader;
    SpriteSheet sprites;
    private String[] helpLines;
    private int lineCount;
    /**
     * Key code for the current frame, read by each screen handler in paint. The title screen
     * compares it against PaymentCanvas.IDLE.
     */
    public int keyCode;
    Image backgroundImage;
    int frameCount;
    /**
     * Vertical shift of the scrolling text screen, changed by 10 pixels per key press. changeState
     * does not reset it, so the text stays where it was left.
     */
    int scrollOffset;
    /**
     * The row order here is the order that the subMenuIndex cases in paintMainMenu act on.
     */
    private static final String[] menuItems = { "Start", "Continue", "Options", "High Scores", "Help", "About", "Exit" };
    /**
     * Created on first use and then reused by both Help and About.
     */
    Form helpForm;
    Command okCommand;
    /**
     * Static, so one listener serves every form this class shows; the static initializer sets it.
     */
    private static CommandListener backListener;
    Sound introSound;
    Sound clickSound;

    /**
     * Starts with no screen shown and nothing queued. The static Random is replaced and seeded
     * from the clock on every construction, so all instances share the latest one.
     */
    public MenuScreen(final PaymentCanvas game) {
        this.pendingState = -1;
        this.prevState = -1;
        this.helpLines = null;
        this.lineCount = 0;
        this.frameCount = 0;
        this.game = game;
        this.state = -1;
        MenuScreen.random = new Random(System.currentTimeMillis());
        MenuScreen.random.setSeed(System.currentTimeMillis());
    }

    /**
     * Returns a value from min to max inclusive, so max must not be below min; randomRange(3, 5)
     * takes the remainder modulo 3 and adds 3, giving 3, 4 or 5.
     */
    public static int randomRange(final int min, final int max) {
        return Math.abs(MenuScreen.random.nextInt()) % (max - min + 1) + min;
    }

    /**
     * Builds the GameScene and reads the 'r' sheet data into a Dialog held on the canvas, then
     * derives the page count from the Dialog's entry count. The loader is released only after the
     * Dialog has been built from its data.
     */
    public final void loadResources() {
        Log.log("_loading0");
        this.logic = new GameScene(this);
        this.loader = new SpriteSheet('r', 1, 1);
        this.game.helper = new Dialog(this.loader.getData());
        this.game.entryCount = this.game.helper.size;
        // 13 entries per page, rounded up
        this.game.pageCount = this.game.helper.size / 13;
        // For 27 entries, 27 / 13 gives 2 and the remainder 1 adds a page, making 3; 26 entries
        // give exactly 2.
        if (this.game.entryCount % 13 != 0) {
            ++this.game.pageCount;
        }
        this.loader.release();
        Log.log("_loading0 end");
    }

    /**
     * Creates the two sounds and the 16 by 16 'm' sprite sheet that the menu screens draw from.
     * changeState plays introSound when screen 16 is entered, and paintMainMenu plays clickSound
     * on each cursor move.
     */
    public final void loadSecondaryResources() {
        Log.log("_loading1");
        this.introSound = new Sound(0);
        this.clickSound = new Sound(101);
        this.sprites = new SpriteSheet('m', 16, 16);
        Log.log("_loading1 end");
    }

    /**
     * Past the last index it wraps to 0 when wrap is true and otherwise stays at count - 1;
     * nextIndex(6, 7, true) gives 0.
     */
    private static int nextIndex(int index, final int count, final boolean wrap) {
        if (++index >= count) {
            index = (wrap ? 0 : (count - 1));
        }
        return index;
    }

    /**
     * Below 0 it wraps to count - 1 when wrap is true and otherwise stays at 0.
     */
    private static int prevIndex(int index, final int count, final boolean wrap) {
        // prevIndex(0, 7, true) gives 6, which lets the menu cursor move from the first row up to
        // the last.
        if (--index < 0) {
            index = (wrap ? (count - 1) : 0);
        }
        return index;
    }

    /**
     * Applies a queued screen: it saves the old screen in prevState, clears the queue, zeroes the
     * per-screen counters and resets Sound, then sets defaults for the new screen. Screens not
     * listed in the switch get no extra setup.
     */
    public final void changeState() {
        if (this.pendingState < 0) {
            return;
        }
        this.prevState = this.state;
        this.state = this.pendingState;
        this.pendingState = -1;
        this.animFrame = 0;
        this.transitionTimer = 0;
        Sound.reset();
        switch (this.state) {
            case 20: {
                // Screen 20 and the main menu both start with row 1 highlighted.
                this.subMenuIndex = 1;
                break;
            }
            case 0: {
                this.frameCount = 0;
                break;
            }
            case 1: {
                this.subMenuIndex = 1;
                break;
            }
            case 16: {
                // Entering gameplay plays the intro sound.
                this.introSound.play();
                break;
            }
        }
    }

    /**
     * Only queues the screen. The state does not change until changeState runs, so the current
     * paint finishes with the old screen.
     */
    public final void setPendingState(final int pendingState) {
        this.pendingState = pendingState;
    }

    /**
     * Fills a fixed 240 by 320 area, the screen size that every drawing routine here assumes.
     */
    public final void fillScreen(final Graphics graphics, final int color) {
        graphics.setColor(color);
        graphics.fillRect(0, 0, 240, 320);
    }

    /**
     * Called once per frame. It counts the frame, then lets the active screen read keyCode, queue
     * a follow-up screen and draw. Screens 2, 4, 17, 18, 19 and 21 draw nothing here.
     */
    public final void paint(final Graphics graphics) {
        ++this.frameCount;
        graphics.setFont(PaymentCanvas.smallFont);
        switch (this.state) {
            case 16: {
                // In game, the key goes to GameScene first, then its update runs, then its paint,
                // so the frame shows the state after this key.
                this.logic.handleKey(this.keyCode, this.game.releasedKey);
                this.logic.update();
                this.logic.paint(graphics);
                break;
            }
            case 1: {
                this.paintMainMenu(graphics);
                break;
            }
            case 0: {
                // Any key other than IDLE leaves the title for the main menu, but drawing still
                // finishes for this frame.
                if (this.keyCode != PaymentCanvas.IDLE) {
                    this.setPendingState(1);
                }
                this.fillScreen(graphics, 0);
                this.sprites.setFrame(5);
                // Anchor 20 is TOP | LEFT, so the frame is placed from the top-left corner.
                graphics.drawImage(this.sprites.image, 0, 0, 20);
                // Loaded on the first frame that needs it and kept for later frames. The main menu
                // uses the same field.
                if (this.backgroundImage == null) {
                    try {
                        this.backgroundImage = Image.createImage("/other/4.png");
                    }
                    catch (IOException ex) {}
                }
                graphics.drawImage(this.backgroundImage, 50, 20, 0);
                // animFrame runs from 0 to 7, so the prompt shows for four frames and hides for
                // four, which makes it blink. The four black copies, each offset by one pixel,
                // outline the white text.
                if (this.animFrame < 4) {
                    graphics.setColor(0);
                    graphics.drawString("Press any key", 119, 80, 17);
                    graphics.drawString("Press any key", 121, 80, 17);
                    graphics.drawString("Press any key", 120, 81, 17);
                    graphics.drawString("Press any key", 120, 79, 17);
                    graphics.setColor(16777215);
                    graphics.drawString("Press any key", 120, 80, 17);
                }
                ++this.animFrame;
                this.animFrame &= 0x7;
                break;
            }
            case 4: {
                break;
            }
            case 5: {
                // KEY_NUM5 and the three negative codes all return to the main menu.
                switch (this.keyCode) {
                    case Canvas.KEY_NUM5:
                    case -7:
                    case -6:
                    case -5: {
                        this.setPendingState(1);
                        break;
                    }
                }
                this.paintScores(graphics);
                break;
            }
            // Screen 34 shows a fixed banner and leaves only on key -7.
            case 34: {
                switch (this.keyCode) {
                    case -7: {
                        this.setPendingState(1);
                        break;
                    }
                }
                this.sprites.setFrame(6);
                graphics.drawImage(this.sprites.image, 0, 0, 20);
                this.sprites.setFrame(13);
                graphics.drawImage(this.sprites.image, 50, 8, 20);
                graphics.setColor(16777215);
                graphics.drawString("Version 1.0", 120, 160, 17);
                break;
            }
            case 2: {
                break;
            }
            // Screen 32 toggles Sound.volume between 0 and 255 on the confirm keys; key -7 returns
            // to the main menu.
            case 32: {
                switch (this.keyCode) {
                    case Canvas.KEY_NUM5:
                    case -6:
                    case -5: {
                        if (Sound.volume == 0) {
                            Sound.volume = 255;
                            break;
                        }
                        Sound.volume = 0;
                        break;
                    }
                    case -7: {
                        this.setPendingState(1);
                        break;
                    }
                }
                this.sprites.setFrame(6);
                graphics.drawImage(this.sprites.image, 0, 0, 20);
                this.sprites.setFrame(11);
                graphics.drawImage(this.sprites.image, 50, 8, 20);
                // The 14 by 15 clip shows only one slice of frame 8. Drawing the frame at x 136
                // shifts it 14 pixels left, so the clip shows the part from 14 to 28 pixels in,
                // while drawing it at x 150 shows its first 14 pixels. The clip is then restored
                // to the full screen.
                graphics.setClip(150, 139, 14, 15);
                if (Sound.volume == 0) {
                    this.sprites.setFrame(8);
                    graphics.drawImage(this.sprites.image, 136, 139, 20);
                }
                else {
                    this.sprites.setFrame(8);
                    graphics.drawImage(this.sprites.image, 150, 139, 20);
                }
                graphics.setClip(0, 0, 240, 320);
                break;
            }
            case 17: {
                break;
            }
            case 18: {
                break;
            }
            case 19: {
                break;
            }
            // Screen 33 is a scrolling text page. Key -2 or KEY_NUM4 moves the text up while
            // scrollOffset is above -509, and key -1 or KEY_NUM2 moves it down while it is below
            // 8. Starting from 0, steps of 10 keep the offset between -510 and 10.
            case 33: {
                switch (this.keyCode) {
                    case -7: {
                        this.setPendingState(1);
                        break;
                    }
                    case Canvas.KEY_NUM4:
                    case -2: {
                        if (this.scrollOffset > -509) {
                            this.scrollOffset -= 10;
                            break;
                        }
                        break;
                    }
                    case Canvas.KEY_NUM2:
                    case -1: {
                        if (this.scrollOffset < 8) {
                            this.scrollOffset += 10;
                            break;
                        }
                        break;
                    }
                }
                graphics.setColor(25, 128, 128);
                graphics.fillRect(0, 0, 240, 320);
                // Heading drawn with outline colour (0, 255, 255) and fill (255, 0, 0); it moves
                // with the scroll offset.
                drawOutlinedText(graphics, "Help", 120, 10 + this.scrollOffset, 0, 255, 255, 255, 0, 0);
                graphics.setColor(255, 255, 0);
                // The text is split again on every frame. This first block has 8 lines.
                this.helpLines = splitString("\u6309\u952e\u89c4\u5219|\u5de6\u8f6f\u952e\uff1a\u786e\u5b9a|\u53f3\u8f6f\u952e\uff1a\u53d6\u6d88\uff0c\u8fd4\u56de\u83dc\u5355|\uff08\u6e38\u620f\u4e2d\uff09|\u4e2d\u952e\uff1a\u786e\u5b9a|\u5de6\u8f6f\u952e\uff1a\u83dc\u5355|\u6570\u5b57\u952e2,4,6,8:|\u65b9\u5411\u63a7\u5236", "|");
                this.lineCount = this.helpLines.length;
                int secondY = 0;
                for (int i = 0; i < this.lineCount; ++i) {
                    graphics.drawString(this.helpLines[i], 120, 28 + i * (PaymentCanvas.lineHeight + 2) + this.scrollOffset, 17);
                    // Keeps the y of the last drawn line so the second block can start one line
                    // pitch below it.
                    secondY = 28 + i * (PaymentCanvas.lineHeight + 2) + this.scrollOffset;
                }
                this.helpLines = splitString("\u6e38\u620f\u5173\u4e8e|\u6975ExampleGames\u767e\u5b9d\u7bb1|\u72ec\u5bb6\u53d1\u884c|ExampleGames\u662fExampleNet|\u65d7\u4e0b\u77e5\u540d\u624b\u673a\u6e38\u620f|\u54c1\u724c|ExampleNet(Nasdaq: XMPL)|\u662f\u4e2d\u56fd\u624b\u673a\u5a31\u4e50\u5148|\u950b\u95e8\u6237\u548c\u4e2d\u56fd\u9886\u5148\u7684|2.5G\u65e0\u7ebf\u589e\u503c\u670d\u52a1|\u63d0\u4f9b\u5546|www.examplenet.example|\u5ba2\u670d\u7535\u8bdd\uff1a000-00000000|service@examplenet.example| |SampleMobile|\u7cbe\u54c1\u8ba4\u8bc1|www.samplemobile.example|\u624b\u673a\u8bbf\u95eehttp://mobile.example|\u4f53\u9a8c\u66f4\u591a\u7cbe\u5f69\uff01", "|");
                this.lineCount = this.helpLines.length;
                // For example, with lineHeight 12 the pitch is 14. The eighth line sits at 28 + 7
                // * 14 = 126 plus the offset, so the second block begins at 140 plus the offset.
                secondY += PaymentCanvas.lineHeight + 2;
                for (int i = 0; i < this.lineCount; ++i) {
                    graphics.drawString(this.helpLines[i], 120, i * (PaymentCanvas.lineHeight + 2) + secondY, 17);
                }
                break;
            }
            case 6: {
                this.paintPause(graphics);
                break;
            }
            case 7: {
                this.paintSoundOption(graphics);
                break;
            }
            case 21: {
                break;
            }
        }
    }

    /**
     * Draws five rows 17 pixels apart, starting at y 80. Each row has a score and a run of icons
     * placed side by side using the icon frame's width: 5 icons on the top row, down to 1 on the
     * last. The score array must have at least five entries.
     */
    private void paintScores(final Graphics graphics) {
        this.sprites.setFrame(6);
        graphics.drawImage(this.sprites.image, 0, 0, 20);
        this.sprites.setFrame(9);
        graphics.drawImage(this.sprites.image, 120, 10, 17);
        graphics.setColor(255, 255, 255);
        final int[] scores = this.logic.highScores.getScores();
        this.sprites.setFrame(2);
        final int width = this.sprites.image.getWidth();
        for (int i = 0; i < 5; ++i) {
            for (int j = 0; j < 5 - i; ++j) {
                graphics.drawImage(this.sprites.image, 20 + j * width, 80 + 17 * i + 2, 20);
            }
            graphics.drawString("Score: " + scores[i], 120, 80 + 17 * i, 20);
        }
    }

    /**
     * Handles the key before drawing, so the cursor and any queued screen reflect this frame's
     * press. The confirm keys act on the highlighted row. Key -2 or KEY_NUM8 moves the cursor down
     * and key -1 or KEY_NUM2 moves it up, wrapping around over the seven rows.
     */
    private void paintMainMenu(final Graphics graphics) {
        switch (this.keyCode) {
            case -5:
            case -6:
            case Canvas.KEY_NUM5: {
                switch (this.subMenuIndex) {
                    default: {
                        break;
                    }
                    case 0: {
                        // Start queues gameplay and asks GameScene for its state 7, with its tick
                        // counter and transition flag cleared.
                        this.setPendingState(16);
                        GameScene.requestState(7);
                        GameScene.tick = 0;
                        GameScene.transitioning = false;
                        break;
                    }
                    case 1: {
                        // Continue does nothing unless a game is already running; if one is, it
                        // resumes through GameScene state 1.
                        if (GameScene.gameRunning) {
                            this.setPendingState(16);
                            GameScene.requestState(1);
                        }
                        break;
                    }
                    case 2: {
                        this.setPendingState(32);
                        break;
                    }
                    case 3: {
                        this.setPendingState(5);
                        break;
                    }
                    case 4: {
                        this.showHelp();
                        break;
                    }
                    case 5: {
                        this.showAbout();
                        break;
                    }
                    case 6: {
                        // Exit is handed to the canvas.
                        this.game.stop();
                        break;
                    }
                }
                break;
            }
            case Canvas.KEY_NUM8:
            case -2: {
                this.subMenuIndex = nextIndex(this.subMenuIndex, 7, true);
                this.clickSound.playEffect();
                break;
            }
            case Canvas.KEY_NUM2:
            case -1: {
                this.subMenuIndex = prevIndex(this.subMenuIndex, 7, true);
                this.clickSound.playEffect();
                break;
            }
        }
        this.fillScreen(graphics, 0);
        this.animFrame++;
        this.animFrame &= 0x3;
        this.sprites.setFrame(6);
        graphics.drawImage(this.sprites.image, 0, 0, 20);
        if (this.backgroundImage == null) {
            try {
                this.backgroundImage = Image.createImage("/other/4.png");
            }
            catch (IOException ex) {}
        }
        graphics.drawImage(this.backgroundImage, 22, 9, 0);
        // Rows are one small-font height plus 2 pixels apart.
        final int pitch = PaymentCanvas.smallFont.getHeight() + 2;
        graphics.setColor(16777215);
        for (int i = 0; i < MenuScreen.menuItems.length; ++i) {
            graphics.drawString(MenuScreen.menuItems[i], 100, 150 + i * pitch, 20);
        }
        graphics.setColor(1170705);
        // The marker sits 8 pixels below the top of the selected item, since items are drawn
        // top-anchored from y 150 with the same pitch.
        final int markerY = 158 + this.subMenuIndex * pitch;
        // For example, with a 14-pixel font the pitch is 16, so row 2 is drawn at y 182 and
        // markerY is 190. The horizontal and vertical lines cross at (170, markerY), where the
        // rings are centred.
        graphics.drawLine(0, markerY, 240, markerY);
        graphics.drawLine(170, 0, 170, 320);
        // Two rings centred on (170, markerY) plus four short diagonals at the corners of the
        // outer ring's box form the cursor.
        graphics.drawRoundRect(160, markerY - 10, 20, 20, 20, 20);
        graphics.drawRoundRect(165, markerY - 5, 10, 10, 10, 10);
        graphics.drawLine(160, markerY - 10, 163, markerY - 10 + 3);
        graphics.drawLine(180, markerY - 10 + 20, 177, markerY - 10 + 17);
        graphics.drawLine(160, markerY - 10 + 20, 163, markerY - 10 + 17);
        graphics.drawLine(180, markerY - 10, 177, markerY - 10 + 3);
    }

    /**
     * Switches the display from the canvas to a text Form without touching state. The OK command's
     * listener later puts the main screen back, so the menu resumes where it was.
     */
    private void showHelp() {
        if (this.helpForm == null) {
            this.helpForm = new Form("Help");
        }
        else {
            this.helpForm.deleteAll();
            this.helpForm.setTitle("Help");
        }
        if (this.okCommand == null) {
            // One Form and one Command are shared by Help and About, which clear the form before
            // refilling it.
            this.okCommand = new Command("OK", Command.BACK, 0);
        }
        this.helpForm.setCommandListener(MenuScreen.backListener);
        this.helpForm.append("Description\uff1a\nDuring World War II, a number of allies of strategic goods transport, with most Soviet submarine transport security. At such a time the enemy of the Soviet Union seized the delivery of passwords, in preparation for these strategic materials intercepted in the deep sea. The submarine captain heel Husky, received out orders, pledging his life to defend the submarines, the safety of the goods to their destinations.\n");
        this.helpForm.append("Rules\uff1a\nYou have only three lives, and each life maximum under enemy 3 times\u2019 attack! When you run out of life, the game will be over.\n");
        this.helpForm.append("Keys\uff1a\nLeft soft key\uff1aOK\nRight soft key\uff1aCancel,return to the menu (in game)\nCentral key\uff1aOK\nLeft Soft Key: menu\nNumber keys 2,4,6,8: direction control");
        // Adding the same Command again on later calls has no effect on a MIDP Displayable, so the
        // form keeps a single OK.
        this.helpForm.addCommand(this.okCommand);
        Gamelet.display.setCurrent(this.helpForm);
    }

    /**
     * Same flow as showHelp with different text. Whichever of the two runs first creates the form,
     * using its own title.
     */
    private void showAbout() {
        if (this.helpForm == null) {
            this.helpForm = new Form("About");
        }
        else {
            this.helpForm.deleteAll();
            this.helpForm.setTitle("About");
        }
        if (this.okCommand == null) {
            this.okCommand = new Command("OK", Command.BACK, 0);
        }
        this.helpForm.setCommandListener(MenuScreen.backListener);
        this.helpForm.append("Funbox is a professional company which deals in mobile games and other mobile products, you can find the best and cheapest games here which can make your game experience much more wonderful, each game is selected carefully by our professional staffs in order to make you satisfied. \n");
        this.helpForm.append("If you have any questions or suggestions, please login our website\n");
        this.helpForm.append("www.funbox.example\n");
        this.helpForm.append("to find the answers or email us at\n");
        this.helpForm.append("support@funbox.example,\n");
        this.helpForm.append("We will be always there and waiting for you!\n");
        this.helpForm.addCommand(this.okCommand);
        Gamelet.display.setCurrent(this.helpForm);
    }

    /**
     * Does not clear the screen, so the two bars, the label and the softkey captions are drawn
     * over whatever the canvas already holds. Key -7 goes to the main menu, and the confirm keys
     * return to prevState.
     */
    private void paintPause(final Graphics graphics) {
        switch (this.keyCode) {
            case -7: {
                this.setPendingState(1);
                break;
            }
            case -6:
            case -5:
            case Canvas.KEY_NUM5: {
                // If nothing preceded this screen, prevState is -1, so this queues nothing and the
                // pause stays.
                this.setPendingState(this.prevState);
                break;
            }
        }
        graphics.setColor(16777185);
        graphics.fillRect(0, 146, 240, 16);
        graphics.fillRect(0, 303, 240, 16);
        graphics.setColor(0);
        graphics.drawString("PAUSE", 120, 147, 17);
        PaymentCanvas.drawLeftSoftkey(graphics, "Continue", 0);
        PaymentCanvas.drawRightSoftkey(graphics, "Exit", 0);
    }

    /**
     * Asks whether sound should be on. The confirm keys set the volume to 255 and key -7 sets it
     * to 0; either way the title screen is queued next.
     */
    private void paintSoundOption(final Graphics graphics) {
        this.fillScreen(graphics, 0);
        switch (this.keyCode) {
            case -7: {
                Sound.volume = 0;
                this.setPendingState(0);
                break;
            }
            case -6:
            case -5:
            case Canvas.KEY_NUM5: {
                Sound.volume = 255;
                this.setPendingState(0);
                break;
            }
        }
        graphics.setColor(16777215);
        graphics.drawString("Do you want to enable sound?", 120, 147, 17);
        PaymentCanvas.drawLeftSoftkey(graphics, "On", 16777215);
        PaymentCanvas.drawRightSoftkey(graphics, "Off", 16777215);
    }

    /**
     * The text is drawn at the eight neighbouring offsets in the outline colour, then once at (x,
     * y) in the fill colour.
     */
    private static void drawOutlinedText(final Graphics graphics, final String text, final int x, final int y, final int outlineR, final int outlineG, final int outlineB, final int fillR, final int fillG, final int fillB) {
        graphics.setColor(outlineR, outlineG, outlineB);
        graphics.drawString(text, x - 1, y - 1, 17);
        graphics.drawString(text, x, y - 1, 17);
        graphics.drawString(text, x + 1, y - 1, 17);
        graphics.drawString(text, x - 1, y, 17);
        graphics.drawString(text, x + 1, y, 17);
        graphics.drawString(text, x - 1, y + 1, 17);
        graphics.drawString(text, x, y + 1, 17);
        graphics.drawString(text, x + 1, y + 1, 17);
        graphics.setColor(fillR, fillG, fillB);
        graphics.drawString(text, x, y, 17);
    }

    // Splits text at every occurrence of the delimiter
    private static String[] splitString(final String text, final String delimiter) {
        final Vector vector = new Vector();
        int start = 0;
        for (int end = text.indexOf(delimiter); end < text.length() && end != -1; end = text.indexOf(delimiter, end + delimiter.length())) {
            vector.addElement(text.substring(start, end));
            start = end + delimiter.length();
        }
        // With the one-character '|' used here, start + 1 - delimiter.length() equals start, so
        // the text after the last delimiter becomes the last element.
        vector.addElement(text.substring(start + 1 - delimiter.length()));
        final String[] array = new String[vector.size()];
        for (int i = 0; i < vector.size(); ++i) {
            array[i] = (String)vector.elementAt(i);
        }
        return array;
    }

    static {
        // Any command on the shared form, such as the OK added by showHelp and showAbout, puts
        // Gamelet.app.mainScreen back on the display.
        MenuScreen.backListener = new CommandListener() {
            public final void commandAction(final Command command, final Displayable displayable) {
                Gamelet.display.setCurrent(Gamelet.app.mainScreen);
            }
        };
    }
}
