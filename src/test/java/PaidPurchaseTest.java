/*
 * With billing answering paid, OK on the purchase screen leaves payment mode and play runs on at
 * stage 1. paidCount must then differ from 10, the value the unpaid case keeps.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class PaidPurchaseTest {
    @Test
    public void confirmedPurchaseGoesOnAtTheSecondLevel() {
        PurchaseTest.toSecondLevel();
        BillingService.answerPaid(true);
        Emulator.press(Emulator.OK);
        final int tick = GameScene.tick;
        Emulator.waitFor("play", () -> !PaymentCanvas.paymentMode && GameScene.tick > tick + 5);
        assertNotEquals(10, PaymentCanvas.paidCount);
        assertEquals(1, GameScene.state);
        assertEquals(1, GameScene.stage);
    }
}
