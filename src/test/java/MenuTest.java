/*
 * Tests menu navigation. After toMenu the cursor rests on Continue, among Start, Continue,
 * Options, High scores, Help, About and Exit in that order, and it wraps at both ends, which sets
 * how many DOWNs each test presses. The menu states polled are 1 main menu, 32 options, 5 high
 * scores, 6 pause and 16 back in the game.
 */
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class MenuTest {
    @Test
    public void downWrapsFromExitToStart() {
        Emulator.toMenu();
        // Six DOWNs from Continue pass Exit and wrap to Start, so OK begins a new game at the
        // story.
        for (int i = 0; i < 6; ++i) {
            Emulator.press(Emulator.DOWN);
        }
        Emulator.press(Emulator.OK);
        Emulator.waitFor("the story", () -> Emulator.menu.state == 16 && GameScene.state == 7);
    }

    @Test
    public void optionsToggleTheSound() {
        Emulator.toMenu();
        // Volume starts at 255, so the first OK in Options must silence it. Key code 53, the MIDP
        // 5 key, turns it back on.
        Sound.volume = 255;
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.OK);
        Emulator.waitFor("the options", () -> Emulator.menu.state == 32);
        Emulator.press(Emulator.OK);
        Emulator.waitFor("the sound off", () -> Sound.volume == 0);
        Emulator.press(53);
        Emulator.waitFor("the sound on", () -> Sound.volume == 255);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitFor("the main menu", () -> Emulator.menu.state == 1);
    }

    @Test
    public void highScoresShowTheFiveBest() {
        Emulator.toMenu();
        synchronized (Emulator.canvas) {
            // Seven scores, 100 to 700, are added under the lock. Only the five highest remain, in
            // descending order.
            for (int score = 100; score <= 700; score += 100) {
                Emulator.menu.logic.highScores.addScore(score, "AAA");
            }
        }
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.OK);
        Emulator.waitFor("the high scores", () -> Emulator.menu.state == 5);
        assertArrayEquals(new int[] { 700, 600, 500, 400, 300 }, Emulator.menu.logic.highScores.getScores());
        Emulator.press(Emulator.OK);
        Emulator.waitFor("the main menu", () -> Emulator.menu.state == 1);
    }

    @Test
    public void helpAndAboutFormsReturnToTheGame() {
        // Item 4 is Help and item 5 is About. Each is reached with item minus 1 DOWNs from
        // Continue, and its OK command returns to the canvas.
        for (int item = 4; item <= 5; ++item) {
            Emulator.toMenu();
            for (int i = 1; i < item; ++i) {
                Emulator.press(Emulator.DOWN);
            }
            Emulator.press(Emulator.OK);
            Emulator.waitFor("the form", () -> Gamelet.display.getCurrent() instanceof Form);
            final Displayable form = Gamelet.display.getCurrent();
            assertEquals(item == 4 ? "Help" : "About", form.getTitle());
            Emulator.display().commandAction(Emulator.menu.okCommand, form);
            Emulator.waitFor("the canvas", () -> Gamelet.display.getCurrent() == Emulator.canvas);
        }
    }

    @Test
    public void hiddenGamePausesThenContinuesOrExits() {
        Emulator.toPlay();
        // Showing another Displayable hides the canvas and opens the pause screen. Showing the
        // canvas again does not resume: tick stays the same until the left soft key.
        Gamelet.display.setCurrent(new Form("call"));
        Emulator.waitFor("the pause screen", () -> Emulator.menu.state == 6);
        Gamelet.display.setCurrent(Emulator.canvas);
        final int tick = GameScene.tick;
        Emulator.frames(5);
        assertEquals(tick, GameScene.tick);
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.waitFor("the game again", () -> Emulator.menu.state == 16 && GameScene.tick > tick);
        Emulator.killBoss();
        Emulator.waitFor("the role leaving", () -> GameScene.transitioning);
        // Pausing while the role leaves, then quitting with the right soft key, must not carry the
        // level change into the next game, which begins at stage 0.
        Gamelet.display.setCurrent(new Form("call"));
        Emulator.waitFor("the pause screen", () -> Emulator.menu.state == 6);
        Gamelet.display.setCurrent(Emulator.canvas);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitFor("the main menu", () -> Emulator.menu.state == 1);
        // A game left while the role was leaving does not hold up the next one.
        Emulator.toPlay();
        assertEquals(0, GameScene.stage);
    }
}
