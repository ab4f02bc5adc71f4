/*
 * A new ScoreTable starts as five zeros. It keeps the five highest scores in descending order, and
 * a second instance reads the same scores. The name entry keeps an empty name from ending the
 * entry, and records 700 once a name is given.
 */
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class ScoreTableTest {
    @Test
    public void keepsTheFiveBestHighToLowAcrossARestartAndAfterABlankName() {
        Emulator.start();
        final ScoreTable table = new ScoreTable();
        assertArrayEquals(new int[] { 0, 0, 0, 0, 0 }, table.getScores());
        table.addScore(300, "A");
        table.addScore(500, "B");
        assertArrayEquals(new int[] { 500, 300, 0, 0, 0 }, table.getScores());
        table.addScore(100, "C");
        table.addScore(400, "D");
        table.addScore(200, "E");
        table.addScore(600, "F");
        // 50 is below all five kept scores, so it is dropped.
        table.addScore(50, "G");
        assertArrayEquals(new int[] { 600, 500, 400, 300, 200 }, table.getScores());
        assertArrayEquals(table.getScores(), new ScoreTable().getScores());
        // A blank name keeps the entry up, and the name given next is recorded.
        final GameScene logic = Emulator.menu.logic;
        logic.nameField = new TextField("Name", "", 8, TextField.ANY);
        GameScene.score = 700;
        logic.commandAction(logic.okCommand, null);
        logic.nameField.setString("Ann");
        logic.commandAction(logic.okCommand, null);
        assertEquals(700, logic.highScores.getScores()[0]);
    }
}
