/*
 * On launch the sound prompt comes first. Declining it with the right soft key leaves volume 0,
 * and then any key moves from the title to the main menu.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StartTest {
    @Test
    public void soundPromptThenTitleThenMenu() {
        Emulator.start();
        Emulator.waitFor("the sound prompt", () -> Emulator.menu.state == 7);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitFor("the title", () -> Emulator.menu.state == 0);
        assertEquals(0, Sound.volume);
        // Any key, here the digit 3.
        Emulator.press(51);
        Emulator.waitFor("the main menu", () -> Emulator.menu.state == 1);
    }
}
