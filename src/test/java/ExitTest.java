import org.junit.Test;

import static org.junit.Assert.assertFalse;

public class ExitTest {
    @Test
    public void exitEndsTheMidlet() {
        Emulator.toMenu();
        // From "Continue", up twice wraps past "Start" to "Exit".
        Emulator.press(Emulator.UP);
        Emulator.press(Emulator.UP);
        Emulator.press(Emulator.OK);
        Emulator.frames(3);
        assertFalse(Emulator.canvas.running);
    }
}
