import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;

public class ScoreTableTest {
    @Test
    public void keepsTheFiveBestHighToLowAcrossARestart() {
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
        table.addScore(50, "G");
        assertArrayEquals(new int[] { 600, 500, 400, 300, 200 }, table.getScores());
        assertArrayEquals(table.getScores(), new ScoreTable().getScores());
    }
}
