/*
 * Reaches the purchase screen by clearing the first level and confirming the second briefing. It
 * then checks both ways out of that screen while billing answers unpaid.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The purchase check at the second level, with the billing stand-in answering unpaid.
 */
public class PurchaseTest {
    /**
     * Also used by PaidPurchaseTest. It returns with payment mode on, before any purchase key.
     */
    static void toSecondLevel() {
        Emulator.toPlay();
        Emulator.killBoss();
        Emulator.waitFor("the second briefing", () -> GameScene.state == 4 && GameScene.stage == 1);
        Emulator.press(Emulator.OK);
        Emulator.waitFor("the purchase screen", () -> PaymentCanvas.paymentMode);
    }

    @Test
    public void unpaidBuyIsRefusedAndTheGameWaits() {
        PurchaseTest.toSecondLevel();
        // The purchase screen opens on page 0, and DOWN turns to page 1.
        assertEquals(0, Emulator.canvas.page);
        Emulator.press(Emulator.DOWN);
        Emulator.waitFor("the next page", () -> Emulator.canvas.page == 1);
        final int tick = GameScene.tick;
        // The left soft key buys. An unpaid answer shows the refusal notice, stays in payment mode
        // with paidCount 10, and keeps the game tick frozen.
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.waitFor("the refusal", () -> "The purchase did not go through.".equals(Emulator.canvas.notice));
        Emulator.frames(5);
        assertTrue(PaymentCanvas.paymentMode);
        assertEquals(10, PaymentCanvas.paidCount);
        assertEquals(tick, GameScene.tick);
    }

    @Test
    public void exitThanksThenMenuAndContinueMeetsTheCheckAgain() {
        PurchaseTest.toSecondLevel();
        // The right soft key declines. It shows the thanks (state 10), OK leads to the main menu,
        // and Continue brings back the purchase screen.
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitFor("the thanks", () -> GameScene.state == 10 && !PaymentCanvas.paymentMode);
        Emulator.press(Emulator.OK);
        Emulator.waitFor("the main menu", () -> Emulator.menu.state == 1);
        Emulator.press(Emulator.OK);
        Emulator.waitFor("the purchase screen", () -> PaymentCanvas.paymentMode);
    }
}
