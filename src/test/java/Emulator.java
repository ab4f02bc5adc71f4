import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Form;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.fail;

/**
 * Starts the real Gamelet once in MicroEmulator's headless mode and drives it by key codes through
 * the emulator's display, as the phone's keypad does.
 */
final class Emulator {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, OK = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    static PaymentCanvas canvas;
    static MenuScreen menu;

    static void start() {
        if (Emulator.canvas != null) {
            return;
        }
        Headless.main(new String[] { "--resizableDevice", "240", "320", "--rms", "memory", "--appclassloader", "system", "Gamelet" });
        waitFor("the canvas", () -> Gamelet.app != null && Gamelet.app.mainScreen != null);
        Emulator.canvas = Gamelet.app.mainScreen;
        Emulator.menu = Emulator.canvas.menu;
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    // Holds the key for two frames, as a finger does.
    static void press(final int key) {
        display().keyPressed(key);
        frames(2);
        display().keyReleased(key);
        frames(1);
    }

    static void frames(final int n) {
        try {
            Thread.sleep(n * 60L + 20);
        }
        catch (InterruptedException ex) {
            throw new RuntimeException(ex);
        }
    }

    // Checks under the canvas's lock, between two frames.
    static void waitFor(final String what, final BooleanSupplier condition) {
        final long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            synchronized (Emulator.canvas == null ? Emulator.class : Emulator.canvas) {
                if (condition.getAsBoolean()) {
                    return;
                }
            }
            frames(0);
        }
        fail("timed out waiting for " + what);
    }

    // From the start or any menu screen to the main menu.
    static void toMenu() {
        start();
        if (Emulator.menu.state == 7 || PaymentCanvas.paymentMode) {
            press(RIGHT_SOFT);
        }
        if (Gamelet.display.getCurrent() != Emulator.canvas) {
            Gamelet.display.setCurrent(Emulator.canvas);
            waitFor("the canvas", () -> Gamelet.display.getCurrent() == Emulator.canvas);
        }
        // Entering the menu puts its cursor on "Continue".
        Emulator.menu.setPendingState(1);
        waitFor("the main menu", () -> Emulator.menu.state == 1 && Emulator.menu.pendingState < 0);
    }

    // Start from the menu, skip the story, wait out the loading, and open the curtain on level 1.
    static void toPlay() {
        toMenu();
        press(UP);
        press(OK);
        waitFor("the story", () -> GameScene.state == 7);
        press(OK);
        waitFor("the briefing", () -> GameScene.state == 4);
        press(OK);
        waitFor("play", () -> GameScene.state == 1 && Emulator.menu.state == 16);
    }

    // Brings down a boss of the current level, as the role's shots do.
    static void killBoss() {
        synchronized (Emulator.canvas) {
            GameScene.addSprite(9, 50);
            final Sprite boss = GameScene.sprites[GameScene.spriteCount - 1];
            while (boss.state != 10) {
                boss.hurt(1);
            }
        }
    }

    /**
     * Play with the canvas hidden, so the game waits on the pause screen, and nothing on the field
     * but the role; the test then runs the game's frames itself with step.
     */
    static void lab() {
        toPlay();
        Gamelet.display.setCurrent(new Form("call"));
        waitFor("the pause screen", () -> Emulator.menu.state == 6);
        synchronized (Emulator.canvas) {
            GameScene.spriteCount = 0;
            GameScene.particleCount = 0;
            GameScene.npcParticleCount = 0;
            EnemySpawner.cursor = 1000;
            GameScene.role.x = 60;
            GameScene.role.y = 100;
        }
    }

    static void step(final int n) {
        synchronized (Emulator.canvas) {
            for (int i = 0; i < n; ++i) {
                Emulator.menu.logic.update();
            }
        }
    }
}
