/**
 * Each level's enemies in order of arrival: triples of the tick they come at, their kind and their
 * height in the level's band (0 top, 100 bottom). The last of each level is its boss, kind 9.
 */
public final class EnemySpawner {
    public static int cursor = 0;
    private static int[] list;
    private static final int[][] levels = {
        { 40, 1, 20, 70, 1, 60, 100, 1, 40, 130, 2, 80, 160, 1, 30, 190, 2, 50, 220, 11, 70, 260, 1, 20, 290, 2, 60, 340, 9, 50 },
        { 40, 1, 30, 60, 1, 70, 90, 2, 50, 120, 12, 40, 150, 1, 20, 170, 2, 80, 200, 1, 50, 230, 11, 30, 260, 2, 60, 320, 9, 50 },
        { 40, 2, 30, 60, 1, 60, 80, 1, 20, 110, 2, 70, 140, 11, 50, 160, 1, 40, 190, 2, 20, 220, 12, 60, 250, 1, 80, 310, 9, 50 },
        { 40, 1, 50, 70, 1, 20, 100, 2, 80, 130, 1, 50, 160, 2, 20, 190, 1, 80, 220, 2, 50, 300, 9, 50 },
        { 40, 11, 20, 60, 1, 70, 90, 12, 60, 110, 2, 30, 140, 1, 80, 170, 11, 40, 190, 2, 60, 220, 1, 20, 300, 9, 50 },
        { 40, 1, 50, 60, 2, 20, 90, 1, 80, 120, 11, 50, 150, 2, 40, 180, 1, 60, 210, 2, 30, 290, 9, 50 }
    };

    public static void loadLevel(final int stage) {
        EnemySpawner.list = EnemySpawner.levels[stage];
        EnemySpawner.cursor = 0;
    }

    // Adds every enemy whose tick has come and moves the cursor past it.
    public static void spawn(final int tick) {
        while (EnemySpawner.cursor < EnemySpawner.list.length && EnemySpawner.list[EnemySpawner.cursor] <= tick) {
            GameScene.addSprite(EnemySpawner.list[EnemySpawner.cursor + 1], EnemySpawner.list[EnemySpawner.cursor + 2]);
            EnemySpawner.cursor += 3;
        }
    }
}
